/*
 * Chooses the first funds settlement dialog from the policy status and wires it to the caller's
 * callback. The age check dialog gets a validation hook that sends the birth day to the policy
 * manager. The hook turns the server's answer into a code, a text and a menu type. The item
 * confirm dialog gets only the terms.
 */
package com.callalin.platform.ui.policy.fundssettlement

import android.app.Activity
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.policy.NXPPolicyManager
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult

/**
 * The funds settlement screens for a purchase: a user who has not agreed (status 2) confirms
 * their birth month first, then the parent consent or the item confirmation the server's answer
 * asks for; a user who agreed (status 1) confirms the item only. The last screen's result goes to
 * the callback.
 */
class NUIFundsSettlement {

    fun showFundsSettlement(
        activity: Activity,
        policy: NXPPolicy,
        itemName: String,
        productNames: List<String>,
        productId: String,
        callback: (NXToyResult) -> Unit
    ) {
        when (policy.status) {
            NXPPolicy.POLICY_DISAGREE -> {
                NUIFundsSettlementAgeCheckDialog.newInstance(activity, itemName, productNames, "").apply {
                    setPolicyTerms(policy.termsList)
                    // menuType is the result's isSubscription value; it is -1 when the result is
                    // not a funds settlement result or carries no value. A null error text is
                    // passed on as an empty string.
                    setPolicyValidation { context, birthDay, validationResult ->
                        NXPPolicyManager.getInstance().putFundsSettlementPolicy(context, birthDay) { result ->
                            val menuType = (result as? NXToyFundsSettlementPolicyResult)?.result?.isSubscription ?: -1
                            validationResult(result.errorCode, result.errorText ?: "", menuType)
                        }
                    }
                    setResultListener(callback)
                    showDialog(activity, NUIFundsSettlementAgeCheckDialog.TAG)
                }
            }
            NXPPolicy.POLICY_AGREE -> {
                NUIFundsSettlementItemConfirmDialog.newInstance(activity, itemName, productNames, "").apply {
                    setPolicyTerms(policy.termsList)
                    setResultListener(callback)
                    showDialog(activity, NUIFundsSettlementItemConfirmDialog.TAG)
                }
            }
            else -> {
                // Statuses other than agree and disagree skip every dialog, so the caller receives
                // success, tagged as the policy list request, without any screen.
                callback(NXToyResult(NXToyErrorCode.SUCCESS.code, "", "", NXToyRequestTag.GetPolicyList.value))
            }
        }
    }
}
