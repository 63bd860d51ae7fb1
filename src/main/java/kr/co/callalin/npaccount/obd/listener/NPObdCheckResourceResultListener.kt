/*
 * Single-method callback that hands an NPObdCheckResourceResult to its implementer.
 */
package kr.co.callalin.npaccount.obd.listener

import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceResult

interface NPObdCheckResourceResultListener {
    fun onResult(result: NPObdCheckResourceResult)
}
