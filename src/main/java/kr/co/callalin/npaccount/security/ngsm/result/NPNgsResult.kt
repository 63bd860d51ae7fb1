/*
 * Carries an optional NPNgsInfo inside an inner ResultSet that belongs to an NXToyResult subclass.
 */
package kr.co.callalin.npaccount.security.ngsm.result

import com.callalin.core.requestpostman.result.NXClassInfo
import com.callalin.core.requestpostman.result.NXToyResult

import kr.co.callalin.npaccount.security.ngsm.model.NPNgsInfo

class NPNgsResult: NXToyResult() {
    var result: ResultSet = ResultSet()

    inner class ResultSet: NXClassInfo() {
        // Stays null until something assigns it, so readers must handle the null case.
        var ngsInfo: NPNgsInfo? = null
    }
}
