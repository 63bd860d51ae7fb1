/*
 * Shows a dialog that asks for a birth year and month, checks the choice with the user, and passes
 * it to an injected validation callback. Depending on the returned menu type, it then opens either
 * a parent-consent dialog or an item-confirmation dialog. Callers build it with newInstance, which
 * packs the item data into arguments that createView reads, and should set the listener,
 * validation callback and terms before the user confirms. The chosen year and month live in fields
 * written by the date picker and read by onConfirm and validate. Cancelling and child results all
 * end in handleResult, which reports the result and dismisses this dialog.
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
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIDatePickerDialog
import com.callalin.platform.ui.common.NUIDatePickerView
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.policy.fundssettlement.view.NUISettlementFundAgeCheckView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 정산 자금 규정에 따라 생년월일을 확인하고 친권자 확인 또는 결제 확인 절차로 연결하는 다이얼로그입니다.
 *
 * 생년월일 입력, 친권자 동의, 결제 확인 등 단계별 플로우를 관리합니다.
 */
class NUIFundsSettlementAgeCheckDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    /**
     * Assigned in createView to a context localized to JA_JP, so every string here ignores the
     * device locale; reading it before createView throws because it is lateinit.
     */
    private lateinit var context: Context
    /**
     * Lazily built full-size overlay, hidden at first and added to the root view in createView so
     * it can cover the form while validation runs.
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

    /**
     * When null, results are dropped, but handleResult still dismisses the dialog.
     */
    private var resultListener: ((NXToyResult) -> Unit)? = null

    /**
     * Receives the context and the birthday string, and must answer through the inner callback
     * with a result code, an error message and a menu type.
     */
    private var policyValidation: ((Context, String, (Int, String, Int) -> Unit) -> Unit)? = null

    /**
     * -1 means nothing has been picked yet; onConfirm does nothing while either value is below 1.
     */
    private var currentYear: Int = -1
    private var currentMonth: Int = -1

    /**
     * Filled from arguments in createView and passed unchanged to whichever child dialog opens.
     */
    private var itemName: String = ""
    private var itemDetailsList: List<String> = emptyList()
    private var totalPrice: String = ""

    /**
     * Passed on to child dialogs; stays empty unless setPolicyTerms runs before validation
     * succeeds.
     */
    private var policyTerms: List<NXToyTerm> = emptyList()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView =
            inflater.inflate(
                R.layout.nui_settlement_fund_age_check_view,
                container,
                false
            ) as NUISettlementFundAgeCheckView

        rootView.addView(progressView)
        context = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.JA_JP)

        // Missing arguments fall back to empty values rather than failing.
        itemName = arguments.getString(KEY_ITEM_NAME) ?: ""
        itemDetailsList = arguments.getStringArrayList(KEY_ITEM_DETAILS_LIST) ?: emptyList()
        totalPrice = arguments.getString(KEY_TOTAL_PRICE) ?: ""

        rootView.setTitle(context.getString(R.string.npsettlementfund_title))
        rootView.setDescriptionText(
            String.format(
                context.getString(R.string.npsettlementfund_desc),
                itemName
            )
        )

        // A confirmed pick stores the year and month, shows them, and enables the confirm button.
        val datePickerListener = object : NUIDatePickerView.NXPDatePickerListener {
            override fun onConfirm(year: Int, month: Int) {
                currentYear = year
                currentMonth = month
                rootView.setBirthDay(
                    String.format(
                        context.getString(R.string.npsettlementfund_birthday),
                        currentYear,
                        currentMonth,
                    )
                )
                rootView.setConfirmButtonEnabled(true)
            }

            // Cancelling the picker keeps any earlier selection and the button state as they were.
            override fun onCancel() {}
        }

        rootView.setConfirmButton(
            context.getString(R.string.confirm),
            object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    onConfirm()
                }
            }
        )

        rootView.setOnBirthDayEditTextClickListener(object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                // If the fragment has no activity, the tap is ignored and no picker opens.
                activity?.let {
                    NUIDatePickerDialog.newInstance(it).apply {
                        setDatePickerListener(datePickerListener)
                        showDialog(it, NUIDatePickerDialog::class.java.simpleName)
                    }
                }
            }
        })

        rootView.setOnCloseButtonClickListener(object : NUIClickListener() {
            override fun onSwallowClick(view: View) {
                onBackPressed()
            }
        })

        return rootView
    }

    /**
     * Both the back key and the close button report SETTLEMENT_FUND_USER_CANCELED through
     * handleResult, which dismisses, before the base handling runs.
     */
    override fun onBackPressed() {
        handleResult(
            NXToyResult(
                NXToyErrorCode.SETTLEMENT_FUND_USER_CANCELED.code,
                "user cancel",
                "user cancel"
            )
        )
        super.onBackPressed()
    }

    fun setResultListener(listener: (NXToyResult) -> Unit) {
        this.resultListener = listener
    }

    /**
     * 미성년자 결제 정책 검증을 위한 콜백을 설정합니다.
     * 
     * @param policyValidation 생년월일을 검증하고 결과를 반환하는 콜백 함수
     */
    fun setPolicyValidation(policyValidation: (Context, String, (Int, String, Int) -> Unit) -> Unit) {
        this.policyValidation = policyValidation
    }

    fun setPolicyTerms(policyTerms: List<NXToyTerm>) {
        this.policyTerms = policyTerms
    }

    /**
     * Guards against confirming before a date is picked, then asks Yes or No; only Yes goes on to
     * validate, and No just closes the alert.
     */
    private fun onConfirm() {
        if (currentYear < 1 || currentMonth < 1) return

        val birthday =
            String.format(
                context.getString(R.string.npsettlementfund_birthday_confirm_desc),
                currentYear.toString(),
                currentMonth.toString(),
            )
        NUIAlertDialog(activity).apply {
            setMessage(birthday)
            setPositiveButton(
                this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.yes),
                object : NUIClickListener() {
                    override fun onSwallowClick(view: View) {
                        validate()
                    }
                },
            )
            setNegativeButton(this@NUIFundsSettlementAgeCheckDialog.context.getString(R.string.no), null)
        }.show()
    }

    private fun validate() {
        // The year and month are joined without padding, so 2005 and 3 give "20053" while 2005 and
        // 11 give "200511".
        val birthDay = String.format("%s%s", currentYear, currentMonth)
        showProgress()
        // The progress overlay is hidden inside the callback; if no validator was set, invoke
        // yields null and the run branch hides it instead.
        policyValidation?.invoke(activity, birthDay) { result, errorMessage, menuType ->
            hideProgress()
            // On success, menu type 0 or 2 opens parent consent and 1 opens item confirmation; any
            // other value opens nothing and leaves this dialog showing.
            if (result == NXToyErrorCode.SUCCESS.code) {
                // 0, 2: 친권자 동의 화면, 1: 아이템 확인 화면
                when (menuType) {
                    0, 2 -> {
                        // The child reports its result back through handleResult, so its outcome
                        // reaches this dialog's listener and also closes this dialog.
                        NUIFundsSettlementParentConfirmDialog.newInstance(activity, itemName, itemDetailsList, totalPrice).apply {
                            setResultListener { result -> this@NUIFundsSettlementAgeCheckDialog.handleResult(result) }
                            setPolicyTerms(this@NUIFundsSettlementAgeCheckDialog.policyTerms)
                            showDialog(
                                this@NUIFundsSettlementAgeCheckDialog.activity,
                                NUIFundsSettlementParentConfirmDialog::class.java.simpleName
                            )
                        }
                    }
                    1 -> {
                        showSettlementFundItemConfirm()
                    }
                }
            } else {
                // On failure, the error message is shown as a toast on the main thread and this
                // dialog stays open, so the user can pick again.
                MainScope().launch {
                    NUIToastUtil.show(activity, errorMessage, 0)
                }
            }
        } ?:run {
            hideProgress()
        }
    }

    /**
     * Wired like the parent-consent branch: same item data, terms and result routing.
     */
    private fun showSettlementFundItemConfirm() {
        NUIFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemDetailsList, totalPrice).apply {
            setResultListener { result -> this@NUIFundsSettlementAgeCheckDialog.handleResult(result) }
            setPolicyTerms(this@NUIFundsSettlementAgeCheckDialog.policyTerms)
            showDialog(
                this@NUIFundsSettlementAgeCheckDialog.activity,
                NUIFundsSettlementItemConfirmDialog::class.java.simpleName
            )
        }
    }

    /**
     * Notifies the listener first, then dismisses; this is the single exit for both cancellation
     * and child results.
     */
    private fun handleResult(result: NXToyResult) {
        resultListener?.invoke(result)
        dismiss()
    }

    companion object {
        const val TAG = "NUIFundsSettlementAgeCheckDialog"
        const val KEY_ITEM_NAME = "itemName"
        const val KEY_ITEM_DETAILS_LIST = "itemDetailsList"
        const val KEY_TOTAL_PRICE = "totalPrice"

        /**
         * Builds the dialog with the default theme and the item data; the list is copied into an
         * ArrayList, which putStringArrayList requires.
         */
        @JvmStatic
        fun newInstance(
            activity: Activity,
            itemName: String,
            itemDetailsList: List<String>,
            totalPrice: String
        ): NUIFundsSettlementAgeCheckDialog {
            return NUIFundsSettlementAgeCheckDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_THEME, getToyDefaultTheme(activity))
                    putString(KEY_ITEM_NAME, itemName)
                    putStringArrayList(KEY_ITEM_DETAILS_LIST, ArrayList(itemDetailsList))
                    putString(KEY_TOTAL_PRICE, totalPrice)
                }
            }
        }
    }
}
