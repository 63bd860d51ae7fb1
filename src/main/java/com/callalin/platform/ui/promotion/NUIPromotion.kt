/*
 * Shows a promotion QR code dialog after checking that the activity is still alive, that a session
 * exists, and that a URL-with-code type has a link. A failed session or link check reports an
 * error code and a localized message through the optional callback, while a dead activity is only
 * logged and the callback is not called. The bitmap is built inside a coroutine on MainScope, and
 * the activity is checked again before the dialog is shown. Closing the dialog reports code 0 with
 * an empty message.
 */
package com.callalin.platform.ui.promotion

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object NUIPromotion {

    /**
     * QR Code 띄우는 메소드
     * @param activity 현재 액티비티
     * @param qrInfo [NUIQRCodeInfo]
     * @param callback 실패 시 또는 다이얼로그가 닫혔을 때 호출되는 콜백 (errorCode, errorMessage)
     */
    fun showQRCode(
        activity: Activity,
        qrInfo: NUIQRCodeInfo,
        callback: ((Int, String) -> Unit)? = null,
    ) {

        if (activity.isFinishing || activity.isDestroyed) {
            ToyLog.e(
                Promotion.QR_CODE,
                "Activity is not valid for showing NUIQRCodeDialog",
            )
            return
        }

        // Without a valid session, the auth-not-valid code is reported before any QR work starts.
        if (NXToySessionManager.getInstance().validSession == null) {
            callback?.invoke(
                NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                NUILocaleManager.localizedContext(activity).getString(R.string.npres_get_userinfo_fail)
            )
            return
        }

        qrInfo.qrCodeType.let {
            if (it is NUIQRCodeType.URLWithNPACode) {
                // Only the URL-with-code type needs a link; isNullOrBlank rejects null, empty and
                // whitespace-only values such as " ".
                if (qrInfo.linkUrl.isNullOrBlank()) {
                    callback?.invoke(
                        NXToyErrorCode.SHOW_QR_CODE_LINK_DATA_REQUIRED.code,
                        NUILocaleManager.localizedContext(activity).getString(R.string.npres_qr_code_invalid_url)
                    )
                    return
                }
            }
        }

        // MainScope dispatches on the main thread, so the dialog is shown from the UI thread; the
        // launched job is not tied to the activity's lifecycle.
        MainScope().launch {
            val qrBitmap = NUIQRCreator().createQR(qrInfo)
            // The activity can finish while the bitmap is being built, so it is checked again
            // here.
            if (activity.isFinishing || activity.isDestroyed) {
                ToyLog.e(
                    Promotion.QR_CODE,
                    "Activity is not valid for showing NUIQRCodeDialog",
                )
                return@launch
            }
            if (qrBitmap == null) {
                callback?.invoke(
                    NXToyErrorCode.SHOW_QR_CODE_CREATE_FAILED.code,
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_qr_code_create_failed)
                )
                return@launch
            }
            val dialog = NUIQRCodeDialog.newInstance(
                qrInfo = qrInfo,
                qrImage = qrBitmap,
            )
            dialog.setCloseListener {
                callback?.invoke(0, "")
            }
            dialog.showDialog(activity, "")
        }
    }
}
