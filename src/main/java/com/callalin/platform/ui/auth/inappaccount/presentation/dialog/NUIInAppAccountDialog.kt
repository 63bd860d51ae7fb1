/*
 * Shows the in-app account screen in a navigation dialog and turns its outcome into at most one
 * call on the caller's Callback. newInstance puts the theme in the arguments and keeps the login
 * view delegate. Every NUIFragment passed to navigate gets the shared fragmentCallback, which
 * turns a session into a ToyLoginResult or passes on an error, then dismisses the dialog. Any
 * other close is reported as a user-cancel error. The callback field is cleared before it is
 * invoked, so the first of success, failure or cancel wins and any later outcome is dropped.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.dialog

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.auth.inappaccount.toToyLoginResult
import com.callalin.platform.ui.auth.inappaccount.domain.model.InAppAccountError
import com.callalin.platform.ui.auth.inappaccount.presentation.fragment.NUIInAppAccountFragment
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.NUIFragmentCallback
import com.callalin.platform.ui.base.NUINavigationDialogBase
import com.callalin.platform.ui.model.NUIError

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

class NUIInAppAccountDialog : NUINavigationDialogBase() {
    interface Callback {
        fun onComplete(loginResult: ToyLoginResult)
        fun onFailure(error: NUIError)
    }

    /**
     * The first dispatch clears this field, so each assignment receives one outcome at most.
     */
    var callback: Callback? = null
    /**
     * Only newInstance assigns this, because the setter is private.
     */
    var loginViewDelegate: NUILoginViewDelegate? = null
        private set

    private val fragmentCallback: NUIFragmentCallback = object : NUIFragmentCallback {
        override fun onSuccess(result: Any) {
            // A result that is not a session becomes a default ToyLoginResult() instead of a
            // failure.
            val converted = if (result is NXToySession) {
                result.toToyLoginResult()
            } else {
                ToyLoginResult()
            }
            // Dispatching before dismiss uses up the callback first. A close event that follows
            // finds callback null and sends no cancel.
            dispatchSuccess(converted)
            dismiss()
        }

        override fun onFailure(error: NUIError) {
            dispatchFailure(error)
            dismiss()
        }
    }

    companion object {
        const val TAG = "NUIInAppAccountDialog"

        @JvmStatic
        fun newInstance(activity: Activity, loginViewDelegate: NUILoginViewDelegate): NUIInAppAccountDialog {
            return NUIInAppAccountDialog().also { dialog ->
                dialog.arguments = Bundle().apply {
                    // The theme is taken from the activity at creation time and stored in the
                    // arguments under KEY_THEME.
                    putInt(KEY_THEME, NUIDialogBase.getToyDefaultTheme(activity))
                }
                dialog.loginViewDelegate = loginViewDelegate
            }
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The title text auto-sizes between 8sp and 18sp in 1sp steps, so a longer title shrinks
        // to fit.
        return super.createView(inflater, container).also { view ->
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                view.findViewById<TextView>(R.id.title), 8, 18, 1, TypedValue.COMPLEX_UNIT_SP
            )
        }
    }

    override fun onCreateRootFragment(args: Bundle?): NUIFragment {
        return NUIInAppAccountFragment.newInstance()
    }

    /**
     * This runs for every close source. If a success or failure was already dispatched, callback
     * is null and no cancel is sent.
     */
    override fun willCloseDialog(source: NUINavigationDialogBase.CloseEventSource, sourceFragment: Fragment?) {
        // 콜백이 존재할 경우 닫기 이벤트를 사용자 취소로 전달
        if (callback != null) {
            ToyLog.dd("inAppAccountDialog:cancelled")
            dispatchFailure(InAppAccountError.inAppAccountUserCanceled())
        }
    }

    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        // 프래그먼트 Listener에 NUIFragmentCallback 지정
        if (fragment is NUIFragment) {
            // The callback is attached before super.navigate, so the fragment can report its
            // result once it is shown.
            fragment.setFragmentCallback(fragmentCallback)
        }
        super.navigate(fragment, addToBackStack)
    }

    private fun dispatchSuccess(loginResult: ToyLoginResult) {
        // The callback is copied and the field cleared before the call, so a dismiss or close
        // during onComplete cannot deliver a second outcome.
        val localCallback = callback ?: return
        callback = null
        localCallback.onComplete(loginResult)
    }

    private fun dispatchFailure(error: NUIError) {
        val localCallback = callback ?: return
        callback = null
        localCallback.onFailure(error)
    }

    /**
     * This uses the same take-and-clear step as the dispatch methods, but receives the call to
     * make as a lambda.
     */
    private fun consumeCallback(action: (Callback) -> Unit) {
        val localCallback = callback
        if (localCallback != null) {
            callback = null
            action(localCallback)
        }
    }
}
