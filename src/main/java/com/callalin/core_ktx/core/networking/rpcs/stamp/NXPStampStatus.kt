/*
 * Maps the numeric stamp status codes sent by the server onto enum constants, with Unknown as a
 * fallback.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampStatus( // Last Enum: CashRefund
    val rawValue: Int
) {
    Unknown(-1),
    Issued(10),
    Verified(40),
    DeliveryFailed(41),
    Finished(50),
    FinishedDeliveryReject(51),
    PartialRefund(91),
    Refund(92),
    AbuserFinished(97),
    CashRefund(921);

    companion object {
        /**
         * Does a linear search over values(). Any code that is not listed, such as 30, yields
         * Unknown, and -1 also maps to Unknown.
         */
        fun convertIntToStatus(value: Int): NXPStampStatus {
            return values().find {
                it.rawValue == value
            } ?: Unknown
        }
    }
}
