/*
 * Describes a QR code for the platform promotion UI; each NPQRCodeType object also implements the
 * matching NUIQRCodeType subtype.
 */
package kr.co.callalin.npaccount.promotion.model

import com.callalin.platform.ui.promotion.NUIQRCodeInfo
import com.callalin.platform.ui.promotion.NUIQRCodeType

data class NPQRCodeInfo(
    override val qrCodeType: NPQRCodeType,
    override val linkUrl: String?,
    override val title: String?,
    override val iconUrl: String?
) : NUIQRCodeInfo {

    /**
     * Sealed, so the compiler rejects implementations outside this module and package.
     */
    sealed interface NPQRCodeType : NUIQRCodeType {
        object NPACode : NPQRCodeType, NUIQRCodeType.NPACode // NPACode : NUIQRCodeType의 하위 타입
        object URLWithNPACode : NPQRCodeType, NUIQRCodeType.URLWithNPACode // URLWithNPACode : NUIQRCodeType의 하위 타입
    }
}
