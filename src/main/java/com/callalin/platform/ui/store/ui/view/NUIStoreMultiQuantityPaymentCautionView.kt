/*
 * Shows a payment caution panel whose texts, button labels and click handler come from a
 * data-bound ViewModel. The binding is inflated without a parent, added as a child, and given a
 * fresh ViewModel during construction. Each setter writes one ObservableField, and data binding
 * then updates the bound views.
 */
package com.callalin.platform.ui.store.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantityPaymentCautionViewBinding

class NUIStoreMultiQuantityPaymentCautionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): NUIConstraintLayout(context, attrs, defStyleAttr) {
    lateinit var binding: NuiStoreMultiQuantityPaymentCautionViewBinding
        private set

    init {
        setBinding(context)
    }

    private fun setBinding(context: Context) {
        val inflater: LayoutInflater = LayoutInflater.from(context)

        // With a null parent and attachToRoot false, an unattached root comes back, and the
        // addView call below attaches it.
        binding = DataBindingUtil.inflate(inflater, R.layout.nui_store_multi_quantity_payment_caution_view, null, false)

        val model = ViewModel()
        binding.viewModel = model

        addView(binding.getRoot())

        initView()
    }

    override fun initView() {
    }

    fun setHeaderDescription(text: String) {
        // The !! relies on the ViewModel assigned in setBinding and throws only if
        // binding.viewModel is later set to null.
        binding.viewModel!!.headerDescription.set(text)
    }

    fun setCautionDescription(text: String) {
        binding.viewModel!!.cautionDescription.set(text)
    }

    fun setFooterDescription(text: String) {
        binding.viewModel!!.footerDescription.set(text)
    }

    fun setCancelButtonText(text: String) {
        binding.viewModel!!.cancelButtonText.set(text)
    }

    fun setPurchaseButtonText(text: String) {
        binding.viewModel!!.purchaseButtonText.set(text)
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it: the listener goes into the
     * ViewModel for the layout, not onto this view.
     */
    fun setOnClickListener(listener: NUIClickListener) {
        binding.viewModel!!.onClickListener.set(listener)
    }

    class ViewModel {
        var headerDescription: ObservableField<String> = ObservableField()
        var cautionDescription: ObservableField<String> = ObservableField()
        var footerDescription: ObservableField<String> = ObservableField()
        var cancelButtonText: ObservableField<String> = ObservableField()
        var purchaseButtonText: ObservableField<String> = ObservableField()
        var onClickListener: ObservableField<NUIClickListener> = ObservableField()
    }
}
