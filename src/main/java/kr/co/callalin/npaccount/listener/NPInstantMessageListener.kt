/*
 * Callback contract that delivers one NPInstantMessageResult through onResult.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.livestream.result.NPInstantMessageResult

interface NPInstantMessageListener {
    fun onResult(result: NPInstantMessageResult)
}
