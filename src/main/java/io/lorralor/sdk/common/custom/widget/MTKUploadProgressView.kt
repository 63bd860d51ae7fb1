/*
 * Shows an upload percentage in a layout that is inflated and attached to this view; callers pass
 * byte counts to setUploadProgress.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.databinding.MtkUploadProgressViewBinding

class MTKUploadProgressView(context: Context): ConstraintLayout(context) {

    val binding = MtkUploadProgressViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        tag = 111234
    }

    /**
     * The percentage is truncated, e.g. 512 of 2048 gives "25%", and 0 of 0 gives "0%" because NaN
     * converts to 0.
     */
    fun setUploadProgress(current: Long, total: Long) {
        Util.runOnMainThread {
            binding.progressTextView.text = ((current.toFloat() / total.toFloat() * 100).toInt()).toString() + "%"
        }
    }

}
