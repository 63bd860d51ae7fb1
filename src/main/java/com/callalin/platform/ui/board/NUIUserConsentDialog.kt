/*
 * Shows a consent popup built from a JSON string in the dialog arguments and reports the user's
 * choice through callbacks. newInstance stores the theme and the JSON in a Bundle, onCreate parses
 * the JSON into a result set, and activityCreated binds that result set to the layout and sets up
 * one or two buttons. A button tap sends an agree or disagree state through NUIOperate while a
 * progress overlay is shown, then invokes the success or failure callback and dismisses the
 * dialog. Orientation changes only adjust paddings, the maximum content height and the title
 * margin.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiUserConsentViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIUserConsentDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    /**
     * Full-size overlay that binding adds on top of the layout root; it starts GONE and only
     * appears once showProgress runs.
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
     * Inflated once, on first access from either createView or activityCreated, and reused after
     * that; the progress overlay is attached to the root here.
     */
    private val binding by lazy {
        NuiUserConsentViewBinding.inflate(LayoutInflater.from(activity), null, false).apply {
            (root as ViewGroup).addView(progressView)
        }
    }

    var failedCallback: ((error: NUIError) -> Unit)? = null

    /**
     * Receives the agreement status value and agreedAt from a successful request, with an empty
     * string when agreedAt is null.
     */
    var userConsentStateCallback: ((agreementStatus: Int, agreedAt: String) -> Unit)? = null

    private lateinit var userConsentResultSet: NXPGetConsentPopupResponse.ResultSet

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument falls back to "{}"; the !! throws if the parse returns null.
        userConsentResultSet = NXPJsonUtil.fromObject(
            arguments.getString(KEY_CONSENT_POPUP_INFO, "{}"),
            NXPGetConsentPopupResponse.ResultSet::class.java
        )!!
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return binding.root
    }

    override fun activityCreated() {
        binding.apply {
            setConsentPopupResultSet(userConsentResultSet)
            // Gives the layout the shared click listener; onSwallowClick treats btnPositive as
            // agree and any other view as disagree.
            setOnClickListener(clickListener)

            // A button_type of "1" hides the negative button and uses single_button_name; any
            // other value, including null, keeps both buttons and uses confirm_button_name. A
            // missing name yields empty button text.
            if (userConsentResultSet.button_type == BUTTON_TYPE_SINGLE) {
                binding.btnNegative.visibility = View.GONE
                binding.btnPositive.text = userConsentResultSet.contents_info?.single_button_name.orEmpty()
            } else {
                binding.btnPositive.text = userConsentResultSet.contents_info?.confirm_button_name.orEmpty()
            }

            // Applies the orientation-dependent layout once at creation; onConfigurationChanged
            // reapplies it on later rotations.
            setChangedOrientation(resources.configuration.orientation)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setChangedOrientation(newConfig.orientation)
    }

    /**
     * In portrait this gives a 30dp bottom padding, a 394dp maximum height and a 36dp title
     * margin; any other orientation gives 20dp, 300dp and 24dp. Top padding is always 12dp. The
     * layout params are assigned back so the views pick up the new values.
     */
    private fun setChangedOrientation(orientation: Int) {
        binding.apply {
            scrollViewContents.setPadding(
                0,
                12f.dpToPx().toInt(),
                0,
                if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                    30f.dpToPx().toInt()
                } else {
                    20f.dpToPx().toInt()
                }
            )

            (scrollViewContents.layoutParams as ConstraintLayout.LayoutParams).apply {
                matchConstraintMaxHeight =
                    if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                        394f.dpToPx().toInt()
                    } else {
                        300f.dpToPx().toInt()
                    }
            }.also { scrollViewContents.layoutParams = it }

            (tvTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                    36f.dpToPx().toInt()
                } else {
                    24f.dpToPx().toInt()
                }
            }.also { tvTitle.layoutParams = it }
        }
    }

    private val clickListener = object: NUIClickListener() {
        override fun onSwallowClick(view: View) {
            // Ignores taps while a request is running, so a second consent call cannot start.
            if(isShowingProgress()) return

            CoroutineScope(Dispatchers.Main).launch {
                val bAgree = (view.id == R.id.btnPositive)
                showProgress()

                // Suspends on the main dispatcher until the request finishes; a null
                // placement_code is sent as an empty string.
                val result = NUIOperate.setUserConsentState(userConsentResultSet.placement_code ?: "", bAgree)

                // Runs before both branches, so the overlay is cleared on success and on failure.
                hideProgress()

                result.onSuccess {
                    userConsentStateCallback?.invoke(
                        it.result.agreementStatus.value,
                        it.result.agreedAt ?: ""
                    )
                    dismiss()
                }

                result.onFailure {
                    // Turns the failure into an NUIError through NUIOperate using the application
                    // context, then dismisses exactly as on success.
                    failedCallback?.invoke(NUIOperate.getUserConsentStateErrorResult(activity.applicationContext, it as NXPError))
                    dismiss()
                }
            }
        }
    }

    companion object {
        const val TAG = "NUIUserConsentDialog"
        private const val BUTTON_TYPE_SINGLE = "1"
        private const val KEY_CONSENT_POPUP_INFO = "consentPopupInfo"

        /**
         * Only stores the raw JSON string; it is parsed later in onCreate.
         */
        fun newInstance(activity: Activity, consentPopupInfo: String): NUIUserConsentDialog {
            val dialog = NUIUserConsentDialog()

            val args = Bundle()
            args.putInt(
                KEY_THEME,
                getToyDefaultTheme(
                    activity
                )
            )
            args.putString(KEY_CONSENT_POPUP_INFO, consentPopupInfo)
            dialog.arguments = args
            return dialog
        }
    }
}
