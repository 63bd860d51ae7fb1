/*
 * Implements the phone-number policy operations on top of the policy list and the request postman,
 * turning each server reply into an NXToyPhoneNumberPolicyResult for a NUILegacyListener.
 * hasPolicy fetches the V2 policy list and picks out the entry of the phone-number type. getPolicy
 * runs hasPolicy first and posts its own request only when that step succeeded and found an entry;
 * a failure or a missing entry is passed on unchanged. putPolicy and deletePolicy each post one
 * request and stamp the reply with their own request tag. When the listener is null, each callback
 * logs and delivers nothing.
 */
package com.callalin.platform.ui.policy.phonenumber;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.push.NXPPolicy;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.policy.NXPPolicyManager;

import kr.co.callalin.npaccount.auth.request.NXToyDeletePhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

public class NXPPhoneNumberPolicyImplV2 implements NXPPhoneNumberPolicy {
  /**
   * Has a policy
   *
   * @param context Context
   * @param listener NUILegacyListener
   */
  @Override
  public void hasPolicy(Context context, NUILegacyListener listener) {
    // Log
    ToyLog.d("PhoneNumberPolicy V2(Has)");

    // The lambda runs once the policy list arrives, and it casts the result to the list result
    // type, so the policy manager must deliver that type.
    NXPPolicyManager.getInstance().getPolicyListV2(context, result -> {

      // Log
      ToyLog.d("PhoneNumberPolicy V2(Has) : result - " + result.toString());

      NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult)result;
      // Starts from a fresh result with code 0 and empty texts; only the error branch or the
      // search below assigns its policy.
      NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
      // Tagged GetPhoneNumberPolicy even though it answers hasPolicy, so getPolicy can forward it
      // unchanged and still carry its own tag.
      phoneNumberPolicyResult.requestTag = NXToyRequestTag.GetPhoneNumberPolicy.value;

      if (listener == null) {
        // Log
        ToyLog.d("PhoneNumberPolicy V2(Has) : listener is null");
        return;
      }

      if (policyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
        // Log
        ToyLog.d("PhoneNumberPolicy V2(Has) : error return result - " + policyListResult);

        // Copies the list request's error fields and attaches a placeholder policy of the
        // phone-number type, so the listener gets a policy object even on failure.
        phoneNumberPolicyResult.errorCode = result.errorCode;
        phoneNumberPolicyResult.errorText = result.errorText;
        phoneNumberPolicyResult.errorDetail = result.errorDetail;
        phoneNumberPolicyResult.result.policy = new NXPPolicy();
        phoneNumberPolicyResult.result.policy.setType(NXPPolicy.CODE_POLICY_TYPE_PHONE_NUMBER);
        listener.onResult(phoneNumberPolicyResult);
        return;
      }

      // Takes the first phone-number entry and ignores any later duplicates; with no such entry,
      // the policy field is left as the result was built.
      for (NXPPolicy policy : policyListResult.result.policyList) {
        if (policy.getType() == NXPPolicy.CODE_POLICY_TYPE_PHONE_NUMBER) {
          phoneNumberPolicyResult.result.policy = policy;
          break;
        }
      }

      // Log
      ToyLog.d("PhoneNumberPolicy V2(Has) : return result - " + phoneNumberPolicyResult);

      listener.onResult(phoneNumberPolicyResult);
    });
  }

  /**
   * Get a policy
   *
   * @param context Context
   * @param phoneNumber Phone number
   * @param listener NUILegacyListener
   */
  @Override
  public void getPolicy(Context context, String phoneNumber, NUILegacyListener listener) {
    // Log
    ToyLog.d("PhoneNumberPolicy V2(Get)");

    // Chains on hasPolicy, so the server get request is sent only after the policy list shows a
    // phone-number entry.
    hasPolicy(context, new NUILegacyListener() {
      @Override
      public void onResult(NXToyResult result) {
        // Log
        ToyLog.d("PhoneNumberPolicy V2(Get) : has policy result - " + result.toString());

        NXToyPhoneNumberPolicyResult hasPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;

        // A failed list lookup is forwarded as is, including the placeholder policy that hasPolicy
        // attached.
        if (hasPhoneNumberPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
          // Log
          ToyLog.d("PhoneNumberPolicy V2(Get) : error return result(has policy request) - " + hasPhoneNumberPolicyResult);

          if (listener != null) {
            listener.onResult(hasPhoneNumberPolicyResult);
          }
          return;
        }

        // The error check must come before this test, because hasPolicy's error branch also fills
        // policy with a placeholder.
        if (hasPhoneNumberPolicyResult.result.policy != null) {
          NXToyGetPhoneNumberPolicyRequest request = new NXToyGetPhoneNumberPolicyRequest();
          NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(@NonNull NXToyResult result) {
              if (listener == null) {
                // Log
                ToyLog.d("PhoneNumberPolicy V2(Get) : listener is null");
                return;
              }

              // Log
              ToyLog.d("PhoneNumberPolicy V2(Get) : result - " + result);

              // Keeps the reply's own codes and texts, but ends up carrying the policy entry found
              // in the policy list.
              NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
              phoneNumberPolicyResult.requestTag = NXToyRequestTag.GetPhoneNumberPolicy.value;
              phoneNumberPolicyResult.result.policy = new NXPPolicy();
              phoneNumberPolicyResult.result.policy.setType(1);
              phoneNumberPolicyResult.result.policy = hasPhoneNumberPolicyResult.result.policy;

              // Log
              ToyLog.d("PhoneNumberPolicy V2(Get) : return result - " + phoneNumberPolicyResult);

              listener.onResult(phoneNumberPolicyResult);
            }
          });
        } else {
          // Log
          ToyLog.d("PhoneNumberPolicy V2(Get) : no exist policy - " + hasPhoneNumberPolicyResult);

          // No phone-number entry: the hasPolicy result is returned without contacting the server.
          if (listener != null) {
            listener.onResult(hasPhoneNumberPolicyResult);
          }
        }
      }
    });
  }

  /**
   * Put a policy
   *
   * @param phoneNumber Phone number
   * @param listener NUILegacyListener
   */
  @Override
  public void putPolicy(String phoneNumber, NUILegacyListener listener) {
    // Log
    ToyLog.d("PhoneNumberPolicy V2(Put)");

    // The phone number goes into the request, and the reply is cast to
    // NXToyPhoneNumberPolicyResult, so the request must produce that type.
    NXToyPutPhoneNumberPolicyRequest request = new NXToyPutPhoneNumberPolicyRequest(phoneNumber);
    NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
      @Override
      public void onComplete(@NonNull NXToyResult result) {
        // Log
        ToyLog.d("PhoneNumberPolicy V2(Put) : result - " + result);

        if (listener == null) {
          // Log
          ToyLog.d("PhoneNumberPolicy V2(Put) : listener is null");
          return;
        }

        NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
        // The tag marks this reply as a put; the attached policy is built fresh with type 1, not
        // taken from the server reply.
        phoneNumberPolicyResult.requestTag = NXToyRequestTag.PutPhoneNumberPolicy.value;
        phoneNumberPolicyResult.result.policy = new NXPPolicy();
        phoneNumberPolicyResult.result.policy.setType(1);

        // Log
        ToyLog.d("PhoneNumberPolicy V2(Put) : return result - " + phoneNumberPolicyResult);

        listener.onResult(phoneNumberPolicyResult);
      }
    });
  }

  /**
   * Delete a policy
   *
   * @param phoneNumber Phone number
   * @param listener NUILegacyListener
   */
  @Override
  public void deletePolicy(String phoneNumber, NUILegacyListener listener) {
    // Log
    ToyLog.d("PhoneNumberPolicy V2(Delete)");

    // Mirrors putPolicy and differs only in the request class and the DeletePhoneNumberPolicy tag.
    NXToyDeletePhoneNumberPolicyRequest request = new NXToyDeletePhoneNumberPolicyRequest(phoneNumber);
    NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
      @Override
      public void onComplete(@NonNull NXToyResult result) {
        // Log
        ToyLog.d("PhoneNumberPolicy V2(Delete) : result - " + result);

        if (listener == null) {
          // Log
          ToyLog.d("PhoneNumberPolicy V2(Delete) : listener is null");
          return;
        }

        NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
        phoneNumberPolicyResult.requestTag = NXToyRequestTag.DeletePhoneNumberPolicy.value;
        phoneNumberPolicyResult.result.policy = new NXPPolicy();
        phoneNumberPolicyResult.result.policy.setType(1);

        // Log
        ToyLog.d("PhoneNumberPolicy V2 : return result - " + phoneNumberPolicyResult);

        listener.onResult(phoneNumberPolicyResult);
      }
    });
  }
}
