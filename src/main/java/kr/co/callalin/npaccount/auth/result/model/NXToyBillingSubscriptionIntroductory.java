/*
 * All three slots start null, so a reader must null-check each one before reading its period,
 * cycles or price.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The introductory offers of a subscription, one slot a payment mode; an empty slot is null.
 */
public class NXToyBillingSubscriptionIntroductory extends NXClassInfo {
    public NXToyBillingDiscount payUpFront;
    public NXToyBillingDiscount freeTrial;
    public NXToyBillingDiscount payAsYouGo;
}
