/*
 * Maps a Samsung in-app purchase ErrorVo onto the app's NUIStoreError values through one static
 * function. For most codes the numeric error code picks the category directly. One group of codes
 * is split further by searching the combined error text for detail codes. Unlisted codes become
 * UnknownError, and every result carries the ErrorVo dump.
 */
package com.callalin.platform.ui.store.vendor.samsung.client

import com.callalin.platform.ui.store.NUISamsungStoreErrorCodeConstants
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.samsung.android.sdk.iap.lib.vo.ErrorVo

/**
 * Samsung Galaxy Store 에러 코드를 NUIStoreError로 변환하는 컨버터
 */
class SamsungStoreErrorConverter {
    /**
     * Lives in the companion object, so callers use
     * SamsungStoreErrorConverter.convertCode(errorVo) without creating an instance.
     */
    companion object {
        fun convertCode(errorVo: ErrorVo): NUIStoreError {
            // Used only by the substring checks in the grouped branch below, so those checks see
            // both the error string and its details text.
            val errorMessage = "${errorVo.errorString}(${errorVo.errorDetailsString})"
            val errorDump = errorVo.dump()

            // Matching is on the numeric code first; a code absent from every arm falls to the
            // final else.
            return when (errorVo.errorCode) {
                -1003 -> NUIStoreErrors.vendorItemNotConsumedError(errorDump)
                -1000,
                10011 -> NUIStoreErrors.samsungStoreError(NUISamsungStoreErrorCodeConstants.InitializationError, errorDump = errorDump)

                // These two codes give InitializationError exactly as -1000 and 10011 do.
                10000,
                10001 -> NUIStoreErrors.samsungStoreError(NUISamsungStoreErrorCodeConstants.InitializationError, errorDump = errorDump)
                -1013,
                -1012,
                9134,
                9259 -> NUIStoreErrors.samsungStoreError(NUISamsungStoreErrorCodeConstants.NotSupportCountry, errorDump = errorDump)

                -1011,
                -1010,
                -1008,
                100000 -> NUIStoreErrors.samsungStoreError(NUISamsungStoreErrorCodeConstants.NetworkError, errorDump = errorDump)

                -1002,
                7002,
                9000,
                9005,
                9006,
                9007,
                9010,
                9013,
                9014,
                9122,
                9132,
                9154,
                9200,
                9226,
                9440,
                9441,
                9701,
                100001,
                100008,
                100010 -> {
                    // 에러 문자열에 포함된 상세 코드로 구분한다.
                    when {
                        // Checks run top to bottom and the first hit wins, so a message holding
                        // both "7002" and "9000" becomes BlockedSuspiciousTransaction. The choice
                        // rests on the text, not on errorCode, so code 9122 whose text holds none
                        // of these substrings ends in ServiceUnavailable.
                        errorMessage.contains("7002") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.BlockedSuspiciousTransaction, errorDump = errorDump)

                        // 개발자의 실수로 유발되는 에러
                        errorMessage.contains("9000") ||
                                errorMessage.contains("9005") ||
                                errorMessage.contains("9006") ||
                                errorMessage.contains("9007") ||
                                errorMessage.contains("9013") ||
                                errorMessage.contains("9014") ||
                                errorMessage.contains("100010") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.DeveloperError, errorDump = errorDump)

                        // Reported as item-not-consumed, the same result as codes -1003 and 9224,
                        // not as a Samsung store error.
                        errorMessage.contains("9010") -> NUIStoreErrors.vendorItemNotConsumedError(errorDump)

                        errorMessage.contains("9701") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.CertificationFailed, errorDump = errorDump)

                        errorMessage.contains("100001") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.UnexpectedError, errorDump = errorDump)

                        errorMessage.contains("100008") -> NUIStoreErrors.samsungStoreError(
                            NUISamsungStoreErrorCodeConstants.DisagreeRuntimePermission, errorDump = errorDump)

                        else -> NUIStoreErrors.samsungStoreError(NUISamsungStoreErrorCodeConstants.ServiceUnavailable, errorDump = errorDump)
                    }
                }

                -1009,
                -1006 -> NUIStoreErrors.samsungStoreError(NUISamsungStoreErrorCodeConstants.ServiceUnavailable, errorDump = errorDump)
                // Cancellation gets a fixed English message instead of the vendor text.
                1 -> NUIStoreErrors.vendorPurchaseUserCancelError("User pressed back or canceled a dialog.", errorDump)

                -1007,
                -1005,
                9201,
                9202,
                9207 -> NUIStoreErrors.samsungStoreError(NUISamsungStoreErrorCodeConstants.ItemUnavailable, errorDump = errorDump)

                9224 -> NUIStoreErrors.vendorItemNotConsumedError(errorDump)
                else -> NUIStoreErrors.samsungStoreError(NUISamsungStoreErrorCodeConstants.UnknownError, errorDump = errorDump)
            }
        }
    }
}
