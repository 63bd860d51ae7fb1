/*
 * Shows a dialog of switches for ad push, night push, phone-number collection and email
 * collection, plus an exact-alarm guide row on Android 12 and later, and sends each switch change
 * to the server. activityCreated loads push settings through NUIPush.
 * displayedAdInformationPolicies then fetches the policy list from policyManagerDelegate and turns
 * each known policy type into an NUIAdInformationItem, sorted by adInformationViewOrder. Clicks
 * reach onClickItem, which flips the item's isChecked first and routes by view order to a handler;
 * each handler flips it back when its check or request fails. pushPolicies and the four NXPPolicy
 * fields are the shared state those handlers read and update, and both delegates must be assigned
 * before activityCreated runs.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.auth.terms.NXPTerms
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.getPhoneNumber
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The dialog that displays information related to ad transmissions.
 *
 */
class NUIAdInformationDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>,
    NUIAdInformationListAdapter.ItemClickListener {

    /**
     * newInstance stores the activity's default theme under "android:theme" and the
     * NUIPushMenuOption under KEY_OPTIONS; createView reads the option back from arguments.
     */
    companion object {
        const val TAG = "NUIAdInformationDialog"
        const val KEY_OPTIONS = "nxp_push_option"

        fun newInstance(
            activity: Activity,
            option: NUIPushMenuOption
        ) = NUIAdInformationDialog().apply {
            arguments = Bundle().apply {
                putInt("android:theme", getToyDefaultTheme(activity))
                putParcelable(KEY_OPTIONS, option)
            }
        }
    }

    /**
     * Policies taken from the server list by type (4 ad, 5 night, 1 phone number, 2 email). Each
     * stays null when the list lacks that type. Their status uses 1 for on and 2 for off, as
     * checkPolicyStatus reads it.
     */
    private var adPushPolicy: NXPPolicy? = null
    private var nightPushPolicy: NXPPolicy? = null
    private var phoneNumberPolicy: NXPPolicy? = null
    private var emailPolicy: NXPPolicy? = null
    /**
     * Push settings from NUIPush.getPolicy. The adPolicy and nightPolicy enable flags set the ad
     * and night rows, and the whole object is sent back through setPushPolicy.
     */
    private var pushPolicies: NUIPushPolicies? = null

    /**
     * Row labels filled in createView from the menu option, falling back to localized defaults
     * when an option label is null or blank.
     */
    private var adPushTitle = ""
    private var nightPushTitle = ""
    private var phoneNumberCollectionTitle = ""
    private var emailCollectionTitle = ""
    /**
     * Rows are appended here while the policy list is parsed, then sorted in place by view order;
     * sortList hands this list to the adapter as itemList.
     */
    private val adInformationItems: MutableList<NUIAdInformationItem> = mutableListOf()
    /**
     * Only compared in makeFormattedMessage to choose the company name; null falls through to the
     * configured name.
     */
    var currentAuthenticationEnvironment: NXPAuthenticationEnvironment? = null
    /**
     * Both delegates are lateinit and first used in displayedAdInformationPolicies, so reading
     * them before they are set throws.
     */
    lateinit var policyManagerDelegate: PolicyManagerDelegate
    lateinit var termsManagerDelegate: TermsManagerDelegate

    /**
     * Inflated from the activity on first access, which happens in createView; its root also hosts
     * progressView.
     */
    private val binding: NuiSimpleRecyclerViewBinding by lazy {
        val view = View.inflate(activity, R.layout.nui_simple_recycler_view, null)
        NuiSimpleRecyclerViewBinding.bind(view)
    }

    private val adInformationListAdapter by lazy {
        NUIAdInformationListAdapter(adInformationItems, this)
    }

    /**
     * Full-size overlay added above the list in createView and hidden until showProgress;
     * onBackPressed does nothing while it is visible.
     */
    override val progressView by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            visibility = View.GONE
        }
    }

    /**
     * Invoked with an NUIError of code 0 and empty strings whenever the dialog closes through
     * onBackPressed; request failures are not reported through it.
     */
    var resultListener: ((NUIError) -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // A missing option leaves every label on its localized default and the title empty.
        val option = arguments.getParcelable<NUIPushMenuOption>(KEY_OPTIONS)
        adPushTitle = option?.pushLabelName.takeIf { !it.isNullOrBlank() }
            ?: NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_push_receive_on_off_setting_title)
        nightPushTitle = option?.nightPushLabelName.takeIf { !it.isNullOrBlank() }
            ?: NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_night_push_receive_on_off_setting_title)
        phoneNumberCollectionTitle = option?.smsLabelName.takeIf { !it.isNullOrBlank() }
            ?: NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_phone_collect_on_off_setting_title)
        emailCollectionTitle = option?.emailLabelName.takeIf { !it.isNullOrBlank() }
            ?: NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_email_receive_on_off_setting_title)

        binding.topContainer.run {
            title.text = option?.title ?: ""
            // The back button is hidden, so only the close button dismisses. It goes through
            // onBackPressed, so resultListener fires and closing is blocked while progress shows.
            backBtn.visibility = View.INVISIBLE
            closeBtn.setOnSwallowClickListener {
                onBackPressed()
            }
        }

        binding.simpleListView.run {
            layoutManager = LinearLayoutManager(applicationContext).apply {
                orientation = RecyclerView.VERTICAL
            }
            adapter = adInformationListAdapter
        }

        (binding.root as ViewGroup).addView(progressView)
        return binding.root
    }

    /**
     * Push settings are loaded before the policy list because the ad and night rows read their
     * checked state from pushPolicies. A failure shows an alert whose confirm or cancel closes the
     * dialog.
     */
    override fun activityCreated() {
        showProgress()
        NUIPush.getInstance().getPolicy(activity) { error, pushPolicies ->
            hideProgress()
            // A null error counts as success here.
            if (error != null && error.code != NXToyErrorCode.SUCCESS.code) {
                val errorMsg = NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_request_failed)
                showAlertDialog(errorMsg, onClickListener = {
                    onBackPressed()
                })

                return@getPolicy
            }
            // Must be stored before displayedAdInformationPolicies runs, since it builds rows from
            // this value.
            this@NUIAdInformationDialog.pushPolicies = pushPolicies
            displayedAdInformationPolicies()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // The exact-alarm row (view order 5) is looked up again on resume, so a grant changed
            // in system settings shows on return. A missing row gives -1 and nothing is updated.
            val index = adInformationListAdapter.run {
                itemList.indexOfFirst {
                    it.adInformationViewOrder == 5
                }
            }

            if (index > 0) {
                adInformationListAdapter.run {
                    itemList[index].isChecked = alarmManager.canScheduleExactAlarms()
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * While progress shows, back is ignored. Otherwise resultListener gets a code-0 NUIError
     * before the base class handles back.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }

        resultListener?.invoke(NUIError(0, "", ""))
        super.onBackPressed()
    }

    /**
     * Builds the rows from the server policy list. Example: types 4 and 2 with adPolicy.enable
     * true give row 1 checked and row 4 checked only when the email status is 1, plus row 5 on
     * Android 12 and later. A list without type 4 still gets a default ad row.
     */
    private fun displayedAdInformationPolicies() {

        // With no activity, nothing is built and only a log line is written.
        val context = activity ?: run {
            ToyLog.dd("In displayedAdInformationPolicies, activity is null")
            return
        }

        showProgress()
        policyManagerDelegate.getPolicyListV2(context.applicationContext) { error, policyList ->
            hideProgress()
            // Unlike getPolicy's callback, this error is never null, and its own message is shown
            // in the alert that closes the dialog.
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                showAlertDialog(error.message, onClickListener = {
                    onBackPressed()
                })
                return@getPolicyListV2
            }

            // An empty list still yields an ad row, checked from pushPolicies alone, plus the
            // alarm guide. The ad row is added first and order 5 last, so no sort is needed.
            if (policyList.isEmpty()) {
                ToyLog.dd("policyList is empty. policyList:$policyList")

                // Example: adPolicy.enable true maps to 1, and checkPolicyStatus(1) is true. False
                // or a null adPolicy maps to 2, which is unchecked.
                val defaultStatus = checkPolicyStatus(
                    if (pushPolicies?.adPolicy?.enable == true) {
                        1
                    } else {
                        2
                    }
                )

                adInformationItems.add(
                    NUIAdInformationItem(
                        adInformationViewOrder = 1,
                        adInformationTitle = adPushTitle,
                        description = "",
                        isChecked = defaultStatus
                    )
                )

                addExactAlarmGuide(context)
                adInformationListAdapter.notifyDataSetChanged()

                return@getPolicyListV2
            }

            // Types other than 4, 1, 2 and 5 are skipped. A repeated type adds a second row, and
            // the field keeps the later policy.
            policyList.forEach { policy ->
                when (policy.type) {
                    // The server status of the ad policy is overwritten from
                    // pushPolicies.adPolicy.enable, so the row and adPushPolicy.status both follow
                    // the push settings, not the list.
                    4 -> {
                        adPushPolicy = policy
                        adPushPolicy?.let {
                            it.status =
                                if (pushPolicies?.adPolicy != null && pushPolicies?.adPolicy?.enable == true) {
                                    1
                                } else {
                                    2
                                }
                        }

                        adInformationItems.add(
                            NUIAdInformationItem(
                                adInformationViewOrder = 1,
                                adInformationTitle = adPushTitle,
                                description = "",
                                isChecked = checkPolicyStatus(policy = adPushPolicy?.status
                                    ?: 2)
                            )
                        )
                    }

                    // Phone-number and email rows keep the server status: 1 checks the row, and
                    // any other value leaves it unchecked.
                    1 -> {
                        phoneNumberPolicy = policy
                        adInformationItems.add(
                            NUIAdInformationItem(
                                adInformationViewOrder = 3,
                                adInformationTitle = phoneNumberCollectionTitle,
                                description = "",
                                isChecked = checkPolicyStatus(policy = policy.status)
                            )
                        )
                    }

                    2 -> {
                        emailPolicy = policy
                        adInformationItems.add(
                            NUIAdInformationItem(
                                adInformationViewOrder = 4,
                                adInformationTitle = emailCollectionTitle,
                                description = "",
                                isChecked = checkPolicyStatus(policy = policy.status)
                            )
                        )
                    }

                    // Night push also takes its status from pushPolicies.nightPolicy.enable. View
                    // order 2 places it directly below the ad row after sorting.
                    5 -> {
                        nightPushPolicy = policy

                        nightPushPolicy?.let {
                            it.status =
                                if (pushPolicies?.nightPolicy != null && pushPolicies?.nightPolicy?.enable == true) {
                                    1
                                } else {
                                    2
                                }

                            adInformationItems.add(
                                NUIAdInformationItem(
                                    adInformationViewOrder = 2,
                                    adInformationTitle = nightPushTitle,
                                    description = "",
                                    isChecked = checkPolicyStatus(policy = it.status)
                                )
                            )
                        }
                    }
                }
            }

            // Ensures an ad row exists even without a type 4 policy, defaulting from pushPolicies
            // as in the empty-list case. adPushPolicy stays null, so onClickAdPushButton skips its
            // terms step.
            if (adPushPolicy == null) {
                val defaultStatus = checkPolicyStatus(
                    if (pushPolicies?.adPolicy?.enable == true) {
                        1
                    } else {
                        2
                    }
                )
                adInformationItems.add(
                    NUIAdInformationItem(
                        adInformationViewOrder = 1,
                        adInformationTitle = adPushTitle,
                        description = "",
                        isChecked = defaultStatus
                    )
                )
            }

            // Only an explicit false disables and unchecks the night row. A null adPolicy makes
            // the comparison false and leaves the row as built.
            if (pushPolicies?.adPolicy?.enable == false) {
                setEnabledNightPushPolicy(false)
            }

            // The alarm guide goes in last; sortList then orders every row by view order and
            // redraws the list.
            addExactAlarmGuide(context)

            sortList()
        }
    }

    /**
     * Added only on Android 12 and later, where exact alarms need their own grant. The checked
     * state comes from canScheduleExactAlarms, onResume refreshes it, and onClickItem sends no
     * request for order 5.
     */
    private fun addExactAlarmGuide(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            adInformationItems.add(
                NUIAdInformationItem(
                    adInformationViewOrder = 5,
                    adInformationTitle = NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_exact_alarm_msg),
                    description = NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_exact_alarm_permission_desc),
                    isChecked = alarmManager.canScheduleExactAlarms()
                )
            )
        }
    }

    /**
     * sortBy on a MutableList is stable, so rows with equal view order keep their insertion order.
     * The list is then set as itemList and the whole RecyclerView is redrawn.
     */
    private fun sortList() {
        val adapter = adInformationListAdapter
        val adInformationList = this.adInformationItems
        if (adInformationList.size > 1) {
            adInformationList.sortBy { it.adInformationViewOrder }
        }
        adapter.itemList = adInformationList
        binding.simpleListView.adapter?.notifyDataSetChanged()
    }


    /**
     * Ad switch flow. It records terms agreement for the ad policy if needed, then sends the new
     * enable flag through setPushPolicy and rolls back on failure. adInformationItem.isChecked
     * already holds the wanted state, set by onClickItem.
     */
    private fun onClickAdPushButton(
        adInformationItem: NUIAdInformationItem
    ) {
        // When getPolicyStatus is not 1, the login terms whose termID appears in the policy's
        // termsList are marked agreed and sent through NXPTerms.agreeTermsWithoutUpdateToyToken.
        // This happens before, and apart from, the push request.
        this.adPushPolicy?.let { policy ->
            val loginTermsList = this.loginTermsList()

            val status = policyManagerDelegate.getPolicyStatus(loginTermsList, policy)
            if (status != 1) {
                val sessionTermsList = changeTermsAgreementStatus(loginTermsList, policy.termsList)
                NXPTerms.agreeTermsWithoutUpdateToyToken(sessionTermsList)
            }
        }

        // The snapshot is taken before setEnableAdPolicy changes pushPolicies, so a failed request
        // can restore the earlier object by parsing this string with NXPJsonUtil.
        val savedPushPolicies = pushPolicies.toString()

        // Without adPolicy there is nothing to send, so the flip made in onClickItem is undone and
        // the row is redrawn.
        if (pushPolicies?.adPolicy == null) {
            ToyLog.d(Push.PUSH, "Ad push policy is null")

            adInformationListAdapter.run {
                val index = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(index, adInformationItem)
            }
            return
        }

        showProgress()

        // The switch's new state is written into pushPolicies and sent whole; back presses are
        // ignored until the callback hides progress.
        pushPolicies?.setEnableAdPolicy(adInformationItem.isChecked)
        val context = activity
        policyManagerDelegate.setPushPolicy(context, pushPolicies) { error ->
            hideProgress()

            // On failure, pushPolicies returns to the snapshot, an error alert appears, and the
            // switch is flipped back.
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                pushPolicies = NXPJsonUtil.fromObject(
                    savedPushPolicies,
                    NUIPushPolicies::class.java
                )

                val errorMsg = NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_push_sms_error)
                showAlertDialog(errorMsg)

                adInformationListAdapter.run {
                    val index = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(index, adInformationItem)
                }

                return@setPushPolicy
            }

            // On success the night row follows the new ad state. Turning ad push off disables and
            // unchecks it; turning it on re-enables it and leaves it unchecked.
            val currentStatus = pushPolicies?.adPolicy?.enable ?: false
            setEnabledNightPushPolicy(currentStatus == true)

            // Keeps the 1/2 status of adPushPolicy in step with the flag just saved.
            adPushPolicy?.status =
                if (pushPolicies?.adPolicy != null && pushPolicies?.adPolicy?.enable == true) {
                    1
                } else {
                    2
                }

            val isPushReceiveOn = pushPolicies?.adPolicy?.enable ?: false
            // The confirmation uses the on or off template, filled by makeFormattedMessage with
            // the company name and today's date.
            val flagResID = if (isPushReceiveOn) {
                R.string.npres_push_receive_on
            } else {
                R.string.npres_push_receive_off
            }
            showAlertDialog(makeFormattedMessage(flagResID))
        }
    }

    /**
     * Finds the night row (view order 2), sets isEnabled and unchecks it when disabling. It then
     * writes the row into the adapter's itemList at the index of that view order and redraws only
     * that row. It stops after the first match, and with no night row it does nothing.
     */
    private fun setEnabledNightPushPolicy(isEnable: Boolean) {

        adInformationItems.forEach {
            if (it.adInformationViewOrder == 2) {
                it.isEnabled = isEnable

                if (!isEnable) {
                    it.isChecked = false
                }

                val index = adInformationListAdapter.itemList.indexOfFirst { item ->
                    item.adInformationViewOrder == it.adInformationViewOrder
                }

                adInformationListAdapter.run {
                    itemList[index] = it
                    notifyItemChanged(index)
                }

                return
            }
        }
    }

    /**
     * Night switch flow. It follows the ad flow, but keeps the earlier enable value in temp for
     * rollback instead of a JSON snapshot.
     */
    private fun onClickNightPushButton(
        adInformationItem: NUIAdInformationItem
    ) {
        this.nightPushPolicy?.let { policy ->

            val loginTermsList = this.loginTermsList()

            val status = policyManagerDelegate.getPolicyStatus(loginTermsList, policy)
            if (status != 1) {
                val sessionTermsList = changeTermsAgreementStatus(loginTermsList, policy.termsList)
                NXPTerms.agreeTermsWithoutUpdateToyToken(sessionTermsList)
            }
        }

        val nPolicy = pushPolicies?.nightPolicy
        if (nPolicy == null) {
            ToyLog.d(Push.PUSH, "Night push Policy is null")

            adInformationListAdapter.run {
                val index = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(index, adInformationItem)
            }
            return
        }

        // Example: enable true becomes false here, and setEnableNightPolicy gets the switch's new
        // state. If the request fails, nightPolicy.enable goes back to true and the switch is
        // flipped back on.
        nPolicy.apply {
            val temp = enable
            enable = !temp
            showProgress()

            pushPolicies?.setEnableNightPolicy(adInformationItem.isChecked)
            val context = activity
            policyManagerDelegate.setPushPolicy(context, pushPolicies) { error ->
                hideProgress()

                if (error.code != NXToyErrorCode.SUCCESS.code) {
                    pushPolicies?.nightPolicy?.enable = temp//rollback

                    val errorMsg = NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_push_sms_error)
                    showAlertDialog(errorMsg)

                    adInformationListAdapter.run {
                        val index = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = !adInformationItem.isChecked
                        notifyItemChanged(index, adInformationItem)
                    }
                    return@setPushPolicy
                }

                // On success the flipped enable flag sets the status (false gives 2, true gives 1)
                // and picks the on or off message.
                this@NUIAdInformationDialog.nightPushPolicy?.status =
                    if (!enable) {
                        2
                    } else {
                        1
                    }

                val flagResID = if (enable) {
                    R.string.npres_night_push_receive_on
                } else {
                    R.string.npres_night_push_receive_off
                }
                showAlertDialog(makeFormattedMessage(flagResID))
            }
        }
    }

    /**
     * Phone-number collection flow. When NXPGooglePlayGamesUtil.isHpePlatform returns true, it
     * shows a not-supported toast and reverts. Otherwise it checks terms status, the phone
     * permission and the number before calling put or delete. Every exit before a request reverts
     * the switch.
     */
    private fun onClickSmsButton(
        adInformationItem: NUIAdInformationItem
    ) {
        if (NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            ToyLog.dd("Not supported permission with GPG platform")

            val errorMsg = NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_common_not_supported_env)
            showToastWithPolicyEnabledError(errorMsg)

            adInformationListAdapter.run {
                val index = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(index, adInformationItem)
            }
            return
        }

        // Shared completion for put and delete. On success the returned status becomes
        // phoneNumberPolicy.status and picks the on (1) or off message. On failure the switch is
        // reverted. The two trailing Int values are unused.
        val resultListener: ((NUIError, Int, Int, Int) -> Unit) = { error, status, _, _ ->
            hideProgress()
            ToyLog.dd("validate policy result : $error")
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                val errorMsg = NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_push_sms_error)
                showAlertDialog(errorMsg)

                adInformationListAdapter.run {
                    val index = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(index, adInformationItem)
                }
            } else {
                phoneNumberPolicy?.status = status

                val flagResID = if (status == 1) {
                    R.string.npres_phone_collect_on
                } else {
                    R.string.npres_phone_collect_off
                }
                showAlertDialog(makeFormattedMessage(flagResID))
            }
        }

        // Runs after the number is read following a permission grant. Failure reverts the switch
        // and stores a false phone-number flag for the session user. Success deletes when the
        // policy is on and puts otherwise, showing progress once the request is sent.
        fun registerPhoneNumber(
            error: NUIError,
            phoneNumber: String
        ) {
            hideProgress()
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                val errorMsg = NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_phone_number_not_using_msg)
                showToastWithPolicyEnabledError(errorMsg)

                adInformationListAdapter.run {
                    val index = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(index, adInformationItem)
                }
                NXToyCommonPreferenceController.getInstance()
                    .setPhoneNumberFlag(NXToySessionManager.getInstance().session.userId, false)
                return
            }

            val isEnabled = this.phoneNumberPolicy?.status == 1
            if (isEnabled) {
                policyManagerDelegate.deletePhoneNumberPolicy(
                    phoneNumber,
                    resultListener
                )
            } else {
                policyManagerDelegate.putPhoneNumberPolicy(
                    phoneNumber,
                    resultListener
                )
            }
            showProgress()
        }

        // Callback of the permission notice dialog. A failing error skips reading the number and
        // takes registerPhoneNumber's failure path with an empty number; a null or success error
        // reads the number.
        fun submitPhoneNumber(error: NUIError?) {
            if (error != null && error.code != NXToyErrorCode.SUCCESS.code) {
                registerPhoneNumber(error, "")
            } else {
                showProgress()

                policyManagerDelegate.getPhoneNumberAfterGrantPermission(
                    activity,
                    ::registerPhoneNumber
                )
            }
        }

        // phoneNumberPolicy is asserted non-null. Row 3 is only created from a type 1 policy,
        // which also sets this field.
        val loginTermsList = this.loginTermsList()
        val policyStatus =
            policyManagerDelegate.getPolicyStatus(loginTermsList, this.phoneNumberPolicy!!)

        // The permission checked is READ_PHONE_STATE up to Android 10 and READ_PHONE_NUMBERS on
        // later versions.
        val isGranted =
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                NUIRuntimePermission.checkGrantedPermission(
                    activity,
                    Manifest.permission.READ_PHONE_STATE
                )
            } else {
                NUIRuntimePermission.checkGrantedPermission(
                    activity,
                    Manifest.permission.READ_PHONE_NUMBERS
                )
            }

        // Status 0 stops with the terms-not-available toast and reverts the switch.
        if (policyStatus == 0) {
            val errorMsg = NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_policy_terms_not_using_msg)
            showToastWithPolicyEnabledError(errorMsg)

            adInformationListAdapter.run {
                val index = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(index, adInformationItem)
            }
            return
        }

        // Status 2 needs a terms agreement first. A click while progress shows is reverted instead
        // of opening another dialog. After agreement, the permission notice leads into
        // submitPhoneNumber. FAILED_GET_PHONE_NUMBER gets a toast, and any other error gets an
        // alert.
        if (policyStatus == 2) {
            if (isShowingProgress()) {
                adInformationListAdapter.run {
                    val index = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(index, adInformationItem)
                }
                return
            }

            showProgress()
            // The policy's termsList is rebuilt from the login terms before it is passed to the
            // agreement dialog.
            val termsList = policyManagerDelegate.getPolicyTermsListFromLoginTermsList(
                loginTermsList,
                phoneNumberPolicy
            )
            phoneNumberPolicy?.termsList = termsList

            termsManagerDelegate.showTermsAgreementFromPolicyDialog(
                activity,
                phoneNumberPolicy?.termsList,
                loginTermsList
            ) { error ->
                hideProgress()

                if (error.code == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code) {
                    val errorMsg = NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_phone_number_not_using_msg)
                    showToastWithPolicyEnabledError(errorMsg)

                    adInformationListAdapter.run {
                        val index = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = !adInformationItem.isChecked
                        notifyItemChanged(index, adInformationItem)
                    }
                } else if (error.code != NXToyErrorCode.SUCCESS.code) {
                    val errorMsg = NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_push_sms_error)
                    showAlertDialog(errorMsg)

                    adInformationListAdapter.run {
                        val index = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = !adInformationItem.isChecked
                        notifyItemChanged(index, adInformationItem)
                    }
                } else {
                    // 약관 업데이트 완료
                    policyManagerDelegate.showPermissionNoticeDialog(
                        activity,
                        ::submitPhoneNumber
                    )
                }
            }
            return
        }

        // With terms in order but the permission missing, the permission notice dialog runs, and
        // its result arrives in submitPhoneNumber.
        if (!isGranted) {
            policyManagerDelegate.showPermissionNoticeDialog(
                activity,
                ::submitPhoneNumber
            )
            return
        }

        // Permission is already granted. An empty number reverts the switch with a toast;
        // otherwise the current status picks delete (status 1) or put.
        val phoneNumber = getPhoneNumber(applicationContext)
        if (phoneNumber.isEmpty()) {
            val errorMsg = NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_phone_number_not_using_msg)
            showToastWithPolicyEnabledError(errorMsg)

            adInformationListAdapter.run {
                val index = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(index, adInformationItem)
            }
            return
        }

        showProgress()
        val isEnabled = phoneNumberPolicy?.status == 1
        if (isEnabled) {
            policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, resultListener)
        } else {
            policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, resultListener)
        }
    }

    /**
     * Email collection flow. Turning off (status 1) deletes at once with no terms or address
     * checks. Turning on checks terms status and needs a session email, and status 2 first asks
     * for terms agreement before putEmailPolicy.
     */
    private fun onClickEmailButton(
        adInformationItem: NUIAdInformationItem
    ) {

        // Same shape as the phone completion: success stores the returned status and shows the on
        // or off message, and failure reverts the switch.
        val resultListener: ((NUIError, Int, Int, Int) -> Unit) = { error, status, _, _ ->
            hideProgress()
            ToyLog.dd("validate policy result : $error")
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                val errorMsg = NUILocaleManager.localizedContext(activity)
                    .getString(R.string.npres_push_sms_error)
                showAlertDialog(errorMsg)

                adInformationListAdapter.run {
                    val index = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(index, adInformationItem)
                }
            } else {
                emailPolicy?.status = status

                val flagResID = if (status == 1) {
                    R.string.npres_email_receive_on
                } else {
                    R.string.npres_email_receive_off
                }
                showAlertDialog(makeFormattedMessage(flagResID))
            }
        }

        // A null session email becomes empty. That blocks turning on, but the empty value is still
        // sent when deleting.
        val emailId = NXToySessionManager.getInstance().session.emailId ?: ""

        if (emailPolicy?.status == 1) {
            showProgress()
            policyManagerDelegate.deleteEmailPolicy(emailId, resultListener)
            return
        }

        val loginTermsList = this.loginTermsList()
        // emailPolicy is asserted non-null. Row 4 only exists when the list held a type 2 policy,
        // which also set this field.
        val policyStatus = policyManagerDelegate.getPolicyStatus(loginTermsList, emailPolicy!!)

        if (policyStatus == 0) {
            val errorMsg = NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_policy_terms_not_using_msg)
            showToastWithPolicyEnabledError(errorMsg)

            adInformationListAdapter.run {
                val index = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(index, adInformationItem)
            }
            return
        }

        if (emailId.isEmpty()) {
            ToyLog.dd("No email to collect.")

            val errorMsg = NUILocaleManager.localizedContext(activity)
                .getString(R.string.npres_email_can_not_activated_reception)
            showToastWithPolicyEnabledError(errorMsg)

            adInformationListAdapter.run {
                val index = adInformationItems.indexOf(adInformationItem)
                adInformationItem.isChecked = !adInformationItem.isChecked
                notifyItemChanged(index, adInformationItem)
            }
            return
        }

        // As with the phone number, a click during progress is reverted. After a successful
        // agreement, putEmailPolicy runs with progress shown again.
        if (policyStatus == 2) {
            if (isShowingProgress()) {
                adInformationListAdapter.run {
                    val index = adInformationItems.indexOf(adInformationItem)
                    adInformationItem.isChecked = !adInformationItem.isChecked
                    notifyItemChanged(index, adInformationItem)
                }
                return
            }

            showProgress()
            val termsList =
                policyManagerDelegate.getPolicyTermsListFromLoginTermsList(loginTermsList, emailPolicy)
            emailPolicy?.termsList = termsList

            termsManagerDelegate.showTermsAgreementFromPolicyDialog(
                activity,
                emailPolicy?.termsList,
                loginTermsList
            ) { error ->
                hideProgress()

                if (error.code != NXToyErrorCode.SUCCESS.code) {
                    val errorMsg = NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_push_sms_error)
                    showAlertDialog(errorMsg)

                    adInformationListAdapter.run {
                        val index = adInformationItems.indexOf(adInformationItem)
                        adInformationItem.isChecked = !adInformationItem.isChecked
                        notifyItemChanged(index, adInformationItem)
                    }
                } else {
                    policyManagerDelegate.putEmailPolicy(emailId, resultListener)
                    showProgress()
                }
            }
            return
        }

        // Terms status is neither 0 nor 2, so the email policy is turned on directly.
        showProgress()
        policyManagerDelegate.putEmailPolicy(emailId, resultListener)
    }

    /**
     * Format the message to display
     * @param stringResourcesId Resource ID
     * @return Message
     */
    private fun makeFormattedMessage(stringResourcesId: Int): String {
        val localizedContext = NUILocaleManager.localizedContext(activity)

        val formatter = localizedContext.getString(stringResourcesId)
        // NXStringUtil.formatString receives the company name first and today's date second,
        // formatted as yyyy.MM.dd, for the template's placeholders.
        val today = NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        // One authentication environment uses a fixed literal name. Every other value, including
        // null, uses the configured company name with the localized default as fallback, and that
        // result is asserted non-null.
        val companyName =
            if (NXPAuthenticationEnvironment.GAMANIA == currentAuthenticationEnvironment) {
                "Gamania"
            } else {
                NXPApplicationConfigManager.getInstance().getCompanyName(
                    NUILocaleManager.localizedContext(applicationContext)
                        .getString(R.string.npres_default_company_name)
                )!!
            }

        return NXStringUtil.formatString(formatter, companyName, today)
    }

    /**
     * Display toast messages
     * @param errorMessage Error message
     */

    private fun showToastWithPolicyEnabledError(errorMessage: String) {
        // An empty message shows no toast.
        if (errorMessage.isEmpty()) {
            return
        }
        NUIToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT)
    }

    /**
     * The alert is built in a new coroutine on the main dispatcher, so callers on any thread can
     * use it. Confirm runs onClickListener. Cancel runs onCancelListener if given, else
     * onClickListener with a null view, so error alerts that pass onBackPressed close the dialog
     * either way. A null activity shows nothing.
     */
    private fun showAlertDialog(
        resultMsg: String,
        onClickListener: View.OnClickListener? = null,
        onCancelListener: DialogInterface.OnCancelListener? = null
    ) {
        activity?.run {
            CoroutineScope(Dispatchers.Main).launch {
                val dialog = NUIAlertDialog(this@run)
                dialog.setMessage(resultMsg)
                dialog.setPositiveButton(
                    NUILocaleManager.localizedContext(this@run)
                        .getString(R.string.confirm)
                ) {
                    onClickListener?.onClick(it)
                }
                dialog.setOnCancelListener {
                    if (onCancelListener != null) {
                        onCancelListener.onCancel(it)
                    } else {
                        onClickListener?.onClick(null)
                    }
                }
                dialog.show()
            }
        }
    }

    /**
     * Entry point for every switch. Except for the alarm guide, events where the switch already
     * matches the item are ignored. Otherwise isChecked is flipped before dispatch, so each
     * handler sees the wanted state and reverts by flipping again. Order 5 flips with no request.
     */
    override fun onClickItem(v: CompoundButton, adInformationItem: NUIAdInformationItem) {
        if (adInformationItem.adInformationViewOrder != 5 && (v?.isChecked == adInformationItem.isChecked)) {
            return
        }

        // The switch is turned back on by the 600 ms timer alone, which does not wait for the
        // request started below.
        v?.isEnabled = false
        adInformationItem.isChecked = !adInformationItem.isChecked

        when (adInformationItem.adInformationViewOrder) {
            1 -> onClickAdPushButton(adInformationItem)
            2 -> onClickNightPushButton(adInformationItem)
            3 -> onClickSmsButton(adInformationItem)
            4 -> onClickEmailButton(adInformationItem)
        }

        CoroutineScope(Dispatchers.Main).launch {
            // 0.6초 딜레이 후, 토글 스위치가 클릭 되도록
            val delay = 600L
            delay(delay)
            v?.isEnabled = true
        }
    }

    /**
     * Obtain a list of terms (TOY)
     * @return List of terms
     */
    private fun loginTermsList(): List<NXToyTerm> {
        // A session with no login terms yields an empty list.
        return NXToySessionManager.getInstance().session.loginTermsList ?: emptyList()
    }

    /**
     * Marks each original term whose termID is in the policy list as agreed (isAgree = 1),
     * changing those objects in place, and returns the original list. Example: login terms A, B
     * and C with policy terms B give the same list with B agreed. Repeated termIDs in the policy
     * list collapse in the map, and a null original list gives an empty list.
     */
    private fun changeTermsAgreementStatus(
        originalTermsList: List<NXToyTerm>?,
        policyTermsList: List<NXToyTerm>?
    ): List<NXToyTerm> {

        val policyTermsListMap = policyTermsList?.associateBy { it.termID } ?: emptyMap()

        originalTermsList?.forEach {
            policyTermsListMap[it.termID]?.let { _ ->
                it.isAgree = 1
            }
        }

        return originalTermsList ?: emptyList()
    }

    /**
     * Only 1 means on; 2, 0 and every other value read as off.
     */
    private fun checkPolicyStatus(policy: Int): Boolean {
        return policy == 1
    }
}
