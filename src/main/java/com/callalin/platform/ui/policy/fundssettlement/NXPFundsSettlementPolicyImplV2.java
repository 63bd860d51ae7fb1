/*
 * Adapts the policy service to the funds settlement flow, answering through an
 * NXToyFundsSettlementPolicyResult whose policy has type 3. getPolicy reads the V2 policy list
 * from NXPPolicyManager and maps the first type-3 entry onto a 0/1/2 status. putPolicy posts the
 * SIM's mcc and mnc with the birth date through NXToyRequestPostman and copies the reply's
 * isSubscription into the policy status. Both finish in asynchronous callbacks and drop the reply
 * when the listener is null.
 */
package com.callalin.platform.ui.policy.fundssettlement;

import android.content.Context;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.policy.NXPPolicyManager;

import java.util.List;

import kr.co.callalin.npaccount.auth.request.NXToyPutFundsSettlementPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

/**
 * This class is for funds settlement API V2
 */
@Deprecated
public class NXPFundsSettlementPolicyImplV2 implements NXPFundsSettlementPolicy {

    //region ===================== INTERFACE =====================
    @Override
    public void getPolicy(Context context, final NUILegacyListener listener)
    {
        ToyLog.d("FundsSettlementPolicy V2(Get)");

        NXPPolicyManager.getInstance().getPolicyListV2(context, result -> {
            ToyLog.d("FundsSettlementPolicy V2(Get) : result - " + result.toString());
            NXToyFundsSettlementPolicyResult fundsSettlementPolicyResult;
            // The result is built before any check, so errors and empty lists also carry the
            // GetPolicyList tag and a placeholder type-3 policy.
            fundsSettlementPolicyResult = new NXToyFundsSettlementPolicyResult(0, "", "");
            fundsSettlementPolicyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
            fundsSettlementPolicyResult.result.policy = new NXPPolicy();
            fundsSettlementPolicyResult.result.policy.setType(3);
            // The listener is checked only inside the callback, so the request is still sent when
            // it is null and only the reply is dropped.
            if (listener == null) {
                ToyLog.d("FundsSettlementPolicy V2(Get) : listener is null");
                return;
            }
            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.d("FundsSettlementPolicy V2(Get) : error return result - " + fundsSettlementPolicyResult);
                fundsSettlementPolicyResult.errorCode = result.errorCode;
                fundsSettlementPolicyResult.errorText = result.errorText;
                fundsSettlementPolicyResult.errorDetail = result.errorDetail;
                listener.onResult(fundsSettlementPolicyResult);
                return;
            }
            // Past the error check the result is taken to be a policy list result; any other type
            // makes this cast throw.
            NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult)result;
            List<NXPPolicy> policyList = policyListResult.result.policyList;
            if(policyList == null || policyList.isEmpty()) {
                ToyLog.d("FundsSettlementPolicy V2(Get) : policy is null");
                listener.onResult(fundsSettlementPolicyResult);
                return;
            }
            // 0 when no settlement fund policy (type 3) is listed, 1 when it is active, 2 otherwise
            int status = 0;
            // Only the first type-3 entry counts: a type-1 entry followed by a type-3 entry with
            // status 0 yields that type-3 policy with status 2, while a list without type 3 keeps
            // the placeholder with status 0.
            for(NXPPolicy policy : policyList) {
                if(policy.getType() == 3) {
                    fundsSettlementPolicyResult.result.policy = policy;
                    status = (policy.getStatus() == 1) ? 1 : 2;
                    break;
                }
            }
            // This overwrites the listed entry's own status, so 1 stays 1 and any other value
            // becomes 2.
            fundsSettlementPolicyResult.result.policy.setStatus(status);
            ToyLog.d("FundsSettlementPolicy V2(Get) : return result - " + fundsSettlementPolicyResult);
            listener.onResult(fundsSettlementPolicyResult);
        });
    }

    @Override
    public void putPolicy(Context context, String birthDay, final NUILegacyListener listener)
    {
        ToyLog.d("FundsSettlementPolicy V2(Put)");

        String mcc = NXPTelephonyUtil.getMcc(context);
        String mnc = NXPTelephonyUtil.getMnc(context);
        int iMnc = 0;
        int iMcc = 0;

        try {
        	// A null code becomes 0 without throwing; "450" and "05" parse to 450 and 5, dropping
        	// the leading zero.
        	iMcc = (mcc == null) ? 0 : Integer.parseInt(mcc);
        	iMnc = (mnc == null) ? 0 : Integer.parseInt(mnc);
        } catch (Exception e) {
        	// an unparsable code falls back to 0 for both values
        	iMcc = 0;
        	iMnc = 0;
        }

        // The request takes mnc before mcc, the reverse of the order they are read.
        NXToyPutFundsSettlementPolicyRequest policyRequest = new NXToyPutFundsSettlementPolicyRequest(iMnc, iMcc, birthDay);
        NXToyRequestPostman.getInstance().postRequest(policyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("FundsSettlementPolicy V2(Put) : result - " + result.toString());
                // From here result and fundsSettlementPolicyResult name the same object.
                NXToyFundsSettlementPolicyResult fundsSettlementPolicyResult = (NXToyFundsSettlementPolicyResult)result;

                fundsSettlementPolicyResult.requestTag = NXToyRequestTag.PutFundsSettlementPolicy.getValue();
                // A fresh type-3 policy is attached before the listener and error checks, so every
                // reply carries a policy.
                fundsSettlementPolicyResult.result.policy = new NXPPolicy();
                fundsSettlementPolicyResult.result.policy.setType(3);
                if (listener == null) {
                    ToyLog.d("FundsSettlementPolicy V2(Put) : listener is null");
                    return;
                }
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("FundsSettlementPolicy V1(Put) : error return Result - " + fundsSettlementPolicyResult);
                    fundsSettlementPolicyResult.errorCode = result.errorCode;
                    fundsSettlementPolicyResult.errorText = result.errorText;
                    fundsSettlementPolicyResult.errorDetail = result.errorDetail;
                    // Because both names refer to one object, passing result hands over the same
                    // tagged result with the server's error fields.
                    listener.onResult(result);
                    return;
                }
                ToyLog.d("FundsSettlementPolicy V2(Put) : return result - " + fundsSettlementPolicyResult);
                // On success the status is isSubscription itself, which NPFundsSettlementDialog
                // reads as 1, 0 or 2 to choose its next dialog.
                fundsSettlementPolicyResult.result.policy.setStatus(fundsSettlementPolicyResult.result.isSubscription);
                listener.onResult(fundsSettlementPolicyResult);
            }
        });

    }
    //endregion ===================== INTERFACE =====================
}
