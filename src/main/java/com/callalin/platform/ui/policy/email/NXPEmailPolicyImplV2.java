/*
 * Implements the email receive policy by combining the V2 policy list with direct email policy
 * requests sent through the request postman. hasPolicy fetches the list and wraps the email entry
 * in an NXToyEmailPolicyResult tagged GetEmailPolicy. getPolicy builds on hasPolicy and sends the
 * email policy request only when that step succeeded with a policy. putPolicy and deletePolicy
 * each post one request and attach a new policy object. Every result is tagged with its operation
 * so a shared listener can tell them apart. A null listener means the result is dropped.
 */
package com.callalin.platform.ui.policy.email;

import android.content.Context;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.policy.NXPPolicyManager;

import kr.co.callalin.npaccount.auth.request.NXToyDeleteEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

/**
 * Description : 정책 목록(V2)을 사용하는 E-mail 수신 정책 구현 클래스
 **/
public class NXPEmailPolicyImplV2 implements NXPEmailPolicy {
    /**
     * E-mail 수신 정책 설정 여부 확인
     * @param listener - 요청 정책 결과
     **/
    @Override
    public void hasPolicy(Context context, NUILegacyListener listener) {
        // The list's error code, text and detail are copied into the email result, so callers see
        // the same failure the list request reported.
        NXPPolicyManager.getInstance().getPolicyListV2(context, result -> {

            NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult) result;
            NXToyEmailPolicyResult emailPolicyResult = new NXToyEmailPolicyResult(policyListResult.errorCode, policyListResult.errorText, policyListResult.errorDetail);
            emailPolicyResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();
            if (policyListResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The first email-type entry wins because of the break; if none matches, the
                // policy keeps whatever the result constructor set, which getPolicy checks for
                // null.
                for (NXPPolicy policy : policyListResult.result.policyList) {
                    if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_EMAIL) {
                        emailPolicyResult.result.policy = policy;
                        break;
                    }
                }
                if (listener != null) {
                    listener.onResult(emailPolicyResult);
                }
            } else {
                // On a list error a placeholder policy of type 2 is attached, so listeners receive
                // a non-null policy along with the error code.
                emailPolicyResult.result.policy = new NXPPolicy();
                emailPolicyResult.result.policy.setType(2);
                if (listener != null)
                    listener.onResult(emailPolicyResult);
            }
        });
    }

    /**
     * E-mail 수신 정책 내용 획득
     * @param listener - 요청 정책 결과
     **/
    @Override
    public void getPolicy(Context context, NUILegacyListener listener) {
        // Two steps: the list lookup decides whether the email policy request is sent at all.
        hasPolicy(context, result -> {
            NXToyEmailPolicyResult policyResult = (NXToyEmailPolicyResult)result;
            // Without both success and a found policy, hasPolicy's result passes through
            // unchanged; for example, a list error arrives with its type 2 placeholder.
            if(policyResult.errorCode == NXToyErrorCode.SUCCESS.getCode() && policyResult.result.policy != null) {
                NXToyGetEmailPolicyRequest request = new NXToyGetEmailPolicyRequest();
                NXToyRequestPostman.getInstance().postRequest(request, result1 -> {
                    NXToyEmailPolicyResult result2 = (NXToyEmailPolicyResult) result1;
                    result2.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();
                    // The server result's policy is replaced by the list entry, and type 2 is then
                    // set on that same object rather than on a copy.
                    result2.result.policy = policyResult.result.policy;
                    result2.result.policy.setType(2);

                    if(listener != null) {
                        listener.onResult(result2);
                    }
                });
            } else {
                if(listener != null)
                    listener.onResult(policyResult);
            }
        });
    }

    /**
     * E-mail 수신 정책 설정
     * @param listener - 요청 정책 결과
     **/
    @Override
    public void putPolicy(String mailAddress, NUILegacyListener listener) {
        // Whatever policy the response carried is replaced by a new object of type 2; the
        // PutEmailPolicy tag marks which operation produced the result.
        NXToyPutEmailPolicyRequest request = new NXToyPutEmailPolicyRequest(mailAddress);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            NXToyEmailPolicyResult result1 = (NXToyEmailPolicyResult)result;
            result1.requestTag = NXToyRequestTag.PutEmailPolicy.getValue();

            // 요청 결과의 NXPPolicy 타입 지정
            result1.result.policy = new NXPPolicy();
            result1.result.policy.setType(2);
            if(listener != null) {
                listener.onResult(result1);
            }
        });
    }

    /**
     * E-mail 수신 정책 삭제
     * @param listener - 요청 정책 결과
     **/
    @Override
    public void deletePolicy(String mailAddress, NUILegacyListener listener) {
        // Mirrors putPolicy, with the result tagged DeleteEmailPolicy.
        NXToyDeleteEmailPolicyRequest request = new NXToyDeleteEmailPolicyRequest(mailAddress);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            NXToyEmailPolicyResult result1 = (NXToyEmailPolicyResult)result;
            result1.requestTag = NXToyRequestTag.DeleteEmailPolicy.getValue();

            // 요청 결과의 NXPPolicy 타입 지정
            result1.result.policy = new NXPPolicy();
            result1.result.policy.setType(2);
            if(listener != null) {
                listener.onResult(result1);
            }
        });
    }
}
