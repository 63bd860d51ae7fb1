/*
 * Callback contract that delivers one NPEventBuilderResult through onResult.
 */
package kr.co.callalin.npaccount.listener

import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult

interface NPEventBuilderListener {
    fun onResult(result: NPEventBuilderResult)
}
