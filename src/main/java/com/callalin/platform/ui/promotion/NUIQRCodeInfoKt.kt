@file:JvmName("NUIQRCodeInfoKt")

package com.callalin.platform.ui.promotion

import androidx.core.net.toUri
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion

/**
 * QR 코드 링크 URL에 NPA 코드를 쿼리 파라미터(npacode)로 추가합니다.
 * 이 확장 함수는 QR 코드에 삽입될 URL을 생성하는 데 사용됩니다.
 * NPA 코드가 없으면 링크 URL을, 링크 URL이 비어 있으면 NPA 코드를 그대로 반환합니다.
 *
 * @return NPA 코드가 추가된 URL을 반환합니다.
 */
internal fun NUIQRCodeInfo.getLinkUrlWithNPACode(): String {
    // No valid session yields an empty code, which takes the early return below.
    val npaCode = NXToySessionManager.getInstance().validSession?.npaCode ?: ""

    // Without a code the link is used as is, or an empty string when there is no link.
    if (npaCode.isEmpty()) return linkUrl ?: ""

    return if (!linkUrl.isNullOrBlank()) {
        try {
            // appendQueryParameter encodes the code, so special characters survive in the query
            // string.
            linkUrl?.toUri()
                ?.buildUpon()
                ?.appendQueryParameter("npacode", npaCode)
                ?.build().toString()
        } catch (e: Exception) {
            ToyLog.e(
                Promotion.QR_CODE,
                "Failed to append npacode to linkUrl: ${e.message}, linkUrl: $linkUrl"
            )
            // On any parse failure the unmodified link is used, so the QR still opens without the
            // code.
            linkUrl ?: ""
        }
    } else {
        // A blank link leaves only the code itself as the QR content.
        npaCode
    }
}
