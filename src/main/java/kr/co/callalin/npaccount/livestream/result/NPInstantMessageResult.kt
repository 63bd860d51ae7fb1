/*
 * Holds an instant-message result as a nested result set with an event name and a body, both
 * starting empty.
 */
package kr.co.callalin.npaccount.livestream.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

class NPInstantMessageResult: NXToyResult() {
    var result : ResultSet = ResultSet()

    inner class ResultSet: NXClassInfo() {
        var eventName: String = ""
        var body: String = ""
    }
}
