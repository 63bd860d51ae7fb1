/*
 * Builds a QR bitmap off the main thread, on the IO dispatcher. The payload depends on the code
 * type: either the link URL with the session's NPA code, or the bare NPA code. Unknown types
 * return null. ZXing encodes the payload into a 157dp square. If an icon URL is set, the icon is
 * downloaded, scaled to a quarter of the width and drawn at the centre. A failed download falls
 * back to the plain QR, and any thrown error is logged and turns into a null result.
 */
package com.callalin.platform.ui.promotion

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.core_ktx.core.networking.NXPNetworkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NUIQRCreator {
    companion object {
        private const val QR_SIZE_DP = 157F
    }

    /**
     * QR 코드를 생성 후 IconUrl 이 있을시 다운로드 후 QR 코드에 합치는 함수
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun createQR(qrCodeInfo: NUIQRCodeInfo): Bitmap? = withContext(Dispatchers.IO) {
        try {
            // With no valid session, NPACode gives an empty payload; ZXing rejects empty contents,
            // so that ends in the catch and returns null.
            val data = when (qrCodeInfo.qrCodeType) {
                is NUIQRCodeType.URLWithNPACode -> {
                    qrCodeInfo.getLinkUrlWithNPACode()
                }
                is NUIQRCodeType.NPACode -> {
                    NXToySessionManager.getInstance().validSession?.npaCode ?: ""
                }
                else -> {
                    ToyLog.e(
                        Promotion.QR_CODE,
                        "Unknown NUIQRCodeType: ${qrCodeInfo.qrCodeType}"
                    )
                    return@withContext null
                }
            }

            // Level H recovers about 30% of codewords, enough to survive the centred icon, which
            // covers one sixteenth of the area. MARGIN 0 leaves no quiet zone inside the bitmap.
            val hints = mapOf(
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.MARGIN to 0,
                EncodeHintType.CHARACTER_SET to "UTF-8"
            )

            // For example, at density 2.0 this gives 157dp → 314 px; toInt drops any fraction.
            val size = QR_SIZE_DP.dpToPx().toInt()
            val multiFormatWriter = MultiFormatWriter()
            val bitMatrix = multiFormatWriter.encode(
                data,
                BarcodeFormat.QR_CODE,
                size,
                size,
                hints
            )

            val barcodeEncoder = BarcodeEncoder()
            val qrBitmap: Bitmap = barcodeEncoder.createBitmap(bitMatrix)

            /**
             * iconUrl null 체크 및 빈 문자열 체크
             * -값이 없을 경우 빈 문자열로 처리
             */
            val iconUrl = qrCodeInfo.iconUrl ?: ""
            // A null iconUrl became empty above, so both null and empty skip the download.
            if (iconUrl.length > 0) {
                val networkManager = NXPNetworkManager.Companion
                // getOrNull turns a failed download into null, which the elvis branch below logs.
                val overlayBitmap: Bitmap? = networkManager.downloadBitmap(
                    iconUrl
                ).getOrNull()
                overlayBitmap?.let {
                    // With a 314 px QR, 314 / 4 gives a 78×78 icon by integer division.
                    val scaledIcon = Bitmap.createScaledBitmap(
                        it,
                        qrBitmap.width / 4,
                        qrBitmap.width / 4,
                        true
                    )
                    return@withContext addOverlayToQRCode(qrBitmap, scaledIcon)
                } ?: ToyLog.e(
                    Promotion.QR_CODE,
                    "Web Icon download failed: URL=${qrCodeInfo.iconUrl}",
                )
            }

            // Reached when there is no icon URL or the download failed.
            return@withContext qrBitmap
        } catch (e: Throwable) {
            ToyLog.e(Promotion.QR_CODE, "QR create failed: ${e.message}")
            return@withContext null
        }
    }

    @Suppress("MagicNumber")
    private fun addOverlayToQRCode(qrBitmap: Bitmap, overlayBitmap: Bitmap): Bitmap {
        // Draws into a new ARGB_8888 bitmap: the QR first, then the icon on top.
        val resultBitmap = Bitmap.createBitmap(
            qrBitmap.width, qrBitmap.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(resultBitmap)
        canvas.drawBitmap(qrBitmap, 0f, 0f, null)

        // Example: (314 − 78) / 2 = 118.0, so the icon starts 118 px from the left and top edges.
        val left = (qrBitmap.width - overlayBitmap.width) / 2f
        val top = (qrBitmap.height - overlayBitmap.height) / 2f

        val paint = Paint().apply {
            // Filtering and anti-aliasing smooth the icon's edges when it is drawn onto the
            // canvas.
            isFilterBitmap = true
            isAntiAlias = true
        }

        canvas.drawBitmap(overlayBitmap, left, top, paint)
        return resultBitmap
    }
}
