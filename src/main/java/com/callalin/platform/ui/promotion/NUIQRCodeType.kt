package com.callalin.platform.ui.promotion

import java.io.Serializable

/**
 * Serializable because it is a member of the serialized QR info.
 */
interface NUIQRCodeType : Serializable {
    /** 딥링크 URL 형태로 QR 코드 마지막에 NPA 코드를 추가 하여 생성 하는 QR 코드*/
    interface URLWithNPACode : NUIQRCodeType

    /** NPA 코드를 바로 QR 코드로 생성 하는 QR 코드*/
    interface NPACode : NUIQRCodeType
}
