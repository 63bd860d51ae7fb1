/*
 * Dialog that lets the user choose how many of an item to buy, with a header, a quantity label and
 * cancel and purchase buttons. newInstance stores the theme and a maximum quantity in the
 * arguments, and createView reads that maximum back each time it builds the view. The view is
 * rebuilt from localized strings on every configuration change, and createView points
 * selectionView at each new view. Purchase hands the quantity read from that view to its callback
 * and dismisses, while cancel and back run the cancel callback.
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
import com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView
import com.callalin.platform.ui.util.NUILocaleManager

class NUIStoreMultiQuantitySelectionDialog : NUIDialogBase() {
    private var purchaseButtonCallback: ((quantity: Int) -> Unit)? = null
    private var cancelButtonCallback: (() -> Unit)? = null

    /**
     * Assigned in createView right after the listener is attached to the view, so no click can
     * reach the purchase branch before it is set.
     */
    private lateinit var selectionView: NUIStoreMultiQuantitySelectionView

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.cancelButton -> {
                    cancelButtonCallback?.invoke()
                    dismiss()
                }

                R.id.purchaseButton -> {
                    // The quantity is read at click time from the view currently on screen.
                    purchaseButtonCallback?.invoke(selectionView.getQuantity())
                    dismiss()
                }
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val context = inflater.context
        return createView(context)
    }

    private fun createView(context: Context): View {
        val view = NUIStoreMultiQuantitySelectionView(context)

        // Strings come from the locale-adjusted application context, not the inflater's context.
        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        val multiQuantityHeaderDescription =
            localizedContext.getString(R.string.npres_store_multi_quantity_common_header_description)
        val multiQuantitySelectionHeaderDescription =
            localizedContext.getString(R.string.npres_store_multi_quantity_selection_header_description)
        val headerDescription =
            String.format("%s\n%s", multiQuantityHeaderDescription, multiQuantitySelectionHeaderDescription)
        view.setHeaderDescription(headerDescription)
        val quantityLabelText = localizedContext.getString(R.string.npres_store_common_quantity_label)
        view.setQuantityLabel(quantityLabelText)
        val cancelButtonText = localizedContext.getString(R.string.npres_cancel)
        view.setCancelButtonText(cancelButtonText)
        val purchaseButtonText = localizedContext.getString(R.string.npres_store_common_purchase)
        view.setPurchaseButtonText(purchaseButtonText)
        view.setOnClickListener(onSwallowClickListener)

        // getInt yields 0 when the key is absent, which falls outside the accepted range below.
        val maxQuantity = arguments.getInt(KEY_MAX_QUANTITY)
        // Only 1 through 9 is applied: 5 sets the limit to 5, while 0 or 12 skip the call and
        // leave the view's limit unchanged.
        if (maxQuantity in 1..9) {
            view.setMaxQuantity(maxQuantity)
        }

        this.selectionView = view
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        supportLayoutInflater.let { inflater ->
            val context = inflater.context
            // createView reassigns selectionView, so later purchase clicks read the quantity from
            // this new view.
            dialog.setContentView(createView(context))
        }
    }

    override fun onBackPressed() {
        // Back counts as cancel: the callback runs first, then the base back handling.
        cancelButtonCallback?.invoke()
        super.onBackPressed()
    }

    fun setPurchaseButtonCallback(callback: ((quantity: Int) -> Unit)) {
        this.purchaseButtonCallback = callback
    }

    fun setCancelButtonCallback(callback: (() -> Unit)) {
        this.cancelButtonCallback = callback
    }

    companion object {
        const val TAG = "NXPStoreMultiQuantitySelectionDialog"

        private const val KEY_MAX_QUANTITY = "maxQuantity"

        /**
         * maxQuantity is stored as given; the range check happens only when createView reads it
         * back.
         */
        fun newInstance(activity: Activity, maxQuantity: Int): NUIStoreMultiQuantitySelectionDialog {
            val dialog = NUIStoreMultiQuantitySelectionDialog()

            val arguments = Bundle()
            arguments.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
            arguments.putInt(KEY_MAX_QUANTITY, maxQuantity)
            dialog.arguments = arguments

            return dialog
        }
    }
}
