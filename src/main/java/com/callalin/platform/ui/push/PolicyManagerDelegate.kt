/*
 * Lets the push and policy screens reach policy, push, phone and email operations through an
 * interface, so they work with whatever implementation is passed in. Every result comes back
 * through a callback carrying an NUIError. The phone and email calls also deliver three integers.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.session.model.NXToyTerm
import com.callalin.platform.ui.model.NUIError

/**
 * The policy operations the push menu and the open API policy screens need; NXPPolicyManager
 * implements them.
 */
interface PolicyManagerDelegate {
    fun getPolicyListV2(context: Context, listener: (NUIError, List<NXPPolicy>) -> Unit)

    /**
     * @return PolicyStatus {0:None, 1:Agree, 2:Disagree}
     */
    fun getPolicyStatus(signUpTermsList: List<NXToyTerm>?, policy: NXPPolicy): Int

    /**
     * Here both the signup terms list and the policy may be null, unlike the policy in
     * getPolicyStatus; the returned list is always non-null.
     */
    fun getPolicyTermsListFromLoginTermsList(signUpTermsList: List<NXToyTerm>?, policy: NXPPolicy?): List<NXToyTerm>

    fun setPushPolicy(context: Context, policies: NUIPushPolicies?, function: (NUIError) -> Unit)

    fun deletePhoneNumberPolicy(phoneNumber: String, result: (NUIError, Int, Int, Int) -> Unit)

    fun putPhoneNumberPolicy(phoneNumber: String, result: (NUIError, Int, Int, Int) -> Unit)

    fun getPhoneNumberAfterGrantPermission(activity: Activity, listener: (NUIError, String) -> Unit)

    fun showPermissionNoticeDialog(activity: Activity, listener: (NUIError) -> Unit)

    fun deleteEmailPolicy(emailId: String, result: (NUIError, Int, Int, Int) -> Unit)

    fun putEmailPolicy(emailId: String, result: (NUIError, Int, Int, Int) -> Unit)
}
