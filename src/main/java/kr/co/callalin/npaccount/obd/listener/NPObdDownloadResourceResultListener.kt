/*
 * Single-method callback that hands an NPObdDownloadResourceResult to its implementer.
 */
package kr.co.callalin.npaccount.obd.listener

import kr.co.callalin.npaccount.obd.result.NPObdDownloadResourceResult

interface NPObdDownloadResourceResultListener {
    fun onResult(result: NPObdDownloadResourceResult)
}
