/*
 * Callback contract that delivers one NPGetCartProductCountResult through onResult.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult

interface NXPGetCartProductCountListener {
    fun onResult(result: NPGetCartProductCountResult)
}
