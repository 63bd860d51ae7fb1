package com.callalin.platform.ui.policy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCollectionsUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil;
import com.callalin.core_ktx.core.utils.NXPJsonUtil;
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.stat.NXPNXLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.terms.NXPTermsManager;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.policy.email.NXPEmailPolicyImplV2;
import com.callalin.platform.ui.policy.fundssettlement.NUIFundsSettlement;
import com.callalin.platform.ui.policy.fundssettlement.NXPFundsSettlementPolicy;
import com.callalin.platform.ui.policy.fundssettlement.NXPFundsSettlementPolicyImplV2;
import com.callalin.platform.ui.policy.fundssettlement.legacy.NPFundsSettlementDialog;
import com.callalin.platform.ui.policy.fundssettlement.legacy.NPFundsSettlementItemConfirmDialog;
import com.callalin.platform.ui.policy.openapi.NPNexonOpenApiPolicy;
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes;
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission;
import com.callalin.platform.ui.policy.phonenumber.NXPPhoneNumberPolicy;
import com.callalin.platform.ui.policy.phonenumber.NXPPhoneNumberPolicyImplV2;
import com.callalin.platform.ui.push.NUIPush;
import com.callalin.platform.ui.push.NUIPushErrorCode;
import com.callalin.platform.ui.push.NUIPushPolicies;
import com.callalin.platform.ui.push.NUIPushPolicy;
import com.callalin.platform.ui.push.PolicyManagerDelegate;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;

public class NXPPolicyManager implements PolicyManagerDelegate {

    /**
     * Declared volatile so a thread that reads it outside the lock in getInstance sees a fully
     * constructed manager rather than a partly published reference.
     */
    private volatile static NXPPolicyManager instance;

    public static NXPPolicyManager getInstance() {
        // Double Checked Locking based Singleton
        if (instance == null) {
            synchronized (NXPPolicyManager.class) { // Provides concurrency protection when multiple threads access a singleton instance at the same time.
                // Checked again inside the lock because two threads can both pass the outer check;
                // without this second check each of them would create its own manager.
                if (instance == null) {
                    instance = new NXPPolicyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to get the manager; no setup is needed because every
     * collaborator is looked up per call.
     */
    private NXPPolicyManager() {
    }

    /**
     * Get policy list
     *
     * @param activity activity
     * @param listener listener
     */
    public void getPolicyListV2(Context activity, final NUILegacyListener listener) {
        // The network codes come back as strings that may be null, while the request takes ints.
        String parsedMcc = NXPTelephonyUtil.getMcc(activity);
        String parsedMnc = NXPTelephonyUtil.getMnc(activity);
        int intMcc = 0;
        int intMnc = 0;

        try {
            // A null code becomes 0 without affecting the other one; for example, MCC "450" with a
            // null MNC sends 450 and 0.
            intMcc = (parsedMcc == null) ? 0 : Integer.parseInt(parsedMcc);
            intMnc = (parsedMnc == null) ? 0 : Integer.parseInt(parsedMnc);
        } catch (Exception ex) {
            // Any parse failure falls back to 0 for both codes
            intMcc = 0;
            // The MCC is reset too because it may already have parsed before the MNC failed, so
            // MCC "450" with MNC "ab" still sends 0 and 0.
            intMnc = 0;
        }

        NXToyGetPolicyListRequest request = new NXToyGetPolicyListRequest(intMcc, intMnc);
        // The raw result goes straight to the listener. The callers in this class cast it to
        // NXToyGetPolicyListResult, so they rely on the postman returning that type for this
        // request.
        NXToyRequestPostman.getInstance().postRequest(request, listener::onResult);
    }


    /**
     * Whether to allow push notification transmission, at night, ad
     *
     * @param activity activity
     * @param listener Implement a listener(on Policy) to receive a Callback
     */
    public void showPolicySettings(Activity activity, final NUILegacyListener listener) {
        // Passes this manager as the dialog's PolicyManagerDelegate, so the dialog's policy
        // operations come back through the override methods at the end of this class. The dialog's
        // NUIError is turned into an NXToyResult tagged ShowPushMenu.
        NUIPush.Companion.getInstance().showPushSettingDialog(activity, (PolicyManagerDelegate) NXPPolicyManager.getInstance(), NXPTermsManager.getInstance(), NXPService.INSTANCE.getAuthenticationEnvironment(), null, nuiError -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(nuiError.getCode(), nuiError.getMessage(), nuiError.getDetail(), NXToyRequestTag.ShowPushMenu.getValue()));
            }
            // Kotlin function types need an explicit Unit return from Java lambdas.
            return Unit.INSTANCE;
        });
    }

    /**
     * Applies each policy (push, email, open api, phone number) according to the terms linked to it.
     *
     * @param activity activity
     * @param listener listener
     */
    public void setAllEnabledPolicy(Activity activity, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, final NUILegacyListener listener) {
        // All the setup below runs inside the policy list callback, so no policy is touched until
        // the server has answered.
        getPolicyListV2(activity, result -> {
            ToyLog.d("setAllEnabledPolicy : " + result);
            // The cast comes before the error check, so even an error result is expected to be an
            // NXToyGetPolicyListResult.
            NXToyGetPolicyListResult toyResult = (NXToyGetPolicyListResult) result;
            // On any error code the server result is forwarded unchanged and none of the policies
            // are applied.
            if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                if (listener != null) {
                    listener.onResult(result);
                }
            } else {
                NXPPolicy adPolicy = null;
                NXPPolicy nightPolicy = null;
                NXPPolicy emailPolicy = null;
                NXPPolicy nexonOpenApiPolicy = null;
                NXPPolicy phoneNumberPolicy = null;
                // If the list holds several policies of the same type, the last one wins; policies
                // of any other type are ignored here.
                for (NXPPolicy policy : toyResult.result.policyList) {
                    // Classification based on each policy type
                    if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_PHONE_NUMBER) {
                        phoneNumberPolicy = policy;
                    } else if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_EMAIL) {
                        emailPolicy = policy;
                    } else if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_AD_PUSH) {
                        adPolicy = policy;
                    } else if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_NIGHT_PUSH) {
                        nightPolicy = policy;
                    } else if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_NEXON_OPEN_API) {
                        nexonOpenApiPolicy = policy;
                    }
                }

                // Process by policy
                processSetupPolicyWithPushReceiveAgreement(activity, signUpTermsList, displayTermsList, adPolicy, nightPolicy);

                // Push setup above runs even when both push policies are null, because a missing
                // policy has its own defaults there. Email and open API setup are fire-and-forget:
                // their results are only logged, and the caller's listener does not wait for them.
                if (null != emailPolicy) {
                    processSetupPolicyWithEmailCollection(signUpTermsList, displayTermsList, emailPolicy);
                }

                if (null != nexonOpenApiPolicy) {
                    processSetupPolicyWithNexonOpenApiEnable(activity, signUpTermsList, displayTermsList, nexonOpenApiPolicy);
                }

                if (null != phoneNumberPolicy) {
                    // The phone number path is the only one that reports to the caller, so its
                    // result becomes the result of setAllEnabledPolicy. A no-op listener is passed
                    // when the caller gave null, because that path calls listener.onResult without
                    // null checks.
                    processSetupPolicyWithPhoneNumberCollection(activity, signUpTermsList, displayTermsList, phoneNumberPolicy, (listener != null) ? listener : ignored -> { });
                } else {
                    // Without a phone number policy the caller gets a plain success (code 0) right
                    // away, possibly before the push, email and open API requests have finished.
                    if (null != listener)
                        listener.onResult(new NXToyResult(0, "", ""));
                }
            }
        });
    }

    /**
     * A missing policy counts as enabled. A present one is enabled only when getPolicyStatus
     * returns 1, since both 0 (not every linked term is in the sign-up list) and 2 (one was
     * disagreed) are mapped to 2. Example: linked terms 3 and 4, both agreed, give 1 and true; if
     * term 4 is absent from the sign-up list, the result is 0, then 2, then false.
     */
    private boolean isEnabledPushPolicy(List<NXToyTerm> signUpTermsList, NXPPolicy pushAdPolicy) {
        int policyStatus = 0;
        if (null != pushAdPolicy) {
            policyStatus = getPolicyStatus(signUpTermsList, pushAdPolicy);
            ToyLog.d("GetPolicyStatus from agreeTermsList and pushPolicy :" + policyStatus);
            policyStatus = (policyStatus == 1) ? 1 : 2;
            ToyLog.d("is Enable PushPolicy. pushPolicyStatus : " + policyStatus);
        }
        return policyStatus != 2;
    }

    /**
     * Applies the ad / night push agreement according to the terms linked to each push policy.
     *
     * @param activity
     * @param signUpTermsList
     * @param displayTermsList
     * @param adPolicy
     * @param nightPolicy
     */
    private void processSetupPolicyWithPushReceiveAgreement(final Activity activity, final List<NXToyTerm> signUpTermsList, final List<NXToyTerm> displayTermsList, final NXPPolicy adPolicy, final NXPPolicy nightPolicy) {
        // Reads the push policies currently stored for the user first, so that only the ad and
        // night flags this login could affect are written back, with any other stored values
        // carried along unchanged.
        NUIPush.Companion.getInstance().getPolicy(activity, (nuiError, pushPolicies) -> {
            ToyLog.d("in Get push policy Listener. agreeTermsList:" + signUpTermsList + ", adPushPolicy:" + adPolicy + ", nightPushPolicy:" + nightPolicy);

            // Both flags are worked out before the error check because both the fresh-registration
            // branch and the update branch use them.
            boolean isEnableAdPolicy = isEnabledPushPolicy(signUpTermsList, adPolicy);
            boolean isEnableNightPolicy = isEnabledPushPolicy(signUpTermsList, nightPolicy);

            if (null != nuiError) {
                // NotRegisteredNpsn is the only error that continues, building a fresh
                // NUIPushPolicies from the terms. Any other error is logged and push is left
                // untouched, with no set request.
                if (nuiError.getCode() != NUIPushErrorCode.NotRegisteredNpsn.getValue()) {
                    ToyLog.e("getPushPolicy failed. errorCode:" + nuiError.getCode() + " message:" + nuiError.getMessage());
                    return Unit.INSTANCE;
                }

                pushPolicies = new NUIPushPolicies();

                // Korea rule for a fresh registration: with no ad policy both pushes are off, and
                // with an ad policy but no night policy only night push is off. Elsewhere the
                // flags from isEnabledPushPolicy stand, so in another country a missing policy
                // leaves that push on.
                if (null == adPolicy) {
                    if (NXPDevice.getCountry() == NXPLocale.COUNTRY.Korea) {
                        isEnableAdPolicy = false;
                        isEnableNightPolicy = false;
                    }
                } else if (null == nightPolicy) {
                    if (NXPDevice.getCountry() == NXPLocale.COUNTRY.Korea) {
                        isEnableNightPolicy = false;
                    }
                }

                // Night push stays off when ad push is off
                if (!isEnableAdPolicy) {
                    // Example: in Korea with an ad policy whose linked term was disagreed, ad push
                    // becomes false, so night push is forced to false even if its own terms were
                    // agreed.
                    isEnableNightPolicy = false;
                }

                pushPolicies.setEnableAdPolicy(isEnableAdPolicy);
                pushPolicies.setEnableNightPolicy(isEnableNightPolicy);
            } else {
                // For an existing registration a flag is overwritten only when at least one of
                // that policy's terms was displayed this time, so a login that showed no push
                // terms keeps the stored values.
                if (null != adPolicy && isAddedTermsOfPolicy(displayTermsList, adPolicy.getTermsList())) {
                    if (null != pushPolicies) {
                        pushPolicies.setEnableAdPolicy(isEnableAdPolicy);
                    }
                }

                if (null != nightPolicy && isAddedTermsOfPolicy(displayTermsList, nightPolicy.getTermsList())) {
                    if (null != pushPolicies) {
                        pushPolicies.setEnableNightPolicy(isEnableNightPolicy);
                    }
                }
            }

            ToyLog.d("Set push policy. pushPolicies : " + pushPolicies);

            // On the update branch pushPolicies can still be null if the push module returned
            // none; setPushPolicy then answers ParameterInvalid, which is only logged here.
            setPushPolicy(activity, pushPolicies, setResult -> {
                ToyLog.d("setPushPolicy result :  " + setResult);
            });
            return Unit.INSTANCE;
        });
    }

    @Override
    public List<NXToyTerm> getPolicyTermsListFromLoginTermsList(List<NXToyTerm> signUpTermsList, NXPPolicy policy) {
        // Maps each term linked to the policy to the user's sign-up entry with the same termID.
        // Linked order is kept and ids the user never saw are skipped, so the returned entries
        // carry the user's isAgree values. Example: linked ids [1, 2, 3] with sign-up ids {1, 3}
        // return the sign-up entries for 1 and 3.
        List<NXToyTerm> termsList = new ArrayList<>();
        NXPTermsManager termsManager = NXPTermsManager.getInstance();
        // Lookups below go by termID, which is both the map key and the field read from each
        // linked term.
        HashMap<Integer, NXToyTerm> signUpTermsMap = termsManager.termsListToTermsMap(signUpTermsList);

        List<NXToyTerm> policyLinkedTermsList = policy.getTermsList();
        for (NXToyTerm linkedTerm : policyLinkedTermsList) {
            NXToyTerm findSignUpTerm = signUpTermsMap.get(linkedTerm.termID);
            // Policy related term. Agree/disagree status if exist
            if (findSignUpTerm == null) {
                ToyLog.d("Not exist in signUpTerm.  policyTermsId:" + linkedTerm.termID);
            } else {
                termsList.add(findSignUpTerm);
            }
        } // end for (NXToyTerm term : policyTermsList)

        return termsList;
    }

    private boolean isAlreadyAgreeAllTermsLinkedToPolicy(List<NXToyTerm> signUpTermsList, NXPPolicy policy){
        // True only when the number of agreed sign-up entries equals the number of linked terms.
        // Example: with 3 linked terms, of which 2 are found in the sign-up list and both agreed,
        // 2 != 3 gives false. A linked term missing from the sign-up list therefore always makes
        // this false.
        int alreadyAgreeTermsCountLinkedToPolicy = getAgreeTermsCountLinkedToPolicy(signUpTermsList, policy);
        ToyLog.d("alreadyAgreeTermsCountLinkedToPolicy:" + alreadyAgreeTermsCountLinkedToPolicy + ", termsListLinkedToPolicy.size:" + policy.getTermsList().size());

        // With no linked terms both sides are 0 and this would return true, but every caller tests
        // isEmpty before reaching it.
        return (alreadyAgreeTermsCountLinkedToPolicy == policy.getTermsList().size()) ? true : false;
    }

    /**
     * Count the agreed terms linked to the policy
     *
     * @param signUpTermsList
     * @param policy
     * @return number of agreed terms linked to the policy
     */
    public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> signUpTermsList, NXPPolicy policy){
        // Only entries the user actually saw are counted, because
        // getPolicyTermsListFromLoginTermsList drops linked ids absent from the sign-up list.
        List<NXToyTerm> linkedSignUpTermsList = getPolicyTermsListFromLoginTermsList(signUpTermsList, policy);
        int matchCount = 0;
        for (NXToyTerm linkedSignUpTerm : linkedSignUpTermsList) {
            // isAgree is compared with 1 exactly; any other value, including 0, counts as not
            // agreed.
            if (linkedSignUpTerm.isAgree == 1) {
                matchCount++;
                ToyLog.d("Get agree terms. AgreeTermsId :" + linkedSignUpTerm.termID + ", matchCount:" + matchCount);
            }
        }

        return matchCount;
    }

    /**
     * Check whether any policy terms are among the displayed terms
     *
     * @param displayTermsList
     * @param policyTermsList
     *
     * @return added terms from policy (true, false)
     */
    private boolean isAddedTermsOfPolicy(List<NXToyTerm> displayTermsList, List<NXToyTerm> policyTermsList) {
        // An empty side can have no overlap, so both empty cases answer false before the map is
        // built.
        if (policyTermsList.isEmpty()) {
            ToyLog.d("policyTermsList is empty");
            return false;
        }

        if (displayTermsList.isEmpty()) {
            ToyLog.d("Policy DisplayTermsList is empty.");
            return false;
        }

        NXPTermsManager termsManager = NXPTermsManager.getInstance();
        // Example: policy terms {7, 8} with displayed terms {8, 9} return true on 8; the loop
        // stops at the first linked id found among the displayed terms.
        Map<Integer, NXToyTerm> displayTermsMap = termsManager.termsListToTermsMap(displayTermsList);

        for (NXToyTerm policyTerms : policyTermsList) {
            if (displayTermsMap.containsKey(policyTerms.termID)) return true;
        }

        return false;
    }

    private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> signUpTermsMap, List<NXToyTerm> policyLinkedTermsList) {
        // An empty sign-up map or an empty linked list answers false; getPolicyStatus only calls
        // this with a non-empty linked list, so there an empty sign-up list yields status 0.
        if (signUpTermsMap.isEmpty() || policyLinkedTermsList.isEmpty()){
            return false;
        }

        for (NXToyTerm linkedTerm : policyLinkedTermsList) {
            // The first linked id missing from the sign-up map ends the check, so a single unseen
            // term makes the whole policy unknown to the user.
            if (signUpTermsMap.containsKey(linkedTerm.termID) == false){
                return false;
            }
        }

        return true;
    }

    /**
     * Get policy status
     *
     * @param signUpTermsList
     * @param policy
     *
     * @return PolicyStatus {0:None, 1:Agree, 2:Disagree}
     */
    @Override
    public int getPolicyStatus(List<NXToyTerm> signUpTermsList, NXPPolicy policy) {
        // Starts at 1 so a policy with no linked terms counts as agreed.
        int policyStatus = 1;

        List<NXToyTerm> policyLinkedTermsList = policy.getTermsList();
        if (policyLinkedTermsList.isEmpty() == false) {
            HashMap<Integer, NXToyTerm> signUpTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);
            // Status 0 means at least one linked term was never part of the user's sign-up list,
            // so no agreement decision exists yet.
            if (isAllIncludedTermsFromPolicy(signUpTermsMap, policyLinkedTermsList) == false) {
                return 0;
            }

            // The first linked term the user did not agree to returns 2. Example: linked ids {10,
            // 11} with 10 agreed and 11 at isAgree 0 return 2; with both agreed the loop ends and
            // 1 is returned.
            for (NXToyTerm linkedTerm : policyLinkedTermsList) {
                NXToyTerm findSignUpTerm = signUpTermsMap.get(linkedTerm.termID);
                // Policy related term. Agree/disagree status if exist
                if (findSignUpTerm != null) {
                    if (findSignUpTerm.isAgree != 1) {
                        return 2;
                    }
                }
            }

        }

        return policyStatus;
    }

    private void processSetupPolicyWithEmailCollection(List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, NXPPolicy emailPolicy) {
        ToyLog.d("Setup policy() statusCode:{0:None, 1:Agree, 2:Disagree}. emailPolicyStatus:" + emailPolicy.getStatus() + ", signUpTermsList.size:" + signUpTermsList.size() + ", displayTermsList.size:" + displayTermsList.size());
        // Without a session or an email id there is nothing to put or delete, so the method
        // returns without any request.
        NXToySession session = NXToySessionManager.getInstance().getSession();
        if (null == session) {
            ToyLog.d("Email collection status : session is null");
            // session is null
            return;
        }

        String emailId = session.getEmailId();
        if (NXStringUtil.isNull(emailId)) {
            ToyLog.d("Email collection status : email is null or empty emailId :[" + NXStringUtil.getMaskedEmail(emailId) + "]");
            // email is null or empty
            return;
        }

        List<NXToyTerm> policyLinkedTermsList = emailPolicy.getTermsList();
        // Server status 0 with no linked terms, or with every linked term already agreed, puts the
        // email at once, without looking at which terms were displayed.
        if (emailPolicy.getStatus() == 0 && (policyLinkedTermsList.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, emailPolicy))) {
             // No terms required to use this policy Or Agree already made for terms related to policy
            putEmailPolicy(emailId, putResult -> ToyLog.d("Email policy result :  " + putResult));
        } else {
            // status is delete or disagree
            if (!isAddedTermsOfPolicy(displayTermsList, policyLinkedTermsList)) {
                // When no linked term was shown this time the user made no new choice for this
                // policy, so the stored state is left as it is.
                ToyLog.d("Not exist added terms list in email policy");
                return;
            }

            // Status 0 or 2 from the terms deletes the stored email, and 1 puts it. Example:
            // server status 2 with linked term 5 displayed and now agreed gives status 1, so the
            // email is put again.
            if (getPolicyStatus(signUpTermsList, emailPolicy) != 1) {
                ToyLog.d("Email collection status : delete emailID : " + NXStringUtil.getMaskedEmail(emailId));
                // The delete result is ignored; only the put path logs its answer.
                deleteEmailPolicy(emailId, result -> {
                });
            } else {
                // Agree: collected
                putEmailPolicy(emailId, putResult -> ToyLog.d("Email policy result :  " + putResult));
            }
        }

    }

    private void processSetupPolicyWithPhoneNumberCollection(Activity activity, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, NXPPolicy phoneNumberPolicy, NUILegacyListener listener) {
        // Uses the same decision rule as the email setup, but every branch ends by calling the
        // listener, either directly or from the callback of the request it starts, because this is
        // the result setAllEnabledPolicy reports.
        if (phoneNumberPolicy.getStatus() == 0 && (phoneNumberPolicy.getTermsList().isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, phoneNumberPolicy))) {
            // No terms required to use this policy Or Agree already made for terms related to policy
            collectionPhoneNumberIfAvailable(activity, result -> {
                ToyLog.d("Phone number policy result : " + result);
                listener.onResult(result);
            });
        } else {
            // status is delete or disagree
            NXToyResult result = new NXToyResult(0, "", "");
            // A plain success (code 0) is reported when there is nothing to change, so the caller
            // cannot tell "nothing to do" from "done".
            if (!isAddedTermsOfPolicy(displayTermsList, phoneNumberPolicy.getTermsList())) {
                ToyLog.d("Not exist added terms list in phone number policy");
                listener.onResult(result);
                return;
            }

            int policyStatus = getPolicyStatus(signUpTermsList, phoneNumberPolicy);
            // Status 0 or 2 deletes the number. Deleting needs the number read from the device, so
            // without the phone permission the caller gets plain success and no request is sent;
            // no permission is asked for here.
            if (policyStatus != 1) {
                // check permission
                boolean permissionResult = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
                        ? NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        : NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);

                if (!permissionResult) {
                    ToyLog.d("Phone number collection status : not used permission");
                    listener.onResult(result);
                    return;
                }

                // It is treated as a delete API call in case of Delete or Disagree
                deletePhoneNumberPolicy(NXPTelephonyUtil.getPhoneNumber(activity), deleteResult -> {
                    // The delete result from the server is passed to the caller unchanged.
                    ToyLog.d("deletePhoneNumber");
                    listener.onResult(deleteResult);
                });

            } else {
                // Agree: collected
                collectionPhoneNumberIfAvailable(activity, putResult -> {
                    ToyLog.dd("Phone number policy result : " + putResult);
                    listener.onResult(putResult);
                });
            }
        }
    }

    private void processSetupPolicyWithNexonOpenApiEnable(Context context, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayTermsList, NXPPolicy nexonOpenApiPolicy) {
        // Uses the same decision rule as the email setup. It needs no session or address check,
        // and results are only logged; setPolicyDirectly with true enables the open API and with
        // false disables it.
        NPNexonOpenApiPolicy openApiPolicy = new NPNexonOpenApiPolicy();
        List<NXToyTerm> policyLinkedTermsList = nexonOpenApiPolicy.getTermsList();
        if (nexonOpenApiPolicy.getStatus() == 0 && (policyLinkedTermsList.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, nexonOpenApiPolicy))) {
            // No terms required to use this policy or Agree already made for terms related to policy
            openApiPolicy.setPolicyDirectly(context, true, result -> ToyLog.d("NexonOpenApi policy enable result :  " + result));
        } else {
            // status is delete or disagree
            if (!(isAddedTermsOfPolicy(displayTermsList, policyLinkedTermsList))) {
                ToyLog.d("Not exist added terms list in nexon open api policy");
                return;
            }

            // Status 0 or 2 from the terms disables and 1 enables; the server's own status is only
            // consulted in the shortcut above.
            if (getPolicyStatus(signUpTermsList, nexonOpenApiPolicy) != 1) {
                ToyLog.d("Nexon Open API status : disable");
                openApiPolicy.setPolicyDirectly(context, false, result -> ToyLog.d("NexonOpenApi policy disable result :  " + result));
            } else {
                // Agree : enable
                openApiPolicy.setPolicyDirectly(context, true, result -> ToyLog.d("NexonOpenApi policy enable result :  " + result));
            }
        }
    }

    /**
     * Shows a notice before requesting the phone number permission, when a rationale should be shown
     *
     * @param activity activity
     * @param listener Implement listener (on Result) to receive callback
     */
    public void showPermissionNoticeDialog(Activity activity, final NUILegacyListener listener) {
        // Views and dialogs must be built on the main thread, so this method can be called from
        // any thread, including from network callbacks elsewhere in this class.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // READ_PHONE_STATE is checked up to API 29 (Q) and READ_PHONE_NUMBERS above it,
                // the same split used everywhere in this class.
                String permission = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) ? Manifest.permission.READ_PHONE_STATE : Manifest.permission.READ_PHONE_NUMBERS;
                // The notice appears only when the system asks for a rationale, usually after an
                // earlier denial. Otherwise the caller gets success at once and goes straight on
                // to the permission request.
                if (NUIRuntimePermission.INSTANCE.shouldShowRequestPermissionRationale(activity, new String[]{permission})) {
                    // Strings come from the locale-adjusted application context so the dialog
                    // follows the SDK's language setting rather than the activity's.
                    Context localizationContext = NUILocaleManager.localizedContext(activity.getApplicationContext());
                    String msg_top = localizationContext.getString(R.string.npres_phone_number_collection_policy_msg_top);
                    String msg = localizationContext.getString(R.string.npres_phone_number_collection_policy_msg);
                    String msg_bottom = localizationContext.getString(R.string.npres_phone_number_collection_policy_msg_bottom);

                    final LayoutInflater inflater = activity.getLayoutInflater();
                    final View dialogView = inflater.inflate(R.layout.nui_alert_dialog_permission_confirm, null);

                    final Button agree_btn = dialogView.findViewById(R.id.permissionAgreeButton);
                    final Button disagree_btn = dialogView.findViewById(R.id.permissionDisagreeButton);

                    final TextView tvMsgTop = dialogView.findViewById(R.id.permissionConfirmMessageTop);
                    final TextView tvMsg = dialogView.findViewById(R.id.permissionConfirmMessage);
                    final TextView tvMsgBottom = dialogView.findViewById(R.id.permissionConfirmMessageBottom);

                    tvMsgTop.setText(msg_top);
                    tvMsg.setText(msg);
                    tvMsg.setTypeface(tvMsg.getTypeface(), Typeface.BOLD); // Set bold
                    tvMsgBottom.setText(msg_bottom);

                    agree_btn.setText(localizationContext.getString(R.string.npterms_agree_btn));
                    disagree_btn.setText(localizationContext.getString(R.string.npterms_disagree_btn));

                    // Built once and shared by the disagree button and the cancel path so both
                    // report the same PERMISSION_DENIED result.
                    final NXToyResult disagreeResult = new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), localizationContext.getString(R.string.npres_runtime_permission_denied_msg), localizationContext.getString(R.string.npres_runtime_permission_denied_msg));

                    AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                    dlg.setView(dialogView).create();
                    // Keeps the reference from show() so the buttons and the cancel listener
                    // dismiss the dialog that is actually on screen.
                    final AlertDialog alertDialog = dlg.show();
                    // Taps outside the dialog are ignored so the user has to choose, but back
                    // still cancels and goes through the cancel listener below.
                    alertDialog.setCanceledOnTouchOutside(false);

                    agree_btn.setOnClickListener(new NUIClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            if (null != listener) {
                                // Agree only means the user accepted the notice; the permission
                                // itself is requested afterwards by the caller, for example
                                // through getPhoneNumberAfterGrantPermission.
                                listener.onResult(new NXToyResult(0, "", ""));
                            }
                            // dismiss() does not fire the cancel listener, so each dialog reports
                            // to the listener once.
                            alertDialog.dismiss();
                        }
                    });

                    disagree_btn.setOnClickListener(new NUIClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            if (null != listener) {
                                listener.onResult(disagreeResult);
                            }
                            alertDialog.dismiss();
                        }
                    });

                    // Cancel
                    alertDialog.setOnCancelListener(dialog -> {
                        // Back press counts as disagreement, so the caller never waits on a dialog
                        // that closed without an answer.
                        if (null != listener) {
                            listener.onResult(disagreeResult);
                        }
                        alertDialog.dismiss();
                    });
                } else {
                    if (null != listener) {
                        // No rationale is needed, so success is reported without any UI and the
                        // caller may request the permission directly.
                        listener.onResult(new NXToyResult(0, "", ""));
                    }
                }

            }
        });

    }

    /**
     * Phone number policy information contains phone number information.
     *
     * @param activity
     * @param phoneNumber
     * @param listener
     */
    public void getPhoneNumberPolicy(Activity activity, String phoneNumber, final NUILegacyListener listener) {
        // Each call builds a new NXPPhoneNumberPolicyImplV2 through createPhoneNumberPolicy; the
        // get, put and delete methods share no state.
        NXPPhoneNumberPolicy policy = createPhoneNumberPolicy();
        policy.getPolicy(activity, phoneNumber, listener);
    }

    /**
     * Put External SMS(Phone number) Collect Policy
     *
     * @param phoneNumber
     * @param listener
     */
    public void putPhoneNumberPolicy(final String phoneNumber, final NUILegacyListener listener) {
        // Sends the given number as agreed for collection; the policy object's result goes to the
        // listener unchanged.
        NXPPhoneNumberPolicy policy = createPhoneNumberPolicy();
        policy.putPolicy(phoneNumber, listener);
    }

    /**
     * Delete External SMS(Phone number) Collect Policy
     *
     * @param phoneNumber
     * @param listener
     */
    public void deletePhoneNumberPolicy(final String phoneNumber, final NUILegacyListener listener) {
        // Callers in this class pass either the number read from the device or an empty string
        // after a permission denial.
        NXPPhoneNumberPolicy policy = createPhoneNumberPolicy();
        policy.deletePolicy(phoneNumber, listener);
    }

    /**
     * Collects the phone number when the platform and the manifest permission allow it.
     *
     * @param activity
     * @param listener
     */
    private void collectionPhoneNumberIfAvailable(Activity activity, final NUILegacyListener listener) {
        // When NXPGooglePlayGamesUtil.isHpePlatform is true, the number is never read and the
        // caller gets FAILED_GET_PHONE_NUMBER.
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity)) {
            ToyLog.dd("Not supported permission with GPG platform.(CollectionPhoneNumber)");
            if (listener != null){
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
            }
            return;
        }

        // An app that does not declare the phone permission in its manifest cannot be granted it
        // at runtime, so collection ends here with FAILED_GET_PHONE_NUMBER.
        boolean isPermissionFromManifest = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) ? NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, Manifest.permission.READ_PHONE_STATE) : NUIRuntimePermission.INSTANCE.isPermissionFromManifest(activity, Manifest.permission.READ_PHONE_NUMBERS);
        if (!isPermissionFromManifest) {
            if (listener != null)
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));

            return;
        }
        // The SDK user id keys the stored phone-number flag, so the flag is kept per user on this
        // device.
        String toyId = NXToySessionManager.getInstance().getSession().getUserId(); // SDK user id

        // Final step of the chain. A permission denial clears the flag and deletes the stored
        // number, an empty number clears the flag and reports failure, and a found number is put.
        NUILegacyListener simpleListener = result -> {
            ToyLog.d("collectPhoneNumber Result : " + result.toString());
            if (result.errorCode == NXToyErrorCode.PERMISSION_DENIED.getCode()) {
                ToyLog.d("Read phone state permission denied. errorText : " + result.errorText);

                // The user has denied permission.
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(toyId, false);
                // Deletes with an empty number, since none could be read; the caller gets
                // PERMISSION_DENIED whatever the delete request answers.
                deletePhoneNumberPolicy("", delResult -> {
                    if (listener != null) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", ""));
                    }
                });
                return;
            }

            // The cast holds because getPhoneNumberAfterGrantPermission reports non-denied
            // outcomes as NXToyPhoneNumberResult, and denials from both the dialog and the request
            // return above.
            String phoneNumber = ((NXToyPhoneNumberResult) result).result.phoneNumber;
            if (NXStringUtil.isNull(phoneNumber)) {
                ToyLog.d("Not found phone number. errorText : " + result.errorText);

                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(toyId, false);
                if (listener != null)
                    listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));

                return;
            }

            putPhoneNumberPolicy(phoneNumber, listener);
        };

        // Checks the current grant without asking for it; the request happens later in
        // getPhoneNumberAfterGrantPermission.
        boolean isGrantedPermission = NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) ? Manifest.permission.READ_PHONE_STATE : Manifest.permission.READ_PHONE_NUMBERS);

        // hasPhoneNumberFlag(Whether to ask for agreement to use the phone number)
        boolean hasPhoneNumberFlag = NXToyCommonPreferenceController.getInstance().hasPhoneNumberFlag(toyId);
        // The number is read only when the permission is already granted; otherwise the empty
        // string leaves the decision to the stored flag.
        String phoneNumber = isGrantedPermission ? NXPTelephonyUtil.getPhoneNumber(activity) : "";

        // Collection goes ahead only if the user's flag is stored or a number is already readable.
        // Example: a user with no flag and no granted permission gets FAILED_GET_PHONE_NUMBER
        // without any prompt.
        if (hasPhoneNumberFlag || !NXStringUtil.isNull(phoneNumber)) {
            showPermissionNoticeDialog(activity, result -> {
                // A refused notice is sent through simpleListener so it clears the flag and
                // deletes the number the same way a refused permission does.
                if (result.errorCode != NXToyErrorCode.SUCCESS.value) {
                    simpleListener.onResult(result);
                    return;
                }

                getPhoneNumberAfterGrantPermission(activity, simpleListener);
            });
        } else {
            if (listener != null)
                listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", ""));
        }

    }

    public void getPhoneNumberAfterGrantPermission(Activity activity, final NUILegacyListener listener) {
        // The context is resolved before the request so the denial messages built in the callbacks
        // use the SDK's language.
        Context localizationContext = NUILocaleManager.localizedContext(activity.getApplicationContext());

        // Both branches behave the same way and differ only in the permission requested. A denial
        // reports PERMISSION_DENIED, a grant with no readable number reports
        // FAILED_GET_PHONE_NUMBER, and otherwise success carries the number in an
        // NXToyPhoneNumberResult.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            String[] permissionStr = {Manifest.permission.READ_PHONE_STATE};
            NUIRuntimePermission.INSTANCE.requestPermissionsWithoutExplanation(activity, permissionStr, NUIPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION.getCode(), (requestCode, permissions, grantResults) -> {
                // An empty grant array, which Android returns when the request is interrupted, is
                // treated as a denial, just like an explicit PERMISSION_DENIED for the single
                // permission asked.
                if (grantResults.length < 1 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    NXToyResult fail = new NXToyResult();
                    fail.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                    fail.errorText = localizationContext.getString(R.string.npres_runtime_permission_denied_msg);
                    fail.errorDetail = localizationContext.getString(R.string.npres_runtime_permission_denied_msg);
                    ToyLog.d("failed to get permission. " + fail);
                    if (listener != null) {
                        listener.onResult(fail);
                    }
                } else {
                    String phoneNumber = NXPTelephonyUtil.getPhoneNumber(activity);

                    // Built before the emptiness check and only sent when a number was found;
                    // callers cast non-denied results to NXToyPhoneNumberResult, which is why the
                    // failure below uses that type too.
                    NXToyPhoneNumberResult phoneResult = new NXToyPhoneNumberResult(0, "success", "");
                    phoneResult.result.phoneNumber = phoneNumber;

                    if (NXStringUtil.isNull(phoneNumber)) {
                        if (listener != null)
                            listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
                    } else {
                        if (listener != null)
                            listener.onResult(phoneResult);
                    }
                }
                return Unit.INSTANCE;
            });
        } else {
            String[] permissionStr = {Manifest.permission.READ_PHONE_NUMBERS};
            NUIRuntimePermission.INSTANCE.requestPermissionsWithoutExplanation(activity, permissionStr, NUIPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION.getCode(), (requestCode, permissions, grantResults) -> {
                // The same handling as the branch above, for READ_PHONE_NUMBERS on API levels
                // above Q.
                if (grantResults.length < 1 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    NXToyResult fail = new NXToyResult();
                    fail.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                    fail.errorText = localizationContext.getString(R.string.npres_runtime_permission_denied_msg);
                    fail.errorDetail = localizationContext.getString(R.string.npres_runtime_permission_denied_msg);
                    ToyLog.d("failed to get permission. " + fail);
                    if (listener != null) {
                        listener.onResult(fail);
                    }
                } else {
                    String phoneNumber = NXPTelephonyUtil.getPhoneNumber(activity);

                    NXToyPhoneNumberResult phoneResult = new NXToyPhoneNumberResult(0, "success", "");
                    phoneResult.result.phoneNumber = phoneNumber;

                    if (NXStringUtil.isNull(phoneNumber)) {
                        if (listener != null)
                            listener.onResult(new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", ""));
                    } else {
                        if (listener != null)
                            listener.onResult(phoneResult);
                    }
                }
                return Unit.INSTANCE;
            });
        }


    }

    public void getSmsEnabled(Activity activity, final NUILegacyListener listener) {
        // Starts as success with isEnable false, so every path that does not overwrite it reports
        // SMS as off.
        NXToyGetSmsEnabledResult result = new NXToyGetSmsEnabledResult(0, "", "");
        result.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
        result.result.isEnable = false;

        // SMS is only checked in Korea, with the phone permission granted
        if (NXPDevice.getCountry() != NXPLocale.COUNTRY.Korea) {
            // non korea
            if (listener != null) {
                listener.onResult(result);
            }

            return;
        } else {
            // korea: Check permission
            boolean permissionResult = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) ? NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE) : NUIRuntimePermission.INSTANCE.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);
            // The number is needed for the policy lookup, so without the phone permission the
            // answer is PERMISSION_DENIED and no request is sent.
            if (permissionResult) {
                getPhoneNumberPolicy(activity, NXPTelephonyUtil.getPhoneNumber(activity), getResult -> {
                    // The lookup's error fields are copied over, so a server error reaches the
                    // caller with isEnable still false.
                    result.errorCode = getResult.errorCode;
                    result.errorText = getResult.errorText;
                    result.errorDetail = getResult.errorDetail;

                    // On success the result is cast to NXToyPhoneNumberPolicyResult, and SMS
                    // counts as enabled only when isSubscription is exactly 1.
                    if (getResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                        // Agree
                        result.result.isEnable = (((NXToyPhoneNumberPolicyResult) getResult).result.isSubscription == 1);
                    }
                    if (listener != null) {
                        listener.onResult(result);
                    }
                });
            } else {
                if (listener != null) {
                    // The error code and text are set only when there is a listener to receive
                    // them, since the result object is not used otherwise.
                    result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                    result.errorText = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_runtime_permission_denied_common_msg);
                    listener.onResult(result);
                }
            }
        }
    }

    private NXPPhoneNumberPolicy createPhoneNumberPolicy() {
        // A single place picks the phone number policy implementation for the get, put and delete
        // methods above.
        return new NXPPhoneNumberPolicyImplV2();
    }

    public void getEmailPolicy(Activity activity, final NUILegacyListener listener) {
        ToyLog.d("EmailPolicy V2(Get)");
        // A null activity returns without calling the listener, so the caller gets no answer at
        // all in that case.
        if (null == activity) return;
        NXPEmailPolicyImplV2 policy = new NXPEmailPolicyImplV2();
        // The application context is passed rather than the activity, so the request does not hold
        // the activity itself.
        policy.getPolicy(activity.getApplicationContext(), listener);
    }

    public void putEmailPolicy(final String emailId, final NUILegacyListener listener) {
        ToyLog.d("EmailPolicy V2(Put)");
        NXPEmailPolicyImplV2 policy = new NXPEmailPolicyImplV2();
        // A new email policy object per call, as with the phone number methods; the result goes to
        // the listener unchanged.
        policy.putPolicy(emailId, listener);
    }

    public void deleteEmailPolicy(final String emailId, final NUILegacyListener listener) {
        ToyLog.d("EmailPolicy V2(Delete)");
        NXPEmailPolicyImplV2 policy = new NXPEmailPolicyImplV2();
        // Callers in this class use this when the terms status for the email policy is 0 or 2.
        policy.deletePolicy(emailId, listener);
    }

    @Deprecated
    public void showFundsSettlement(final Activity activity, final String itemName, final String itemPrice, final String productId, final NUILegacyListener listener) {

        // Check if user is logged in
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            // Every result of this method, including this login failure, goes through
            // makeFundsSettlementPolicyResult, so the caller always gets the item name, price and
            // product id back.
            if (null != listener) {
                String message = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_get_userinfo_fail);
                listener.onResult(makeFundsSettlementPolicyResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), message, ""), itemName, itemPrice, productId));
            }
            return;
        }


        // Used by the dialogs below, so their results are also enriched with the item data before
        // reaching the caller.
        NUILegacyListener legacyListener = result -> {
            if (null != listener) {
                listener.onResult(makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId));
            }
        };

        // Handles the server policy answer: errors and a missing policy go straight back, while
        // statuses 2 and 1 open a dialog.
        NUILegacyListener policyResult = result -> {
            NXToyFundsSettlementPolicyResult policyResult1 = makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId);

            if (policyResult1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // error
                ToyLog.d("Method Name : showFundsSettlement : error result : " + policyResult1);
                if (null != listener) {
                    listener.onResult(policyResult1);
                }
                return;
            }

            // A success without a policy object means there is nothing to confirm, so the enriched
            // success goes back as is.
            if (null == policyResult1.result.policy) {
                // policy is null
                if (null != listener) {
                    listener.onResult(policyResult1);
                }

            } else {
                // status code 1:Agree, 2:Disagree, 0:None
                NXPPolicy policy = policyResult1.result.policy;
                // Status 2 shows the settlement dialog with the policy's terms so the user can
                // agree before buying; its result comes back through legacyListener.
                if (policy.getStatus() == 2) {
                    NPFundsSettlementDialog settlementDialog = NPFundsSettlementDialog.newInsatnce(activity, itemName, itemPrice);
                    settlementDialog.setResultListener(legacyListener);
                    settlementDialog.setPolicyTerms(policy.getTermsList());

                    settlementDialog.showDialog(activity, "NPFundsSettlementDialog");


                } else if (policy.getStatus() == 1) {

                    // Status 1 means the terms are already agreed, so only an item confirmation is
                    // shown, and confirm and close both report through legacyListener.
                    NPFundsSettlementItemConfirmDialog confirmDialog = NPFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemPrice);
                    confirmDialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
                        @Override
                        public void onConfirm(NXToyResult result) {
                            if (listener != null) {
                                legacyListener.onResult(result);
                            }
                        }

                        @Override
                        public void onClose(NXToyResult result) {
                            if (listener != null) {
                                legacyListener.onResult(result);
                            }
                        }
                    });
                    confirmDialog.setPolicyTerms(policy.getTermsList());
                    confirmDialog.showDialog(activity, "NPFundsSettlementItemConfirmDialog");

                } else {
                    // Status 0 or any other value needs no dialog, and the enriched server result
                    // is returned.
                    if (null != listener) {
                        listener.onResult(policyResult1);
                    }
                }
            }
        };
        // The request starts only after both listeners are built, because its callback uses them.
        NXPFundsSettlementPolicy policy = createFundsSettlementPolicy();
        policy.getPolicy(activity, policyResult);

    }

    @Deprecated
    public void putFundsSettlementPolicy(Context context, String productId, final NUILegacyListener listener) {
        // Wraps the listener only to skip a null one; the result itself is passed through
        // unchanged.
        NXPFundsSettlementPolicy policy = createFundsSettlementPolicy();
        policy.putPolicy(context, productId, result -> {
            if (null != listener) {
                listener.onResult(result);
            }
        });
    }

    private NXPFundsSettlementPolicy createFundsSettlementPolicy() {
        // A single place picks the funds settlement implementation for both show methods and the
        // put method.
        return new NXPFundsSettlementPolicyImplV2();
    }


    private NXToyFundsSettlementPolicyResult makeFundsSettlementPolicyResult(NXToyResult result, String itemName, String itemPrice, String productId) {
        NXToyFundsSettlementPolicyResult result1;
        // A result that already has the right type is reused and modified in place, rather than
        // copied.
        if (result instanceof NXToyFundsSettlementPolicyResult) {
            result1 = (NXToyFundsSettlementPolicyResult) result;
        } else {
            result1 = new NXToyFundsSettlementPolicyResult();
            result1.errorCode = result.errorCode;
            result1.errorText = result.errorText;
            result1.errorDetail = result.errorDetail;
        }

        // The tag is always set to GetPolicyList, whatever request produced the result.
        result1.requestTag = NXToyRequestTag.GetPolicyList.getValue();
        // Null or empty item fields become "", so a null itemPrice comes back as an empty string,
        // never null.
        result1.result.itemName = NXStringUtil.isNull(itemName) ? "" : itemName;
        result1.result.itemPrice = NXStringUtil.isNull(itemPrice) ? "" : itemPrice;
        result1.result.productId = NXStringUtil.isNull(productId) ? "" : productId;

        return result1;
    }

    // products Attached
    public void showFundsSettlement(Activity activity, String itemName, List<String> productNames, String productId, NUILegacyListener listener) {
        // Check if user is logged in
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            // Unlike the deprecated overload, results here are not enriched with item data; the
            // login failure is a plain NXToyResult.
            if (null != listener) {
                String message = NUILocaleManager.localizedContext(activity.getApplicationContext()).getString(R.string.npres_get_userinfo_fail);
                listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), message, ""));
            }
            return;
        }

        NUILegacyListener legacyListener = result -> {
            // Only the error fields are copied, so the caller of an error or status 0 gets a plain
            // NXToyResult without the policy.
            NXToyResult result1 = new NXToyResult(result.errorCode, result.errorText, result.errorDetail);
            // The policy is read from the server answer so its status can choose between passing
            // the result through and showing the settlement UI.
            NXPPolicy policy = ((NXToyFundsSettlementPolicyResult) result).result.policy;
            if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // error
                ToyLog.d("Method Name : showFundsSettlement : error result : " + result1);
                if (null != listener) {
                    listener.onResult(result1);
                }
                return;
            }

            // Status 0 means no policy applies, so the result goes back without any UI; any other
            // status opens the NUIFundsSettlement screen with the product names.
            if (policy.getStatus() == 0) {
                // policy status is none
                if (null != listener) {
                    listener.onResult(result1);
                }
            } else {
                NUIFundsSettlement nuiFundsSettlement = new NUIFundsSettlement();
                nuiFundsSettlement.showFundsSettlement(activity, policy, itemName, productNames, productId, settlementResult -> {
                    if (null != listener) {
                        listener.onResult(settlementResult);
                    }
                    // Java lambdas for this Kotlin callback return null in place of Unit.
                    return null;
                });
            }
        };

        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        fundsSettlementPolicy.getPolicy(activity, legacyListener);
    }

    public void setPushPolicy(Context context, NUIPushPolicies policies, final NUILegacyListener listener) {
        // A null argument is answered with ParameterInvalid, tagged SetPushPolicy, without calling
        // the push module.
        if (policies == null) {
            NUIPushErrorCode errorCode = NUIPushErrorCode.ParameterInvalid;
            NXToyResult result = new NXToyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage(), NXToyRequestTag.SetPushPolicy.getValue());
            if (listener != null) {
                listener.onResult(result);
            }
            return;
        }

        // The push module gets the result of copy(), while the log below reads the caller's
        // policies object.
        NUIPush.Companion.getInstance().setPolicy(context, policies.copy(), nuiError -> {
            // Send a log of the changed game push policies
            if (nuiError.getCode() == NXToyErrorCode.SUCCESS.getCode() && !policies.getGamePolicyList().isEmpty()) {
                // A change log is sent only when the save succeeded and at least one game push
                // policy exists; ad and night flags are not logged here.
                List<Map<String, Object>> policyLogList = new ArrayList<>();
                for (NUIPushPolicy gamePolicy : policies.getGamePolicyList()) {
                    Map<String, Object> policyLog = new HashMap<>();
                    String key = gamePolicy.getKey();
                    // The enable flag is logged as the string "true" or "false", not as a boolean.
                    String enable = Boolean.toString(gamePolicy.getEnable());
                    String name = gamePolicy.getName();
                    policyLog.put("apppushpolicykey", key);
                    policyLog.put("apppushflag", enable);
                    policyLog.put("apppushpolicyname", name);
                    Map<String, Object> category = new HashMap<>();
                    category.put("apppushpolicycategoryid", gamePolicy.getCategory().categoryId);
                    category.put("apppushpolicytitle", gamePolicy.getCategory().title);
                    // The category is nested as a JSON string inside each entry rather than as a
                    // map.
                    policyLog.put("apppushpolicycategory", NXPJsonUtil.INSTANCE.toJsonString(category));
                    policyLogList.add(policyLog);
                }
                Map<String, Object> logData = new HashMap<>();
                // The service id lets the log entry be matched to the app that changed its push
                // settings.
                logData.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
                logData.put("apppushpolicyarray", policyLogList);
                NXPNXLog.INSTANCE.sendNXLog("TOY_AppPushChange", NXJsonUtil.toJsonString(logData));
            }
            if (listener != null) {
                // The listener gets the push module's result tagged SetPushPolicy, whether or not
                // the log was sent.
                listener.onResult(new NXToyResult(nuiError.getCode(), nuiError.getMessage(), nuiError.getDetail(), NXToyRequestTag.SetPushPolicy.getValue()));
            }
            return Unit.INSTANCE;
        });
    }


    @Override
    public void getPolicyListV2(Context activity, final Function2<? super NUIError, ? super List<NXPPolicy>, Unit> listener) {
        // Adapts the legacy listener for Kotlin callers: the error fields become an NUIError and
        // the list is never null.
        getPolicyListV2(activity, result -> {
            NUIError nuiError = new NUIError(result.errorCode, result.errorText, result.errorDetail, null);
            List<NXPPolicy> policyList = new ArrayList<>();
            if (result instanceof NXToyGetPolicyListResult) {
                NXToyGetPolicyListResult toyResult = (NXToyGetPolicyListResult) result;
                // A null policy list, or a result of another type, becomes an empty list, so
                // callers can iterate without checks.
                policyList = (toyResult.result.policyList == null) ? new ArrayList<>() : toyResult.result.policyList;
            }
            listener.invoke(nuiError, policyList);
        });
    }

    @Override
    public void setPushPolicy(Context context, final NUIPushPolicies policies, final Function1<? super NUIError, Unit> function) {
        setPushPolicy(context, policies, result -> {
            NUIError nuiError = new NUIError(result.errorCode, result.errorText, result.errorDetail, null);
            // The function may be null, in which case the push policy is still saved and the
            // result is dropped.
            if (null != function) {
                function.invoke(nuiError);
            }
        });
    }

    @Override
    public void deletePhoneNumberPolicy(String phoneNumber, final Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> result) {
        deletePhoneNumberPolicy(phoneNumber, toyResult -> {
            NUIError nuiError = new NUIError(toyResult.errorCode, toyResult.errorText, toyResult.errorDetail);
            // isSubscription and both toast flags default to 0 when the result is not an
            // NXToyPhoneNumberPolicyResult, so an error answer reaches the callback as (error, 0,
            // 0, 0).
            int isSubscription = 0;
            int agree = 0, disagree = 0;
            if (toyResult instanceof NXToyPhoneNumberPolicyResult) {
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) toyResult;
                isSubscription = phoneNumberPolicyResult.result.isSubscription;
                agree = phoneNumberPolicyResult.result.policy.isAgreeToast();
                disagree = phoneNumberPolicyResult.result.policy.isDisagreeToast();
            }
            result.invoke(nuiError, isSubscription, agree, disagree);
        });
    }

    @Override
    public void putPhoneNumberPolicy(String phoneNumber, final Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> result) {
        putPhoneNumberPolicy(phoneNumber, toyResult -> {
            NUIError nuiError = new NUIError(toyResult.errorCode, toyResult.errorText, toyResult.errorDetail);
            // The same defaults apply as for the delete adapter: (error, 0, 0, 0) unless a phone
            // number policy result came back.
            int isSubscription = 0;
            int agree = 0, disagree = 0;
            if (toyResult instanceof NXToyPhoneNumberPolicyResult) {
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult) toyResult;
                isSubscription = phoneNumberPolicyResult.result.isSubscription;
                agree = phoneNumberPolicyResult.result.policy.isAgreeToast();
                disagree = phoneNumberPolicyResult.result.policy.isDisagreeToast();
            }
            result.invoke(nuiError, isSubscription, agree, disagree);
        });
    }

    @Override
    public void getPhoneNumberAfterGrantPermission(Activity activity, final Function2<? super NUIError, ? super String, Unit> listener) {
        getPhoneNumberAfterGrantPermission(activity, result -> {
            // The number is taken from any NXToyPhoneNumberResult, including the
            // FAILED_GET_PHONE_NUMBER one; a denial, which is a plain NXToyResult, yields "".
            listener.invoke(new NUIError(result.errorCode, result.errorText, result.errorDetail), (result instanceof NXToyPhoneNumberResult) ? ((NXToyPhoneNumberResult) result).result.phoneNumber : "");
        });
    }

    @Override
    public void showPermissionNoticeDialog(Activity activity, final Function1<? super NUIError, Unit> listener) {
        showPermissionNoticeDialog(activity, result -> {
            // Only the error fields are passed on; success has code 0, and a refusal has
            // PERMISSION_DENIED.
            listener.invoke(new NUIError(result.errorCode, result.errorText, result.errorDetail));
        });
    }

    @Override
    public void deleteEmailPolicy(String emailId, final Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> result) {
        deleteEmailPolicy(emailId, toyResult -> {
            NUIError nuiError = new NUIError(toyResult.errorCode, toyResult.errorText, toyResult.errorDetail);
            // The same defaults apply as for the phone number adapters: (error, 0, 0, 0) unless an
            // NXToyEmailPolicyResult came back.
            int isSubscription = 0;
            int agree = 0, disagree = 0;
            if (toyResult instanceof NXToyEmailPolicyResult) {
                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) toyResult;
                isSubscription = emailPolicyResult.result.isSubscription;
                agree = emailPolicyResult.result.policy.isAgreeToast();
                disagree = emailPolicyResult.result.policy.isDisagreeToast();
            }
            result.invoke(nuiError, isSubscription, agree, disagree);
        });

    }

    @Override
    public void putEmailPolicy(String emailId, final Function4<? super NUIError, ? super Integer, ? super Integer, ? super Integer, Unit> result) {
        putEmailPolicy(emailId, toyResult -> {
            NUIError nuiError = new NUIError(toyResult.errorCode, toyResult.errorText, toyResult.errorDetail);
            // Example: a successful put whose result is an NXToyEmailPolicyResult with
            // isSubscription 1 reaches the callback with 1 and the policy's two toast flags.
            int isSubscription = 0;
            int agree = 0, disagree = 0;
            if (toyResult instanceof NXToyEmailPolicyResult) {
                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult) toyResult;
                isSubscription = emailPolicyResult.result.isSubscription;
                agree = emailPolicyResult.result.policy.isAgreeToast();
                disagree = emailPolicyResult.result.policy.isDisagreeToast();
            }
            result.invoke(nuiError, isSubscription, agree, disagree);
        });
    }

    public void getAdMessagePolicy(Context context, final GetAdMessagePolicyListener listener) {
        // The listener is called without a null check on every path, so callers must pass one.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user."));
            return;
        }

        getPolicyListV2(context, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXPGetAdMessagePolicyResult(result.errorCode, result.errorText, result.errorDetail));
                return;
            }

            // Reaching this point means success, and the result is cast to the policy list type.
            final List<NXPPolicy> policyList = ((NXToyGetPolicyListResult) result).result.policyList;
            // An empty or null list and a list without a matching policy are reported with two
            // distinct error codes.
            if (policyList == null || policyList.isEmpty()) {
                // Not existing policy setting
                listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(), "The policy setting is not found."));
                return;
            }

            // The first policy of type CODE_POLICY_TYPE_PHONE_NUMBER answers, with its title as
            // the name and enable true only for status 1.
            for (NXPPolicy policy : policyList) {
                if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_PHONE_NUMBER) {
                    NXPGetAdMessagePolicyResult adMessageResult = new NXPGetAdMessagePolicyResult();
                    adMessageResult.result.name = policy.getTitle();
                    adMessageResult.result.enable = policy.getStatus() == 1;
                    listener.onResult(adMessageResult);
                    return;
                }
            }

            // Policy settings for ads text messages not found
            listener.onResult(new NXPGetAdMessagePolicyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(), "The Advertisement text message setting for the policy setting is not found."));
        });
    }

    public void setAdMessagePolicy(final Activity activity, final boolean isEnable, final NUILegacyListener listener) {
        // As in getAdMessagePolicy, the listener is required and is called without null checks.
        if (NXToySessionManager.getInstance().getValidSession() == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user."));
            return;
        }

        // The application context is used for the list request and permission checks, while the
        // activity is kept for dialogs and the permission request.
        final Context context = activity.getApplicationContext();
        getPolicyListV2(context, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(new NXToyResult(result.errorCode, result.errorText, result.errorDetail));
                return;
            }

            final List<NXPPolicy> policyList = ((NXToyGetPolicyListResult) result).result.policyList;
            if (policyList == null || policyList.isEmpty()) {
                // Not existing policy setting
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_SETTING_NOT_FOUND.getCode(), "The policy setting is not found."));
                return;
            }

            // Uses the same policy type that getAdMessagePolicy reads, taking the first match.
            NXPPolicy adPolicy = policyList.stream().filter(a -> a.getType() == NXPPolicy.CODE_POLICY_TYPE_PHONE_NUMBER).findFirst().orElse(null);
            if (adPolicy == null) {
                // Policy settings for ads text messages not found
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND.getCode(), "The Advertisement text message setting for the policy setting is not found."));
                return;
            }

            // Already in the requested state: status 1 with enable true, or status 0 or 2 with
            // enable false, answers success with no request. So from here on status 1 always means
            // a disable request, and status 0 or 2 an enable request.
            if ((adPolicy.getStatus() == 1 && isEnable) ||
                    ((adPolicy.getStatus() == 2 || adPolicy.getStatus() == 0) && !isEnable)) {
                listener.onResult(new NXToyResult());
                return;
            }

            NXPTermsManager termsManager = NXPTermsManager.getInstance();
            // A session without login terms gives an empty list, which makes getPolicyStatus
            // return 0 whenever the policy has linked terms.
            List<NXToyTerm> signUpTermsList = NXCollectionsUtil.getOrEmptyList(NXToySessionManager.getInstance().getSession().getLoginTermsList());
            int policyStatus = getPolicyStatus(signUpTermsList, adPolicy);

            Context locale = NUILocaleManager.localizedContext(activity.getApplicationContext());
            // Status 0 means the user never saw the policy's terms, so the change is refused with
            // CODE_POLICY_NONRECIPIENT_USER.
            if (policyStatus == 0) {
                listener.onResult(new NXToyResult(NXToyErrorCode.CODE_POLICY_NONRECIPIENT_USER.getCode(), locale.getString(R.string.npres_policy_terms_not_using_msg)));
                return;
            }

            // The permission is checked once, before any dialog, and decides later whether the
            // notice dialog is shown.
            boolean isGrantedPermission = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
                    ? NUIRuntimePermission.INSTANCE.checkGrantedPermission(context, Manifest.permission.READ_PHONE_STATE)
                    : NUIRuntimePermission.INSTANCE.checkGrantedPermission(context, Manifest.permission.READ_PHONE_NUMBERS);

            // Collect SMS/PhoneNumber
            NUILegacyListener putPhoneNumberListener = result1 -> {
                // Last step of the chain: a failed put or delete is reported with the SMS error
                // text, and success with an empty result.
                if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXToyResult(result1.errorCode, locale.getString(R.string.npres_push_sms_error)));
                } else {
                    listener.onResult(new NXToyResult());
                }
            };

            // Get Phone Number
            NUILegacyListener listener4get = result1 -> {
                // A failure to get the number, including a refused permission, clears the user's
                // phone-number flag and reports the not-using message. On success, the number is
                // deleted for a disable request or put for an enable request.
                if (result1.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(new NXToyResult(result1.errorCode, locale.getString(R.string.npres_phone_number_not_using_msg)));

                    String toyId = NXToySessionManager.getInstance().getSession().getUserId();
                    NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(toyId, false);
                } else {
                    NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult) result1;
                    // Status 1 here can only mean enable was false, because the already-in-state
                    // check above returned for enable true.
                    if (adPolicy.getStatus() == 1) {
                        deletePhoneNumberPolicy(phoneNumberResult.result.phoneNumber, putPhoneNumberListener);
                    } else {
                        putPhoneNumberPolicy(phoneNumberResult.result.phoneNumber, putPhoneNumberListener);
                    }
                }
            };

            // Request Dialog
            NUILegacyListener listener4permission = reqPermissionResult -> {
                // A refused notice skips the permission request and goes to listener4get as a
                // failure.
                if (reqPermissionResult.errorCode != NXToyErrorCode.SUCCESS.value) {
                    listener4get.onResult(reqPermissionResult);
                } else {
                    getPhoneNumberAfterGrantPermission(activity, listener4get);
                }
            };

            // Replaces the policy's linked terms with the user's matching sign-up entries, so the
            // agreement dialog receives terms that carry the user's current isAgree values.
            adPolicy.setTermsList(getInstance().getPolicyTermsListFromLoginTermsList(signUpTermsList, adPolicy));

            // Status 2 means a linked term was disagreed, so the user must agree to the terms in a
            // dialog before the number is collected; any failure there ends with the SMS error
            // text.
            if (policyStatus == 2) {
                // Agree Term
                termsManager.showTermsAgreementFromPolicyDialog(activity, adPolicy.getTermsList(), signUpTermsList, termsAgreementResult -> {
                    if (termsAgreementResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        listener.onResult(new NXToyResult(termsAgreementResult.errorCode, locale.getString(R.string.npres_push_sms_error)));
                    } else {
                        if (!isGrantedPermission) {
                            showPermissionNoticeDialog(activity, listener4permission);
                        } else {
                            getPhoneNumberAfterGrantPermission(activity, listener4get);
                        }
                    }
                });
            } else {
                // Status 1 with no granted permission goes through the notice dialog and the
                // permission request, and with the permission granted the number is read right
                // away.
                if (!isGrantedPermission) {
                    showPermissionNoticeDialog(activity, listener4permission);
                } else {
                    String phoneNumber = NXPTelephonyUtil.getPhoneNumber(activity);
                    if (NXStringUtil.isNull(phoneNumber)) {
                        listener.onResult(new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), locale.getString(R.string.npres_phone_number_not_using_msg)));
                    } else {
                        // Example: server status 1 with enable false and all terms agreed deletes
                        // the number read from the device; server status 2 with enable true and
                        // all terms agreed puts it.
                        if (adPolicy.getStatus() == 1) {
                            deletePhoneNumberPolicy(NXPTelephonyUtil.getPhoneNumber(activity), putPhoneNumberListener);
                        } else {
                            putPhoneNumberPolicy(NXPTelephonyUtil.getPhoneNumber(activity), putPhoneNumberListener);
                        }
                    }
                }
            }

        });
    }

    /**
     * Callback for getAdMessagePolicy; it receives either an error result or a result with the
     * policy's name and enable flag.
     */
    public interface GetAdMessagePolicyListener {
        void onResult(NXPGetAdMessagePolicyResult result);
    }


}
