/*
 * Shows a themed dialog that lists user consent items and lets the user toggle the consent state
 * of switch-type items against a remote service. newInstance packs the theme, title and a JSON
 * string of items into the arguments. onCreate parses that JSON into userConsentInfoList.
 * activityCreated loads the current state of each toggle item and only then attaches the adapter.
 * The adapter reports taps through two callbacks: one opens a link, the other sends a new consent
 * value. While progress is showing, back presses and new toggle requests are ignored.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.board.adapter.NUIUserConsentListAdapter
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIUserConsentListDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    private lateinit var title: String

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_USER_CONSENT_INFO = "userConsentInfo"
        const val TAG = "NUIUserConsentListDialog"

        /**
         * NUIUserConsentListDialog 생성하기
         */
        fun newInstance(
            activity: Activity,
            title: String,
            userConsent: String,
        ): NUIUserConsentListDialog {
            // userConsent must be a JSON array of UserConsentInfo objects, because onCreate parses
            // it as a list.
            val fragment = NUIUserConsentListDialog()
            val args = Bundle()
            args.putInt(
                KEY_THEME,
                NUIDialogBase.getToyDefaultTheme(activity)
            )
            args.putString(KEY_TITLE, title)
            args.putString(KEY_USER_CONSENT_INFO, userConsent)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * The adapter receives these same objects as its items, so changes to their agreement values
     * show up whenever a row is rebound.
     */
    internal lateinit var userConsentInfoList :List<UserConsentInfo>

    /**
     * This full-size overlay starts hidden and is first created when binding is first read.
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
     * The layout is inflated without a parent, and the progress bar is added as the root's last
     * child so it draws above the list.
     */
    internal val binding: NuiUserConsentListViewBinding by lazy {
        val binding =
            NuiUserConsentListViewBinding.inflate(LayoutInflater.from(activity), null, false)

        (binding.root as ViewGroup).addView(progressView)
        binding
    }

    /**
     * The link opens in a new task. Failures such as having no app to handle the URL are only
     * logged, so the dialog stays open.
     */
    private fun openExternalLinkCallback(): ((String) -> (Unit)) = { url ->
        try {
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(webIntent)
        } catch (e: Exception) {
            ToyLog.dd("Exception occurred while openExternalLink :$e")
            e.printStackTrace()
        }
    }

    /**
     * The adapter calls this with a placement code, the wanted value and the tapped row's
     * position. On success, every entry with that code takes the server's status, and only the
     * other rows are refreshed. For example, if code A sits at rows 0 and 2 and row 0 is tapped,
     * only row 2 is notified.
     */
    private fun dataConsentStateCallback(): ((String, Boolean, Int) -> Unit) = { placementCode, isConsent, position ->
        if (!isShowingProgress()) {
            showProgress()
            CoroutineScope(Dispatchers.Main).launch {
                NUIOperate.setUserConsentState(placementCode.toString(), isConsent).onSuccess { response ->
                    hideProgress()
                    userConsentInfoList.forEachIndexed { index, userConsentInfo ->
                        if (userConsentInfo.placementCode == placementCode) {
                            userConsentInfo.agreement = response.result.agreementStatus.value
                            if (position != index) {
                                binding.recyclerViewConsentList.adapter?.notifyItemChanged(index)
                            }
                        }
                    }
                }.onFailure { e ->
                    hideProgress()
                    binding.recyclerViewConsentList.adapter?.notifyItemChanged(position) //수신동의 버튼 상태 되돌리기
                    // The failure is expected to be an NXPError, because its errorCode selects the
                    // toast text.
                    showErrorToast((e as NXPError).errorCode)
                }
            }

        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title becomes an empty string.
        title = arguments.getString(KEY_TITLE, "")
        val type = TypeToken.getParameterized(List::class.java, UserConsentInfo::class.java).type
        // Gson needs the runtime type List<UserConsentInfo> built here, because generic types are
        // erased. A null parse result becomes an empty list.
        userConsentInfoList = NXPJsonUtil.fromObject<List<UserConsentInfo>>(arguments.getString(KEY_USER_CONSENT_INFO, "{}"), type) ?: emptyList()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun activityCreated() {
        // The title bar's start icon closes the dialog.
        binding.userConsentListTitle.commonTitleBarInfo = NUICommonTitleBarInfo(
            title,
            4,
            startIconClick = object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    dismiss()
                }
            }
        )

        CoroutineScope(Dispatchers.Main).launch {
            showProgress()
            val toggleList = userConsentInfoList.filter { it.buttonType == "TOGGLE_SWITCH_BUTTON" }
            // States are fetched one at a time. The first failure sets every toggle item to
            // Unknown, even ones already loaded, shows one toast and stops the loop.
            for (userConsentInfo in toggleList) {
                val result = NUIOperate.getUserConsentState(userConsentInfo.placementCode.toString())
                result.onSuccess { response ->
                    userConsentInfo.agreement = response.result.agreementStatus.value
                }
                val e = result.exceptionOrNull()
                if (e != null) {
                    // 하나라도 실패하면 모든 토글 항목을 알 수 없음 상태로 표시
                    toggleList.forEach { toggleInfo ->
                        toggleInfo.agreement = NXPUserConsentAgreementStatus.Unknown.value
                    }
                    showErrorToast((e as NXPError).errorCode)
                    break
                }
            }
            // The list is still built after a failure, so its rows show the Unknown state instead
            // of an empty screen.
            hideProgress()

            // The adapter is attached only after loading ends, so the first bind already shows the
            // fetched states.
            binding.recyclerViewConsentList.adapter = NUIUserConsentListAdapter(
                items = userConsentInfoList,
                openExternalLinkCallback = openExternalLinkCallback(),
                setDataConsentStateCallback = dataConsentStateCallback()
            )
            binding.recyclerViewConsentList.layoutManager = LinearLayoutManager(activity.applicationContext)
            binding.recyclerViewConsentList.setHasFixedSize(true)
            binding.recyclerViewConsentList.addItemDecoration(
                DividerItemDecoration(
                    activity.applicationContext,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
    }

    /**
     * Gson fills the annotated fields from snake_case keys. agreement is not one of them; it
     * starts as None and is later set from server responses.
     */
    data class UserConsentInfo (
        @SerializedName("button_type") val buttonType : String,
        @SerializedName("external_button_name") val buttonName : String,
        @SerializedName("external_button_url") val buttonUrl : String,
        @SerializedName("sub_title") val subtitle : String,
        @SerializedName("consent_popup_no") val popupId : String,
        @SerializedName("description") val description : String,
        @SerializedName("consent_popup_placement_code") val placementCode : String,
        var agreement: Int = NXPUserConsentAgreementStatus.None.value
    )

    /**
     * Closing is blocked while progress shows, so an in-flight request cannot outlive the dialog.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Network error codes get the check-network message and all other codes get the generic
     * failure text, both read from the localized context.
     */
    internal fun showErrorToast(errorCode: Int) {
        var textId = R.string.npres_request_failed
        if (NXPNetworkUtil.isNetworkError(errorCode)) {
            textId = R.string.npres_check_network
        }

        NUIToastUtil.show(
            activity,
            NUILocaleManager.localizedContext(applicationContext).getString(textId),
            Toast.LENGTH_LONG
        )
    }

    /**
     * The visibility change is posted to the main dispatcher, so it runs on a later main-thread
     * turn rather than during this call.
     */
    override fun showProgress() {
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.VISIBLE
        }
    }

    /**
     * Like showProgress, this posts the change to the main dispatcher, so callers on any thread
     * can use it.
     */
    override fun hideProgress() {
        CoroutineScope(Dispatchers.Main).launch {
            progressView.visibility = View.GONE
        }
    }
}
