/*
 * Delivery statuses of a stamp as reported by the server, each paired with its numeric code.
 */
package com.callalin.platform.store.billing.delivery;

public enum StampStatus {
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

    private final int value;

    StampStatus(final int value) { this.value = value; }

    public int getValue() { return value; }

    /**
     * Any unlisted code, such as 20, maps to Unknown, which the tracker reports as an invalid
     * delivery status.
     */
    public static StampStatus convertIntToStatus(int statusValue){

        for (StampStatus status : StampStatus.values()) {
            if (status.getValue() == statusValue) return status;
        }

        // default value
        return Unknown;
    }
}
