/*
 * Gates a provider login behind a second-factor check. authenticateWithOtp first rejects re-entry
 * and null input. It passes through non-main providers and LoginTypeNXJapan unchanged, then asks
 * NXPAuth for the user's security info. Users in the PC OTP security state get a web dialog loaded
 * with their encoded security id, and the page answers through two scheme URLs for success or
 * close. Other users succeed at once with the security id set as the encrypted member SN. A
 * non-null resultListener marks a run in progress, and the dispatch helpers clear it under lock so
 * a pending run reports one result.
 */
package com.callalin.platform.ui.security.otp;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.npaccount.auth.result.NXToyGetUserSecurityInfoResult;

public class NXPGoogleAuthenticatorOtpProvider implements OtpProvider {
  private Context localizedContext;
  private NUIWebDialog webDialog;
  /**
   * Base URL of the OTP web page, built from the config manager's server URL; the URL-encoded
   * security id is appended as the query value.
   */
  private final String URL_OTP_CONNECT = NXPApplicationConfigManager.getInstance()
                                             .getServerURL(NXPApplicationConfigInterface.ServerType.NexonJapan) +
      "/authopenotp?nexonSN=";
  /**
   * Scheme URLs the OTP page navigates to; authenticateWithOtp maps them to the success and close
   * listeners.
   */
  private final String URL_SCHEME_SUCCESS = "nxptoy://toylogin.nexon.co.jp/authsuccess";
  private final String URL_SCHEME_CLOSE = "nxptoy://toylogin.nexon.co.jp/webviewclose";
  /**
   * Listener of the pending run; it is swapped to null under lock before being called, and while
   * it is set new calls are refused.
   */
  private NXPProviderAuthenticationListener resultListener;
  /**
   * Guards resultListener and webDialog so that dispatch and dismiss each take the current value
   * only once.
   */
  private final Object lock = new Object();

  @Override
  public void authenticateWithOtpForCachedSession(final Activity activity, NXToySession cacheSession,
      final NXPProviderAuthenticationListener resultListener) {

  }

  @Override
  public void authenticateWithOtp(Activity activity, final NXPProviderAuthenticationInfo providerAuthenticationInfo,
      final NXPProviderAuthenticationListener resultListener) {
    // Refuses a second run while an earlier listener is still pending; this early exit leaves the
    // field untouched.
    if (this.resultListener != null) {
      resultListener.onFailure(new NXPAuthError(NXToyErrorCode.ALREADY_RUNNING_IN_ANOTHER_PROCESS.getCode(), "", ""));
      return;
    }

    if (providerAuthenticationInfo == null) {
      resultListener.onFailure(new NXPAuthError(NXToyErrorCode.NEXON_OTP_INTERNAL_ERROR.getCode(),
          "internal logic error", ""));
      return;
    }

    int loginType = providerAuthenticationInfo.getLoginType();

    if (NXToyLoginType.isMainProviderType(loginType) == false) {
      resultListener.onSuccess(providerAuthenticationInfo);
      return;
    }

    /**
     * NXJapan 로그인은 OTP 를 인증 하지 않는다.
     */
    if (loginType == NXToyLoginType.LoginTypeNXJapan.getValue()) {
      resultListener.onSuccess(providerAuthenticationInfo);
      return;
    }

    // Stored only once a real check begins, so the early exits above never block later calls.
    this.resultListener = resultListener;
    // Kept for the localized cancel message used later in the dialog callbacks.
    localizedContext = NUILocaleManager.localizedContext(activity);

    String cachedIdpMemberSn = NXStringUtil.getOrEmpty(providerAuthenticationInfo.getEncryptedMemberSN());
    String id = providerAuthenticationInfo.getId();
    // The FaceBook login type sends its business token in place of the id.
    if (loginType == NXToyLoginType.LoginTypeFaceBook.getValue()) {
      id = providerAuthenticationInfo.getFbBizToken();
    }
    String email = providerAuthenticationInfo.getEmail();

    NXPAuth.INSTANCE.getUserSecurityInfo(loginType, id, cachedIdpMemberSn, email, result -> {
      int errorCode = result.errorCode;
      String errorText = result.errorText;
      String errorDetail = result.errorDetail;

      // On error the pending listener is cleared first so a retry is accepted, then the caller
      // gets the server's code, text and detail.
      if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
        synchronized (lock) {
          this.resultListener = null;
        }
        resultListener.onFailure(new NXPAuthError(errorCode, errorText, errorDetail));
        return null;
      }

      // The cast relies on a successful result being this security-info type.
      NXToyGetUserSecurityInfoResult getUserSecurityInfoResult = (NXToyGetUserSecurityInfoResult) result;

      final String securityId = getUserSecurityInfoResult.result.securityId;

      int securityState = getUserSecurityInfoResult.result.securityState;
      // Only the PC OTP security state opens the web page; every other state is treated as already
      // verified.
      if (securityState == NXToyGetUserSecurityInfoResult.SecurityState.JPPC_OTP_USER.getValue()) {
        String memberSn = securityId;
        // Encoding escapes reserved characters so the id fits in the query string; if UTF-8 were
        // unsupported, the raw id is used instead.
        try {
          memberSn = URLEncoder.encode(memberSn, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        NUIWebInfo info = new NUIWebInfo(URL_OTP_CONNECT + memberSn);
        info.setHasTitleBar(false);
        info.addSchemeAction(URL_SCHEME_SUCCESS, getOTPSuccessListener(providerAuthenticationInfo));
        info.addSchemeAction(URL_SCHEME_CLOSE, getCloseWebListener());
        showWeb(activity, info);
      } else {
        // Non-OTP users succeed with the security id stored as the encrypted member SN.
        dispatchSuccessResult(new NXPProviderAuthenticationInfo.UpdateBuilder(providerAuthenticationInfo).setEncryptedMemberSN(securityId).build());
      }
      return null;
    });
  }

  /**
   * Closing the dialog reports a cancel with code 90201. If a scheme listener has already
   * dispatched, resultListener is null and this does nothing.
   */
  private void showWeb(Activity activity, NUIWebInfo info) {
    webDialog = NUIWebDialog.newInstance(activity, info, true);
    webDialog.setCloseListener((closeSource, closeCode) -> {
      dispatchFailedResult(90201,  localizedContext.getString(R.string.npres_logincancel));
      return null;
    });
    webDialog.showDialog(activity, "NUIWebDialog");
  }

  /**
   * Reads memberSN from the scheme data and returns a copy of the info carrying it. Dispatch runs
   * before dismiss, so if the close listener then fires it finds no listener and no cancel
   * follows.
   */
  private NUIWebSchemeActionListener getOTPSuccessListener(final NXPProviderAuthenticationInfo providerInfo) {
    return (schemeUrl, schemeData) -> {
      String authNexonSnEnc = getValueFromSchemeData("memberSN=", schemeData);
      dispatchSuccessResult(new NXPProviderAuthenticationInfo.UpdateBuilder(providerInfo).setEncryptedMemberSN(authNexonSnEnc).build());
      dismissDialog();
    };
  }

  /**
   * A close requested by the page reports the same cancel as closing the dialog, then dismisses
   * it.
   */
  private NUIWebSchemeActionListener getCloseWebListener() {
    return (schemeUrl, schemeData) -> {
      dispatchFailedResult(90201, localizedContext.getString(R.string.npres_logincancel));
      dismissDialog();
    };
  }

  /**
   * Splits on & and keeps the text after the key from the last pair that starts with it. For
   * example, "a=1&memberSN=xyz" gives "xyz", and no matching pair gives "".
   */
  private String getValueFromSchemeData(String searchKey, String strSchemeData) {
    String[] keyValIndexArr = strSchemeData.split("&");
    String value = "";
    for (String item : keyValIndexArr) {
      if (item.startsWith(searchKey)) {
        value = item.split(searchKey)[1];
      }
    }
    return value;
  }

  /**
   * Takes and clears the listener in one locked step, so any later success or failure dispatch
   * finds null and is dropped.
   */
  private void dispatchSuccessResult(NXPProviderAuthenticationInfo info) {
    synchronized (lock) {
      final NXPProviderAuthenticationListener toCalldListener = resultListener;
      resultListener = null;
      if (toCalldListener != null) {
        toCalldListener.onSuccess(info);
      }
    }
  }

  /**
   * 실패 성공 결과를 하나만 유지하기 위해서 lock 처리를 해놓았다.
   */
  private void dispatchFailedResult(int errorCode, String errorMessage) {
    synchronized (lock) {
      final NXPProviderAuthenticationListener toCalldListener = resultListener;
      resultListener = null;
      if (toCalldListener != null) {
        toCalldListener.onFailure(new NXPAuthError(errorCode, errorMessage, ""));
      }
    }
  }

  /**
   * Swaps the dialog out under lock so repeated dismiss calls dismiss it at most once.
   */
  private void dismissDialog() {
    synchronized (lock) {
      NUIWebDialog webDialog = this.webDialog;
      this.webDialog = null;
      if (webDialog != null) {
        webDialog.dismiss();
      }
    }
  }
}
