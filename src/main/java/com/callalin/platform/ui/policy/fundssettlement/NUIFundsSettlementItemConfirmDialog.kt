/*
 * Shows a purchase confirmation for a funds-settlement item, with the item details, the total
 * price and links to policy terms, and reports one NXToyResult to a listener. A caller builds it
 * with newInstance, then sets the listener and the terms before showing it, because createView
 * reads the terms only while it builds the view. The purchase button opens a yes/no alert, and yes
 * reports code 0 tagged GetPolicyList. The close button and the back key report
 * SETTLEMENT_FUND_USER_CANCELED, and each outcome passes through handleResult, which calls the
 * listener before dismissing.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundItemConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIFundsSettlementItemConfirmDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIFundsSettlementItemConfirmDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        /**
         * Packs all inputs into the arguments Bundle so createView can read them back. The list is
         * copied into an ArrayList because putStringArrayList accepts only that type, and the
         * theme is taken from the given activity.
         */
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String
        ): NUIFundsSettlementItemConfirmDialog {
            return NUIFundsSettlementItemConfirmDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_THEME, getToyDefaultTheme(activity))
                    putString(KEY_ITEM_NAME, itemName)
                    putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
                    putString(KEY_TOTAL_PRICE, totalPrice)
                }
            }
        }
    }

    /**
     * Built on first use, it fills its parent in both directions and stays hidden until shown.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    private var resultListener: ((NXToyResult) -> Unit)? = null
    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    /**
     * Joins the details with a blank line between them, so a list of A and B gives A, an empty
     * line, then B. Being lazy, it is computed on its first read, which happens in createView
     * after itemDetailsList is filled from the arguments. A read before that would fix it as an
     * empty string.
     */
    private val itemsString: String by lazy {
        itemDetailsList.joinToString("\n\n")
    }
    private var totalPrice: String = ""
    /**
     * Stays empty unless setPolicyTerms runs before the view is built, and with no terms no term
     * links are added.
     */
    private var policyTerms: List<NXToyTerm> = emptyList()
    /**
     * Shadows the fragment's own context inside this class, and holds the JA_JP-localized context
     * that every string lookup here uses.
     */
    private lateinit var context: Context

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val view =
            inflater.inflate(R.layout.nui_settlement_fund_item_confirm_view, container, false)
        // The layout's root must be a NUISettlementFundItemConfirmView, or this cast throws
        // ClassCastException.
        val settlementFundItemConfirm = view as NUISettlementFundItemConfirmView

        context = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)

        // Missing arguments become empty strings or an empty list, so a dialog built without
        // newInstance still renders.
        itemName = arguments.getString(KEY_ITEM_NAME).orEmpty()
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST).orEmpty()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE).orEmpty()

        settlementFundItemConfirm.setTitle(context.getString(R.string.npsettlementfund_item_confirm_title))
        settlementFundItemConfirm.setItemDetailText(itemsString)
        settlementFundItemConfirm.setItemPriceText(totalPrice)

        // Each term adds one line prefixed with a middle dot, so a title Privacy becomes "·
        // Privacy". Tapping that line opens the term's detail by termID.
        for (term in policyTerms) {
            val termTitle = "· ${term.title}"
            settlementFundItemConfirm.addTerm(termTitle, object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    NXPTermsManager.getInstance().showTermsDetail(activity, term.termID)
                }
            })
        }

        // Purchase does not report at once but asks again through onConfirm.
        settlementFundItemConfirm.setOnConfirmButton(context.getString(R.string.npsettlementfund_item_purchase), object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                onConfirm()
            }
        })

        // Closing reports a cancel, untagged, and dismisses.
        settlementFundItemConfirm.setOnCloseButtonClickListener(object: NUIClickListener() {
            override fun onSwallowClick(v: View) {
                val result =
                    NXToyResult(
                        NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                        "user cancel", "user cancel"
                    )
                handleResult(result)
            }
        })

        return settlementFundItemConfirm
    }

    /**
     * Reports the cancel through handleResult, which already dismisses, before the base back
     * handling runs.
     */
    override fun onBackPressed() {
        val cancelResult =
            NXToyResult(
                NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                "user cancel", "user cancel"
            )
        handleResult(cancelResult)
        super.onBackPressed()
    }

    fun setResultListener(listener: (NXToyResult) -> Unit) {
        resultListener = listener
    }

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }

    private fun onConfirm() {
        // Texts come from the localized context, not the alert dialog's own context
        val localizedContext = this@NUIFundsSettlementItemConfirmDialog.context
        NUIAlertDialog(activity).apply {
            // The alert lists the details one per line, unlike the blank-line spacing of
            // itemsString. The details and the price fill the description's two format slots in
            // that order.
            val message =
                String.format(
                    localizedContext.getString(R.string.npsettlementfund_item_confirm_desc),
                    itemDetailsList.joinToString("\n"),
                    totalPrice
                )
            setMessage(message)
            // Only this button ends the flow with success: code 0 with empty messages, tagged
            // GetPolicyList.
            setPositiveButton(localizedContext.getString(R.string.yes), object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    val result = NXToyResult(0, "", "").apply {
                        requestTag = NXToyRequestTag.GetPolicyList.value
                    }
                    handleResult(result)
                }
            })
            // With no listener, No calls nothing that reports a result, so this dialog stays open
            // for another choice.
            setNegativeButton(localizedContext.getString(R.string.no), null)
            show()
        }
    }

    /**
     * The listener runs before dismiss, a missing listener is skipped, and the dialog closes
     * either way.
     */
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }
}
