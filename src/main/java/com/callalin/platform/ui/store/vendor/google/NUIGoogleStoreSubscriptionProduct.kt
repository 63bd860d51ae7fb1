/*
 * Adapts a Play Billing ProductDetails of a subscription to the vendor product interface. The base
 * phase is picked once at construction, and every price getter reads it, falling back to empty
 * text and 0 when it is missing. The introductory offers are rebuilt on every read, from the
 * phases that do not recur forever.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.RecurrenceMode
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIPeriodUnit
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStorePeriod
import com.callalin.platform.ui.store.model.NUIStorePrice
import com.callalin.platform.ui.store.model.NUIStoreSubscriptionOffer
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct

/**
 * A SUBS product. Price and period come from the base plan's recurring phase (the offer without
 * an offer id); the other offers' leading phases are the introductory offers, one per payment mode.
 */
internal data class NUIGoogleStoreSubscriptionProduct(val original: ProductDetails) : NUIVendorSubscriptionProduct {
    private val offers: List<ProductDetails.SubscriptionOfferDetails> = original.subscriptionOfferDetails ?: emptyList()
    /**
     * If every offer has an id, the first offer is used instead. Its last phase is taken; e.g.
     * phases [free P1W, paid P1M infinite] give the P1M phase.
     */
    private val basePhase: ProductDetails.PricingPhase? =
        (offers.firstOrNull { it.offerId == null } ?: offers.firstOrNull())?.pricingPhases?.pricingPhaseList?.lastOrNull()

    override val id: String
        get() = original.productId
    override val valid: Boolean
        get() = true
    override val type: NUIProductType
        get() = NUIProductType.AutoRenewable

    override val localizedTitle: String
        get() = original.name

    override val localizedDescription: String
        get() = original.description

    override val localizedPrice: String
        get() = basePhase?.formattedPrice ?: ""

    override val priceAmountMicros: Long
        get() = basePhase?.priceAmountMicros ?: 0

    override val priceCurrencyCode: String
        get() = basePhase?.priceCurrencyCode ?: ""

    override val subscriptionPeriod: NUIStorePeriod?
        get() = basePhase?.billingPeriod?.let { toPeriod(it) }

    override val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>?
        get() {
            val introductory = mutableMapOf<NUIPaymentMode, NUIStoreSubscriptionOffer>()
            offers.filter { it.offerId != null }.forEach { offer ->
                offer.pricingPhases.pricingPhaseList
                    .filter { it.recurrenceMode != RecurrenceMode.INFINITE_RECURRING }
                    .forEach { phase ->
                        val mode = when {
                            // A zero price wins over recurrence, so a free phase is FreeTrial even
                            // if it recurs. A paid single phase is PayUpFront, and a paid finite
                            // recurring phase is PayAsYouGo.
                            phase.priceAmountMicros == 0L -> NUIPaymentMode.FreeTrial
                            phase.recurrenceMode == RecurrenceMode.NON_RECURRING -> NUIPaymentMode.PayUpFront
                            else -> NUIPaymentMode.PayAsYouGo
                        }
                        // A phase whose period does not parse is skipped, and the loop moves on to
                        // the next phase.
                        val period = toPeriod(phase.billingPeriod) ?: return@forEach
                        // getOrPut keeps the first phase met for each mode, so a later offer with
                        // the same mode does not replace it.
                        introductory.getOrPut(mode) {
                            // The cycle count is raised to at least 1: 0 becomes 1, while 3 stays
                            // 3.
                            NUIStoreSubscriptionOffer(
                                period = period,
                                cycles = maxOf(phase.billingCycleCount, 1),
                                price = NUIStorePrice(phase.formattedPrice, phase.priceAmountMicros, phase.priceCurrencyCode)
                            )
                        }
                    }
            }
            // An empty map is returned as null, so callers only need a null check.
            return introductory.ifEmpty { null }
        }

    /** ISO 8601 period as Play gives it: "P1M", "P7D", "P1Y" ... */
    private fun toPeriod(billingPeriod: String): NUIStorePeriod? {
        // Only a single number followed by one unit letter matches, so "P1M" gives 1 and "M",
        // while "P1Y2M" gives null.
        val match = Regex("^P(\\d+)([DWMY])$").find(billingPeriod) ?: return null
        return NUIStorePeriod(match.groupValues[1].toInt(), NUIPeriodUnit.valueOfPrefix(match.groupValues[2]))
    }
}
