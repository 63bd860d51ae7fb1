/*
 * Single-method callback that receives each NPObdValidateResourceProgress passed to onProgress.
 */
package kr.co.callalin.npaccount.obd.listener

import kr.co.callalin.npaccount.obd.result.model.NPObdValidateResourceProgress

interface NPObdValidateResourceProgressListener {
    fun onProgress(progress: NPObdValidateResourceProgress)
}
