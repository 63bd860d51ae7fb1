/*
 * Callback contract that delivers one NPNgsResult through onResult.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.security.ngsm.result.NPNgsResult

interface NPNgsListener {
    fun onResult(result: NPNgsResult)
}
