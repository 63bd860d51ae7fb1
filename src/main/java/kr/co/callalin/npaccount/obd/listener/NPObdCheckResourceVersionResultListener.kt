/*
 * Single-method callback that delivers an NPObdCheckResourceVersionResult through its one method,
 * onResult.
 */
package kr.co.callalin.npaccount.obd.listener

import kr.co.callalin.npaccount.obd.result.NPObdCheckResourceVersionResult

interface NPObdCheckResourceVersionResultListener {
    fun onResult(result: NPObdCheckResourceVersionResult)
}
