/*
 * Single-method callback that hands an NPObdGetExecutionInfoResult to its implementer.
 */
package kr.co.callalin.npaccount.obd.listener

import kr.co.callalin.npaccount.obd.result.NPObdGetExecutionInfoResult

interface NPObdGetExecutionInfoResultListener {
    fun onResult(result: NPObdGetExecutionInfoResult)
}
