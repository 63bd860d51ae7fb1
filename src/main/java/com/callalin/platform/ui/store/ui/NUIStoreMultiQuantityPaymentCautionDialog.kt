/*
 * Confirmation dialog shown before a multi-quantity purchase, with header, caution and footer
 * texts plus cancel and purchase buttons. All texts come from a locale-adjusted application
 * context, and the whole view is rebuilt on each configuration change so text and layout follow
 * the new settings. Button clicks reach one listener that picks the action by view id, runs the
 * matching callback, then dismisses, and a back press also runs the cancel callback. Callers
 * create it through newInstance and set the callbacks before showing it.
 */
package com.callalin.platform.ui.store.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIStoreMultiQuantityPaymentCautionDialog : NUIDialogBase() {
    /**
     * Both callbacks may stay unset; an unset one is skipped and the dialog still dismisses.
     */
    private var purchaseButtonCallback: (() -> Unit)? = null
    private var cancelButtonCallback: (() -> Unit)? = null

    private var cautionView: NUIStoreMultiQuantityPaymentCautionView? = null

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // Clicks from views with any other id do nothing.
            when (view.id) {
                R.id.cancelButton -> {
                    cancelButtonCallback?.invoke()
                    dismiss()
                }

                R.id.purchaseButton -> {
                    purchaseButtonCallback?.invoke()
                    dismiss()
                }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val context = inflater.context
        // Delegates so the first build and onConfigurationChanged share one builder.
        return createView(context)
    }

    private fun createView(context: Context): View {
        val view = NUIStoreMultiQuantityPaymentCautionView(context)

        // Strings are read from the locale-adjusted application context rather than the inflater's
        // context, so text follows the locale NUILocaleManager supplies.
        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        val multiQuantityHeaderDescription =
            localizedContext.getString(R.string.npres_store_multi_quantity_common_header_description)
        val multiQuantityCautionHeaderDescription =
            localizedContext.getString(R.string.npres_store_multi_quantity_caution_header_description)
        // The header is the common multi-quantity line, a newline, then the caution-specific line.
        val headerDescription =
            String.format("%s\n%s", multiQuantityHeaderDescription, multiQuantityCautionHeaderDescription)
        view.setHeaderDescription(headerDescription)
        val cautionDescription = localizedContext.getString(R.string.npres_store_multi_quantity_caution_description)
        view.setCautionDescription(cautionDescription)
        val footerDescription = localizedContext.getString(R.string.npres_store_multi_quantity_caution_footer_description)
        view.setFooterDescription(footerDescription)
        val cancelButtonText = localizedContext.getString(R.string.npres_cancel)
        view.setCancelButtonText(cancelButtonText)
        val purchaseButtonText = localizedContext.getString(R.string.npres_store_common_purchase)
        view.setPurchaseButtonText(purchaseButtonText)
        view.setOnClickListener(onSwallowClickListener)

        this.cautionView = view
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        supportLayoutInflater.let { inflater ->
            val context = inflater.context
            // The rebuilt view replaces the dialog's content, and createView points cautionView at
            // it.
            dialog.setContentView(createView(context))
        }
    }

    override fun onBackPressed() {
        // Back counts as cancel: the callback runs first, then the base back handling.
        cancelButtonCallback?.invoke()
        super.onBackPressed()
    }

    fun setPurchaseButtonCallback(callback: (() -> Unit)) {
        this.purchaseButtonCallback = callback
    }

    fun setCancelButtonCallback(callback: (() -> Unit)) {
        this.cancelButtonCallback = callback
    }

    companion object {
        const val TAG = "NXPStoreMultiQuantityPaymentCautionDialog"

        fun newInstance(activity: Activity): NUIStoreMultiQuantityPaymentCautionDialog {
            val dialog = NUIStoreMultiQuantityPaymentCautionDialog()

            val arguments = Bundle()
            // The theme chosen for the activity is stored in the arguments under the
            // "android:theme" key.
            arguments.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            dialog.arguments = arguments

            return dialog
        }
    }
}
