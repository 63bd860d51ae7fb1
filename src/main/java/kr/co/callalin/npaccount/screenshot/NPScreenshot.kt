package kr.co.callalin.npaccount.screenshot

import android.content.Context

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.support.NUIScreenshot

import kr.co.callalin.toy.listener.NPListener

/**
 * Screenshot Related Functions
 */
object NPScreenshot {

    /**
     * Uploads a screenshot.
     *
     * @param context The context for Application or Activity.
     * @param info [NPUploadScreenshotInfo] Information about the screenshot to upload.
     * @param listener callback that handles the result.
     */
    fun uploadScreenshot(
        context: Context,
        info: NPUploadScreenshotInfo,
        listener: NPListener,
    ) {
        // The success path reports a default NXToyResult, and the failure path converts the code
        // with toInt, so a code that is not numeric throws.
        NUIScreenshot().uploadScreenshot(
            context,
            info.imageData,
            info,
            { listener.onResult(NXToyResult()) },
            { code, title, message -> listener.onResult(NXToyResult(code.toInt(), title, message)) })
    }

}
