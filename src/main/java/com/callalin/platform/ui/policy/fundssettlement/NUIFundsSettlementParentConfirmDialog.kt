/*
 * Asks whether a parent agrees to a minor's purchase of a funds-settlement item before the item
 * confirmation is shown, and reports one NXToyResult to its listener. Yes opens
 * NUIFundsSettlementItemConfirmDialog and passes that dialog's result on. No reports
 * SETTLEMENT_FUND_DISAGREE tagged GetPolicyList, and close or back report
 * SETTLEMENT_FUND_USER_CANCELED. The listener and terms must be set before yes is tapped, since
 * they are handed to the item dialog only then, and handleResult dismisses this dialog after every
 * report.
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
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundParentConfirmView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIFundsSettlementParentConfirmDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    companion object {
        const val TAG = "NUIFundsSettlementParentConfirmDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        /**
         * Uses the same keys as the item dialog, and these values are passed on unchanged when yes
         * is tapped.
         */
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String
        ): NUIFundsSettlementParentConfirmDialog {
            return NUIFundsSettlementParentConfirmDialog().apply {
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
     * Built on first use, it fills its parent and stays hidden until shown.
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
    private var totalPrice: String = ""
    /**
     * Not displayed here, and kept only to hand to the item dialog.
     */
    private var policyTerms: List<NXToyTerm> = emptyList()
    private lateinit var context: Context

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val view =
            inflater.inflate(R.layout.nui_settlement_fund_parent_confirm_view, container, false)
        val settlementFundParentConfirmView = view as NUISettlementFundParentConfirmView

        // Every string lookup in this dialog goes through this JA_JP-localized context.
        context = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)

        // Missing arguments become empty strings or an empty list rather than nulls.
        itemName = arguments.getString(KEY_ITEM_NAME).orEmpty()
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST).orEmpty()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE).orEmpty()

        settlementFundParentConfirmView.setTitle(context.getString(R.string.npsettlementfund_minor_agree_title))
        // The description format takes the item name in two slots, so the same name fills both.
        settlementFundParentConfirmView.setDescriptionText(
            String.format(
                context.getString(R.string.npsettlementfund_minor_agree_desc),
                itemName,
                itemName
            )
        )
        // Yes keeps this dialog open beneath the item dialog, and it closes only when the item
        // dialog reports back.
        settlementFundParentConfirmView.setYesButton(context.getString(R.string.yes), object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                showSettlementFundItemConfirm()
            }
        })
        settlementFundParentConfirmView.setNoButton(context.getString(R.string.no), object : NUIClickListener() {
            override fun onSwallowClick(v: View) {
                // Disagreement carries the same GetPolicyList tag as the item dialog's success, so
                // a listener must check the code, not the tag, to tell them apart.
                val errorCode = NXToyErrorCode.SETTLEMENT_FUND_DISAGREE
                val result = NXToyResult(errorCode.code, "Not agree", "Not agree").apply {
                    requestTag = NXToyRequestTag.GetPolicyList.value
                }
                handleResult(result)
                dismiss()
            }
        })

        // Closing reports an untagged cancel and dismisses.
        settlementFundParentConfirmView.setOnCloseButtonClickListener(object: NUIClickListener() {
            override fun onSwallowClick(v: View) {
                val errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED
                val result = NXToyResult(errorCode.code, "user cancel", "user cancel")
                handleResult(result)
            }
        })

        // The on-screen back button follows the same path as the system back key, and both paths
        // report a user cancel result to the listener.
        settlementFundParentConfirmView.setOnBackButtonClickListener(object: NUIClickListener() {
            override fun onSwallowClick(v: View) {
                onBackPressed()
            }
        })

        return settlementFundParentConfirmView
    }

    /**
     * Unlike the item dialog, this does not call the base onBackPressed, and closing is left to
     * the dismiss inside handleResult.
     */
    override fun onBackPressed() {
        val errorCode = NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED
        val result = NXToyResult(errorCode.code, "user cancel", "user cancel")
        handleResult(result)
    }

    fun setResultListener(listener: (NXToyResult) -> Unit) {
        resultListener = listener
    }

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }

    /**
     * The listener and terms are set before showDialog so that the item dialog has them when its
     * createView runs.
     */
    private fun showSettlementFundItemConfirm() {
        val itemConfirmDialog = NUIFundsSettlementItemConfirmDialog.newInstance(
            activity,
            itemName,
            itemDetailsList,
            totalPrice
        )
        // Chains the result, so whatever the item dialog reports, its cancel included, reaches
        // this dialog's listener and dismisses this dialog too.
        itemConfirmDialog.setResultListener { result ->
            handleResult(result)
        }
        itemConfirmDialog.setPolicyTerms(policyTerms)
        itemConfirmDialog.showDialog(activity, NUIFundsSettlementItemConfirmDialog.TAG)
    }

    /**
     * The listener runs before dismiss, and a missing listener is skipped without stopping the
     * close.
     */
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }
}
