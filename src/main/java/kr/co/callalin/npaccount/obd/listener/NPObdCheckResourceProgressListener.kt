/*
 * Single-method callback that receives each NPObdCheckResourceProgress passed to onProgress.
 */
package kr.co.callalin.npaccount.obd.listener

import kr.co.callalin.npaccount.obd.result.model.NPObdCheckResourceProgress

interface NPObdCheckResourceProgressListener {
    fun onProgress(progress: NPObdCheckResourceProgress)
}
