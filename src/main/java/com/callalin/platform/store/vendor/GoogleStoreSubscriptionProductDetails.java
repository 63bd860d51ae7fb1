/*
 * Adapts a subscription ProductDetails to the product and subscription interfaces, deriving price
 * data from the first offer's pricing phases. The constructor splits that offer's phases. The last
 * phase is kept as the base plan and serves the price and period getters, and each earlier phase
 * is classified and parsed into a BillingDiscount keyed by its mode. With no offers, or no phases
 * in the first offer, both derived fields stay null. toJson writes the base price and then every
 * offer with all of its phases, not just the first offer.
 */
package com.callalin.platform.store.vendor;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;
import com.callalin.platform.store.billing.model.BillingPrice;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionProductInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleStoreSubscriptionProductDetails implements ProductInterface, SubscriptionProductInterface {

    private final ProductDetails productDetails;
    private final PricingPhase basicPricingPhase;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;
    /**
     * Null when the first offer has only a base phase. Keyed by mode, so it holds at most one
     * discount per mode.
     */
    private final Map<BillingDiscount.Mode, BillingDiscount> introductory;

    public GoogleStoreSubscriptionProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
        this.subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();

        // The price getters and getSubscriptionPeriod read basicPricingPhase, so they need an
        // offer with at least one pricing phase.
        if(Utility.isNullOrEmpty(subscriptionOfferDetails)) {
            basicPricingPhase = null;
            introductory = null;
            ToyLog.e("getSubscriptionOfferDetails() is empty");
            return;
        }

        // Only the first offer decides the base price and the introductory discounts; later offers
        // appear only in toJson.
        List<PricingPhase> pricingPhases = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
        if (pricingPhases.isEmpty()) {
            introductory = null;
            basicPricingPhase = null;
            ToyLog.e("SubscriptionOfferDetails.getPricingPhases() is empty.");
            return;
        }

        // The last pricing phase is the base plan; any earlier phases are introductory offers.
        int indexOfBasicPlan = pricingPhases.size() - 1;
        // For phases [free P1W, 0.99 P1M x3, 4.99 P1M], index 2 is chosen, so the base price is
        // 4.99 per P1M and the first two phases become introductory.
        this.basicPricingPhase = pricingPhases.get(indexOfBasicPlan);

        // Copying keeps the removal from altering the list owned by the library object.
        List<PricingPhase> introductoryPricingPhases = new ArrayList<>(pricingPhases);
        // The int argument selects remove-by-index, dropping the base phase from the copy.
        introductoryPricingPhases.remove(indexOfBasicPlan);
        if (introductoryPricingPhases.isEmpty()) {
            introductory = null;
            return;
        }

        introductory = new HashMap<>();
        for(PricingPhase pricingPhase : introductoryPricingPhases) {
            // Two phases of the same mode share a key, so the later phase overwrites the earlier
            // one; for example, two paid multi-cycle phases leave only the second PayAsYouGo
            // discount.
            introductory.put(getModeFromSubscriptionOffer(pricingPhase), parseSubscriptionOffer(pricingPhase));
        }
    }

    @Override
    public String getProductId() {
        return productDetails.getProductId();
    }

    @Override
    public String getType() {
        String type = productDetails.getProductType();
        // The library's "subs" type is reported as "subscription"; other types pass through
        // unchanged.
        if(BillingClient.ProductType.SUBS.equals(type)) {
            return "subscription";
        } else {
            return type;
        }
    }

    @Override
    public BillingPeriod getSubscriptionPeriod() {
        String period = getOriginalSubscriptionPeriod();
        // An empty or null billing period yields no BillingPeriod instead of parsing an empty
        // string.
        if (Utility.isNullOrEmpty(period)) return null;
        return new BillingPeriod(period);
    }

    @Override
    public Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory() {
        return this.introductory;
    }

    @Override
    public String getPrice() {
        return basicPricingPhase.getFormattedPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        return basicPricingPhase.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        return basicPricingPhase.getPriceCurrencyCode();
    }

    @Override
    public String getTitle() {
        return productDetails.getName();
    }

    @Override
    public String getDescription() {
        return productDetails.getDescription();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("productId", getProductId());
            jsonObject.put("type", getType());
            jsonObject.put("price", getPrice());
            jsonObject.put("price_amount_micros", getPriceAmountMicros());
            jsonObject.put("price_currency_code", getPriceCurrencyCode());
            jsonObject.put("title", getTitle());
            jsonObject.put("description", getDescription());

            // Without offers, the JSON carries only the top-level product and price fields.
            if(Utility.isNullOrEmpty(subscriptionOfferDetails)) {
                return jsonObject;
            }

            JSONArray subscriptionOfferDetailsArray = new JSONArray();
            for(SubscriptionOfferDetails subscriptionOfferDetails  : subscriptionOfferDetails ) {
                JSONObject subscriptionOfferDetailsObject = new JSONObject();
                // The offer token is written under the key "offerIdToken".
                subscriptionOfferDetailsObject.put("offerIdToken", subscriptionOfferDetails.getOfferToken());

                JSONArray pricingPhasesArray = new JSONArray();
                for (PricingPhase pricingPhase : subscriptionOfferDetails.getPricingPhases().getPricingPhaseList()) {
                    JSONObject pricingPhaseObject = new JSONObject();
                    pricingPhaseObject.put("priceAmountMicros", pricingPhase.getPriceAmountMicros());
                    pricingPhaseObject.put("priceCurrencyCode", pricingPhase.getPriceCurrencyCode());
                    pricingPhaseObject.put("formattedPrice", pricingPhase.getFormattedPrice());
                    pricingPhaseObject.put("billingPeriod", pricingPhase.getBillingPeriod());
                    pricingPhaseObject.put("recurrenceMode", pricingPhase.getRecurrenceMode());
                    pricingPhaseObject.put("billingCycleCount", pricingPhase.getBillingCycleCount());
                    pricingPhasesArray.put(pricingPhaseObject);
                }
                subscriptionOfferDetailsObject.put("pricingPhases", pricingPhasesArray);
                subscriptionOfferDetailsArray.put(subscriptionOfferDetailsObject);
            }
            jsonObject.put("subscriptionOfferDetails", subscriptionOfferDetailsArray);
            return jsonObject;

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String toString() {
        return "GoogleStoreSubscriptionProductDetails[" + productDetails + "]";
    }

    private String getOriginalSubscriptionPeriod() {
        return basicPricingPhase.getBillingPeriod();
    }

    private BillingDiscount parseSubscriptionOffer(PricingPhase pricingPhase) {
        String price = pricingPhase.getFormattedPrice();
        long priceAmountMicros = pricingPhase.getPriceAmountMicros();
        String currencyCode = pricingPhase.getPriceCurrencyCode();
        String period =  pricingPhase.getBillingPeriod();
        int count = pricingPhase.getBillingCycleCount();

        // A free phase carries no price, so a 0-micros P1W phase with count 1 becomes
        // BillingDiscount(P1W, 1, null).
        if(priceAmountMicros == 0L) {
            return new BillingDiscount(new BillingPeriod(period), count, null);
        } else {
            return new BillingDiscount(new BillingPeriod(period), count, new BillingPrice(price, priceAmountMicros, currencyCode));
        }
    }

    private BillingDiscount.Mode getModeFromSubscriptionOffer(PricingPhase pricingPhase) {
        long priceAmountMicros = pricingPhase.getPriceAmountMicros();
        int count = pricingPhase.getBillingCycleCount();
        // A zero price always means FreeTrial, whatever the cycle count. A paid phase with exactly
        // one cycle is PayUpFront, and any other count is PayAsYouGo, so 990000 micros over 3
        // cycles gives PayAsYouGo.
        if(priceAmountMicros == 0L) {
            return BillingDiscount.Mode.FreeTrial;
        } else if(count == 1) {
            return BillingDiscount.Mode.PayUpFront;
        } else {
            return BillingDiscount.Mode.PayAsYouGo;
        }
    }
}
