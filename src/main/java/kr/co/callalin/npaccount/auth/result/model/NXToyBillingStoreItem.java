/*
 * itemCode starts as an empty string rather than null, and isPurchasable starts false.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A store item and whether it can be purchased now.
 */
public class NXToyBillingStoreItem extends NXClassInfo {
    public String itemCode = "";
    public boolean isPurchasable;
}
