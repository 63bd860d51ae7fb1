/*
 * A store dialog view that inflates its data-binding layout into itself and gives the binding a
 * fresh ViewModel during construction. The text setters and the click-listener setter write into
 * that ViewModel's observable fields, which the bound layout displays. The maximum and current
 * quantity go straight to the stepper child.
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
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBinding

class NUIStoreMultiQuantitySelectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in init before any public method can be called. Outside callers can read it but
     * cannot replace it.
     */
    lateinit var binding: NuiStoreMultiQuantitySelectionViewBinding
        private set

    init {
        setBinding(context)
    }

    private fun setBinding(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent and not attached, then added by addView below, so the root
        // becomes this layout's only added child.
        binding = DataBindingUtil.inflate(
            layoutInflater, R.layout.nui_store_multi_quantity_selection_view, null, false
        )
        // The setters below use viewModel with `!!`, which holds because the model is set here
        // during construction.
        binding.viewModel = ViewModel()
        addView(binding.root)
        initView()
    }

    override fun initView() {}

    /**
     * Each value sits in an ObservableField so that setting it later refreshes the bound layout
     * without a rebind.
     */
    class ViewModel {
        var headerDescription: ObservableField<String> = ObservableField()
        var quantityLabel: ObservableField<String> = ObservableField()
        var footerDescription: ObservableField<String> = ObservableField()
        var cancelButtonText: ObservableField<String> = ObservableField()
        var purchaseButtonText: ObservableField<String> = ObservableField()
        var onClickListener: ObservableField<NUIClickListener> = ObservableField()
        var onStepperValueChangedListener: ObservableField<NUIStepper.OnStepperValueChangedListener> =
            ObservableField()
    }

    fun setHeaderDescription(text: String) {
        binding.viewModel!!.headerDescription.set(text)
    }

    fun setQuantityLabel(text: String) {
        binding.viewModel!!.quantityLabel.set(text)
    }

    fun setCancelButtonText(text: String) {
        binding.viewModel!!.cancelButtonText.set(text)
    }

    fun setPurchaseButtonText(text: String) {
        binding.viewModel!!.purchaseButtonText.set(text)
    }

    fun setOnClickListener(listener: NUIClickListener) {
        binding.viewModel!!.onClickListener.set(listener)
    }

    fun setMaxQuantity(maxQuantity: Int) {
        // The stepper keeps a Double, so a limit of 5 is stored as 5.0.
        binding.mqSelectionStepper.maximumValue = maxQuantity.toDouble()
    }

    fun getQuantity(): Int {
        // toInt drops the fractional part, so a stepper value of 2.9 is returned as 2.
        return binding.mqSelectionStepper.value.toInt()
    }
}
