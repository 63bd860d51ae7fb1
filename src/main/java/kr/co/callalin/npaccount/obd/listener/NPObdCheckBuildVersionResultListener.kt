/*
 * Single-method callback that hands an NPObdCheckBuildVersionResult to its implementer.
 */
package kr.co.callalin.npaccount.obd.listener

import kr.co.callalin.npaccount.obd.result.NPObdCheckBuildVersionResult

interface NPObdCheckBuildVersionResultListener {
    fun onResult(result: NPObdCheckBuildVersionResult)
}
