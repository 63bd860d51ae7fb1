/*
 * Runs the sign-up screen that creates an Arena account and links it to a previous account during
 * migration. The create button caches the email and a SHA-512 hash of the password, then asks
 * signUpViewModel to create or fetch the account. A single observer follows the view model's
 * observables through the rest of the flow: email verification, then account linking, then the
 * completion screen. A separate branch shows an error when the account cannot be linked. The
 * observers are attached in onViewCreated and removed in onDestroyView, so events that happen
 * while no view exists are not handled.
 */
package com.callalin.platform.ui.auth.migration.arena.fragment

import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.toCharArray
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo
import com.callalin.platform.ui.auth.migration.arena.setErrorMessage
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaSignUpViewModel
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIPendingSignUpUser
import com.callalin.platform.ui.auth.util.NUIArenaUtil
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.databinding.NuiArenaAccountSignUpViewBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.getAttributeData
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo
import java.util.Arrays

internal class NUIArenaAccountSignUpFragment : NUIFragment() {

    internal companion object {
        /**
         * Bundle keys for the previous GUID and member ID; linkAccount reads these back from the
         * arguments.
         */
        private const val ARGUMENT_PREV_GUID = "prevGuid"
        private const val ARGUMENT_PREV_MEMBER_ID = "prevMemberID"

        /**
         * The GUID and member ID go into arguments, but currentUser is a plain field that is not
         * saved in the bundle; the system never restores this screen (its dialog, restored, drops
         * its saved screens and closes), so the completion branch always finds it set.
         */
        fun newInstance(
            prevGuid: String,
            prevMemberID: String,
            currentUser: NUIMigrationNoticeInfo.NUICurrentUser
        ): NUIArenaAccountSignUpFragment {
            return NUIArenaAccountSignUpFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_PREV_GUID, prevGuid)
                    putString(ARGUMENT_PREV_MEMBER_ID, prevMemberID)
                }
                this.currentUser = currentUser
            }
        }
    }

    /**
     * Each fragment instance owns its own view model, and every observer below watches this
     * instance.
     */
    val signUpViewModel = NUIArenaSignUpViewModel()
    /**
     * Only newInstance sets this field, and only the didCompleteMigration branch reads it; reading
     * it before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var currentUser: NUIMigrationNoticeInfo.NUICurrentUser

    /**
     * Set on each create click and read later by the verification, fetch and completion steps;
     * orEmpty turns a null value into an empty string.
     */
    var emailCache: String? = null
    /**
     * Keeps the password hash so that the verification completion block can call fetchUserInfo
     * again without asking for the password; it is cleared as soon as a pending user arrives.
     */
    var encryptedPasswordCache: String? = null

    internal var binding: NuiArenaAccountSignUpViewBinding? = null

    /**
     * One callback serves all five observables. It tells them apart by comparing the sender's
     * identity with each view-model field, so each field must stay the same object for the life of
     * the fragment.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            if (sender == signUpViewModel.isLoading) {
                // If getProgressController returns null, the loading state changes nothing on
                // screen.
                getProgressController()?.let {
                    if ((sender as ObservableBoolean).get()) {
                        it.showProgress()
                    } else {
                        it.hideProgress()
                    }
                }
            } else if (sender == signUpViewModel.error) {
                val error = (sender as ObservableField<NUIError>).get()
                // Only the need-email-verification code is handled here; any other error code
                // falls through with no action in this observer.
                if (error?.code == AuthErrorCode.ArenaAuthNeedEmailVerification.value) {
                    ToyLog.dd("move to NUIArenaAccountEmailVerificationFragment: $this")

                    // When verification completes, the block leaves the verification screen and
                    // then fetches user info with the cached email and hash. A result from that
                    // fetch comes back through pendingSignUpUser.
                    val fragment = NUIArenaAccountEmailVerificationFragment.newInstance(
                        email = emailCache.orEmpty(),
                        completionBlock = {
                            getNavigationController()?.back()
                            val pref = NXToyCommonPreferenceController.getInstance()
                            ToyLog.dd("fetchUserInfo, emailLength:${emailCache?.length}, encryptedPWLength:${encryptedPasswordCache?.length}}")
                            signUpViewModel.fetchUserInfo(
                                emailID = emailCache.orEmpty(),
                                encryptedPassword = encryptedPasswordCache.orEmpty(),
                                uuid = pref.getUUID(),
                                uuid2 = pref.getUUID2()
                            )
                        }
                    )
                    getNavigationController()?.navigate(fragment)
                }
            } else if (sender == signUpViewModel.pendingSignUpUser) {
                val user = (sender as ObservableField<NUIPendingSignUpUser>).get()
                user?.let {
                    // The hash is no longer needed once a pending user exists, because linking
                    // uses only member IDs.
                    encryptedPasswordCache = null
                    // Links the new member ID to the previous GUID and member ID taken from the
                    // arguments; a missing argument becomes an empty string.
                    signUpViewModel.linkAccount(
                        memberID = it.memberID,
                        prevGuid = arguments.getString(ARGUMENT_PREV_GUID).orEmpty(),
                        prevMemberID = arguments.getString(ARGUMENT_PREV_MEMBER_ID).orEmpty()
                    )
                }
            } else if (sender == signUpViewModel.didCompleteMigration) {
                // Only a change to true opens the completion screen; a reset to false is ignored.
                if ((sender as ObservableBoolean).get()) {
                    val fragment = NUIArenaAccountMigrationCompletionFragment.newInstance(
                        emailAccountID = emailCache.orEmpty(),
                        tpaEmail = currentUser.email,
                        tpaProviderCode = currentUser.providerCode
                    )
                    getNavigationController()?.navigate(fragment)
                }
            } else if (sender == signUpViewModel.arenaAccountLinkedGuid) {
                (sender as ObservableField<String>).get()?.let {
                    // Shows the error only while the binding exists; a linked GUID that arrives
                    // after the view is gone is dropped.
                    binding?.apply {
                        val message =
                            NUILocaleManager.localizedContext(applicationContext).getString(
                                R.string.npres_auth_arena_account_can_not_link_error_message
                            )
                        setErrorMessage(errorTextView, message)
                    }
                }
            }
        }
    }

    /**
     * The create button and the terms and privacy links share this listener. The links reach it
     * through createClickableSpan, which first stores a Uri in the view's tag.
     */
    internal val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {

            if (view.id == R.id.createBtn) {
                binding?.apply {
                    // Stores the email before hashing, so later steps use exactly what the user
                    // typed when the button was pressed.
                    emailCache = emailComponent.inputEditText.text.toString();

                    // Hash the password, then wipe the plain text and bytes
                    val passwordText = passwordComponent.inputEditText.text!!
                    val passwordTextCharArray = passwordText.toCharArray()
                    // Clears the password field's Editable as soon as its characters are copied,
                    // so the field is empty after the click.
                    passwordText.clear()

                    val plainPwByteArray = NXByteUtil.charArrayToBytes(passwordTextCharArray)
                    encryptedPasswordCache = NXCrypto.sha512(plainPwByteArray)
                    // Zeroes the plain byte copy once the hash has been computed; only the hex
                    // string stays in encryptedPasswordCache.
                    Arrays.fill(plainPwByteArray, 0.toByte())

                    val pref = NXToyCommonPreferenceController.getInstance()
                    // The non-null assertion holds because the hash was assigned two lines above.
                    // The view model reports its result through isLoading, error and
                    // pendingSignUpUser.
                    signUpViewModel.createOrGet(
                        emailID = emailCache.orEmpty(),
                        encryptedPassword = encryptedPasswordCache!!,
                        uuid = pref.getUUID(),
                        uuid2 = pref.getUUID2(),
                        locale = pref.getLocale()
                    )
                }
            } else {
                (view.tag as? Uri)?.let {
                    // Any other view opens the web dialog only if its tag holds a Uri; clicks with
                    // no tag or a different tag do nothing.
                    showWeb(it.toString())
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With attachToParent set to false, the container is used only for layout params; the
        // fragment framework adds the root view itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.nui_arena_account_sign_up_view,
            container,
            false
        )

        // Returns null if inflation gave no binding.
        return binding?.root
    }

    /**
     * Opens the URL in a web dialog without a title bar, attached to the current activity.
     */
    fun showWeb(urlString: String) {
        val web = NUIWebInfo(urlString).apply {
            hasTitleBar = false
        }
        val dialog = NUIWebDialog.newInstance(activity, web, true)
        dialog.showDialog(activity, "NUIWebDialog")
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(
        view: View?,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            signUpViewModel.apply {
                // The callbacks are added before the first value is set, so the loading and error
                // changes from the first createOrGet call are not missed.
                isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
                error.addOnPropertyChangedCallback(propertyChangeObserver)
                pendingSignUpUser.addOnPropertyChangedCallback(propertyChangeObserver)
                didCompleteMigration.addOnPropertyChangedCallback(propertyChangeObserver)
                arenaAccountLinkedGuid.addOnPropertyChangedCallback(propertyChangeObserver)
            }
            // Passing the view model to the layout lets it bind to its observables.
            viewModel = signUpViewModel

            // All visible strings come from the locale-adjusted context, not the default
            // resources, so the screen follows the app's chosen language.
            NUILocaleManager.localizedContext(applicationContext).apply {
                titleTextView.text = getString(R.string.npres_account_creation_text)
                subTitleTextView.text = getString(R.string.npres_nexon_account_creation_label_text)
                emailComponent.apply {
                    inputEditText.apply {
                        hint = getString(R.string.npres_auth_arena_email_hint)
                        inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or
                                EditorInfo.IME_ACTION_NEXT or
                                EditorInfo.IME_FLAG_FORCE_ASCII
                        // Focus starts on the email field so the keyboard opens there;
                        // IME_ACTION_NEXT then moves the user on to the password.
                        requestFocus()
                    }
                }
                passwordComponent.apply {
                    inputEditText.apply {
                        hint = getString(R.string.npres_auth_arena_signup_password_hint)
                        inputType = InputType.TYPE_CLASS_TEXT or
                                InputType.TYPE_TEXT_VARIATION_PASSWORD
                        imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or
                                EditorInfo.IME_ACTION_DONE or
                                EditorInfo.IME_FLAG_FORCE_ASCII
                    }
                }
                createBtn.apply {
                    setOnClickListener(clickHandler)
                    text = getString(R.string.npres_create_account_and_play_button_text)
                }
                // LinkMovementMethod is what sends taps on the ClickableSpans below to their
                // onClick.
                termsNoticeTextView.movementMethod = LinkMovementMethod.getInstance()
                termsNoticeTextView.text =
                    getString(R.string.npres_auth_arena_terms_privacy_policy_text).let {
                        SpannableString(it).apply {
                            var intentionStart = 0
                            var intentionEnd = 0
                            var target = getString(R.string.npres_auth_arena_terms_of_use_link)
                            // Each link covers the first occurrence of its label in the full
                            // notice. For example, in "Agree to Terms and Privacy" with the target
                            // "Terms", indexOf gives 9 and the end is 9 + 5 = 14.
                            intentionStart = indexOf(target)
                            intentionEnd = intentionStart + target.length
                            setSpan(
                                createClickableSpan {
                                    // Sets the tag on the tapped view just before clickHandler
                                    // reads it, so the same TextView can carry either the terms
                                    // URL or the policy URL.
                                    it.tag = Uri.parse(NUIArenaUtil.getTermURL())
                                },
                                intentionStart,
                                intentionEnd,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            target = getString(R.string.npres_auth_arena_privacy_policy_link)
                            intentionStart = indexOf(target)
                            intentionEnd = intentionStart + target.length
                            setSpan(
                                createClickableSpan {
                                    it.tag = Uri.parse(NUIArenaUtil.getPolicyURL())
                                },
                                intentionStart,
                                intentionEnd,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
            }
        }
    }

    /**
     * Builds an underlined span in the theme's on-surface color. On a tap it runs clickAction
     * first and then forwards the view to clickHandler, and this order is what lets the tag be set
     * in time.
     */
    private fun createClickableSpan(clickAction: (view: View) -> Unit): ClickableSpan =
        object : ClickableSpan() {
            override fun onClick(view: View) {
                clickAction(view)
                clickHandler.onClick(view)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.isUnderlineText = true
                // getAttributeData reads the color from the activity's theme each time the span is
                // drawn.
                textPaint.color = getAttributeData(activity, R.attr.toyColorOnSurface)
            }
        }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so that no observer branch touches views that have been destroyed.
        binding = null
        // Removes exactly the callbacks added in onViewCreated; the view model outlives the view,
        // and an observer left attached would keep navigating after the view is gone.
        signUpViewModel.apply {
            isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
            pendingSignUpUser.removeOnPropertyChangedCallback(propertyChangeObserver)
            didCompleteMigration.removeOnPropertyChangedCallback(propertyChangeObserver)
            arenaAccountLinkedGuid.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }
}
