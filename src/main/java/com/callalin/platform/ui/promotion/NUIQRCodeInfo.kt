package com.callalin.platform.ui.promotion

import java.io.Serializable

/**
 * Serializable so an instance can be stored in the dialog's arguments bundle.
 */
interface NUIQRCodeInfo : Serializable {
    /** QR 코드 중앙에 합성되는 서비스 아이콘 URL */
    val iconUrl: String?

    /** QR 코드 이미지 상단에 표시되는 타이틀 */
    val title: String?

    /** 딥링크 URL */
    val linkUrl: String?

    /** QR 코드 타입 */
    val qrCodeType: NUIQRCodeType
}
