/*
 * A process-wide singleton reports the signed-in user's trusted-device status and shows a web
 * dialog where devices are registered or removed. Both public entry points first require a valid
 * session from a main provider login. requestStatus then always asks the server through
 * fetchStatus, while showSettings reuses the cached status when one exists. fetchStatus caches the
 * status together with the session's np token, and it also stores the maximum device count. A
 * session observer drops that cache when the session ends or its token changes, and the dialog's
 * custom schemes rewrite it as devices are registered or deleted. showSettings keeps one pending
 * callback, which dispatchSettingsResult clears and invokes at most once.
 */
package com.callalin.platform.ui.security.device;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.core_ktx.security.NXPSecurityErrorCode;
import com.callalin.core_ktx.security.NXPTrustedDeviceKt;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.model.NUIError;
import com.callalin.platform.ui.security.device.internal.TrustedDeviceError;
import com.callalin.platform.ui.security.device.internal.TrustedDeviceStatus;
import com.callalin.platform.ui.security.device.internal.TrustedDeviceStatusType;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.Map;

/**
 * NUITrustedDevice is responsible for handling Trusted Device
 */
public class NUITrustedDevice {
  // for a scheme for deviceRegistration
  private static final String DEVICE_REGISTRATION_SCHEME = "safetydevice://registration";
  // for a scheme for DeviceDeletion
  private static final String DEVICE_DELETION_SCHEME = "safetydevice://delete";
  // for a scheme for CloseDialog
  private static final String DIALOG_CLOSE_SCHEME = "safetydevice://close";

  // Settings dialog instance
  private NUIWebDialog settingsDialog;
  /**
   * Pending callback of showSettings: non-null means a settings flow is in progress, and further
   * showSettings calls are ignored until dispatchSettingsResult clears it.
   */
  private NUITrustedDeviceSettingsCallback settingsCallback;
  // A cached status
  private TrustedDeviceStatus deviceStatus;
  // A max registration count
  private int maxDeviceCount;

  // SessionObserver for checking session change.
  private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {
    @Override
    public void onChange(@Nullable NXToySession nxToySession) {
      clearCacheIfNeeded(nxToySession);
    }

    @Override
    public void onUpdate(@Nullable NXToySession nxToySession) {
      clearCacheIfNeeded(nxToySession);
    }

    // The cache survives only while the session stays present with the same np token it was
    // fetched under. A null session or a different token clears it, and with no cache there is
    // nothing to do.
    private void clearCacheIfNeeded(@Nullable NXToySession nxToySession) {
      if (deviceStatus == null) {
        return;
      }

      if (nxToySession == null) {
        deviceStatus = null;
      } else if (!nxToySession.getNptoken().equals(deviceStatus.getNpToken())) {
        deviceStatus = null;
      }
    }
  };

  /**
   * Private so that only LazyHolder creates the instance; the observer is therefore registered
   * once, on the first getInstance.
   */
  private NUITrustedDevice() {
    init();
  }


  private void init() {
    NXToySessionManager.getInstance().addToySessionObserver(sessionObserver);
  }

  // Gets singleton instance.
  public static NUITrustedDevice getInstance() {
    // The holder idiom defers construction, and with it observer registration, until the first
    // call, and Java class initialization makes that creation thread-safe.
    return NUITrustedDevice.LazyHolder.INSTANCE;
  }

  // make for ui error
  private NUIError creteUIError(@NonNull Context context, @NonNull TrustedDeviceError error) {
    return new NUIError(error.getCode(), error.getMessage(context));
  }

  /**
   * A callback for asynchronous result of requestStatus method.
   */
  public interface NUITrustedDeviceStatusCallback {
    /**
     * A callback
     * @param type fetched TrustedDeviceStatusType, null on error
     * @param error NUIError, null on success
     */
    void onResult(@Nullable TrustedDeviceStatusType type, @Nullable NUIError error);
  }

  /**
   * Request a status of user's Trusted Device
   * @param context context
   * @param callback NUITrustedDeviceStatusCallback for asynchronous result. <b/> May return an error as below. 
   *                 NEED_TO_LOGIN, GUEST_UNSUPPORTED, INTERNAL_ERROR
   */
  public void requestStatus(@NonNull final Context context, @NonNull final NUITrustedDeviceStatusCallback callback) {
    // The localized context serves only the client-side error messages; fetchStatus receives the
    // caller's context and localizes it itself.
    final Context localizedContext = NUILocaleManager.localizedContext(context);
    NXToySession session = NXToySessionManager.getInstance().getValidSession();
    // No cached status is consulted here: after the login and provider checks, every call goes to
    // the server.
    if (session == null) {
      callback.onResult(null, creteUIError(localizedContext, TrustedDeviceError.NEED_TO_LOGIN));
      return;
    }else if (!NXToyLoginType.isMainProviderType(session.getType())) {
      callback.onResult(null, creteUIError(localizedContext, TrustedDeviceError.GUEST_UNSUPPORTED));
      return;
    }

    fetchStatus(session, context, new TrustedDeviceStatusCallback() {
      @Override
      public void onSuccess(@NonNull TrustedDeviceStatus status) {
        callback.onResult(status.getType(), null);
      }

      @Override
      public void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        // Server failures are passed through with their own code, text and detail rather than
        // mapped to a TrustedDeviceError.
        callback.onResult(null, new NUIError(errorCode, errorText, errorDetail));
      }
    });
  }

  // A value callback for fetchStatus request
  private interface TrustedDeviceStatusCallback {
    /**
     * Request success
     * @param status fetched status
     */
    void onSuccess(@NonNull TrustedDeviceStatus status);

    /**
     * Request failure
     * @param errorCode error code
     * @param errorText error text
     * @param errorDetail error detail
     */
    void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail);
  }

  /**
   * Checks run in this order: an error, then a missing response, then an unknown status code, and
   * each ends with onFailure. Only a fully valid response updates the cache and the max count, and
   * that happens before onSuccess, so callers already see the new cache.
   */
  private void fetchStatus(@NonNull NXToySession session, @NonNull final Context context, @NonNull final TrustedDeviceStatusCallback callback) {
    final Context localizedContext = NUILocaleManager.localizedContext(context);
    NXPTrustedDeviceKt.INSTANCE.validateTrustedDevice((response, error) -> {
      if (error != null) {
        // Only the console-off error clears the cache; other errors leave an earlier status in
        // place, so showSettings may still use it later.
        if (error.getErrorCode() == NXPSecurityErrorCode.TRUSTED_DEVICE_CONSOLE_OFF.getCode()) {
          deviceStatus = null;
        }

        // A null error text or detail becomes an empty string to satisfy the @NonNull parameters
        // of onFailure.
        callback.onFailure(
                error.getErrorCode(),
                NXStringUtil.getOrEmpty(error.getErrorText()),
                NXStringUtil.getOrEmpty(error.getErrorDetail())
        );
        return null;

      } else if (response == null) {
        ToyLog.e("TrustedDevice fetchStatus success, response is null");
        TrustedDeviceError internalError = TrustedDeviceError.INTERNAL_ERROR;
        callback.onFailure(internalError.getCode(), internalError.getMessage(localizedContext), "");
        return null;
      }

      int rawStatus = response.getResult().getStatus();
      // from yields null for a raw code with no matching type, which is reported as INTERNAL_ERROR
      // instead of being mapped to some status.
      TrustedDeviceStatusType deviceStatusType = TrustedDeviceStatusType.Companion.from(rawStatus);
      if (deviceStatusType == null) {
        ToyLog.e("Undefined deviceStatus:" + rawStatus);
        TrustedDeviceError internalError = TrustedDeviceError.INTERNAL_ERROR;
        callback.onFailure(internalError.getCode(), internalError.getMessage(localizedContext), "");
        return null;
      }

      // Ties the status to the token of the session it was fetched for, which the session observer
      // compares against later.
      this.deviceStatus = new TrustedDeviceStatus(deviceStatusType, session.getNptoken());
      // Kept for the deletion scheme handler, which compares the remaining device count against
      // it.
      this.maxDeviceCount = response.getResult().getMaxDeviceCount();

      callback.onSuccess(deviceStatus);
      return null;
    });
  }

  /**
   * A callback for asynchronous result of showSettings method.
   */
  public interface NUITrustedDeviceSettingsCallback {
    /**
     * A callback
     * @param type TrustedDeviceStatusType is delivered when the user closed the dialog.
     * @param error NUIError is delivered when an error occurred. <br/> May return an error as below.
     *              NEED_TO_LOGIN, GUEST_UNSUPPORTED, CAN_NOT_REGISTER_ANYMORE, INTERNAL_ERROR
     */
    void onResult(@Nullable TrustedDeviceStatusType type, @Nullable NUIError error);
  }

  /**
   * Show Trusted Device settings dialog
   * @param activity Activity
   * @param settingsCallback NUITrustedDeviceSettingsCallback for asynchronous result
   */
  public void showSettings(@NonNull final Activity activity, @NonNull final NUITrustedDeviceSettingsCallback settingsCallback) {
    // A second call while a flow is pending returns without ever invoking its own callback.
    if (this.settingsCallback != null) {
      return;
    }

    // Stored before the checks so that even the early error paths deliver through
    // dispatchSettingsResult, which also clears it.
    this.settingsCallback = settingsCallback;
    NXToySession session = NXToySessionManager.getInstance().getValidSession();
    if (session == null) {
      handleSettingsClientError(activity, TrustedDeviceError.NEED_TO_LOGIN);
      return;
    } else if (!NXToyLoginType.isMainProviderType(session.getType())) {
      handleSettingsClientError(activity, TrustedDeviceError.GUEST_UNSUPPORTED);
      return;
    }

    // use cached status
    if (deviceStatus != null) {
      // With a cached status no server request is made; a full device list first shows an alert,
      // and confirming it opens the dialog in settings mode.
      if (deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
        handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
        return;
      }

      showTrustedDeviceSettingsDialog(activity, deviceStatus.getType());
      return;
    }

    // A freshly fetched status goes through the same full-list check as the cached one, and server
    // failures get their own alert.
    fetchStatus(session, activity.getApplicationContext(), new TrustedDeviceStatusCallback() {
      @Override
      public void onSuccess(@NonNull TrustedDeviceStatus status) {
        if (status.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
          handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
          return;
        }

        showTrustedDeviceSettingsDialog(activity, status.getType());
      }

      @Override
      public void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
        handleSettingsServerError(activity, errorCode, errorText, errorDetail);
      }
    });
  }

  private void showTrustedDeviceSettingsDialog(final Activity activity, final TrustedDeviceStatusType type) {
    // Registered and full states open the device list page, and the other states open the
    // registration page.
    final String webViewUrlString = getTrustedDeviceUrlString(activity, type);

    NUIWebInfo webInfo = new NUIWebInfo(webViewUrlString);
    webInfo.setInSignSSO(true);
    webInfo.setHasTitleBar(false);
    // Each scheme action reacts to a signal from the web page; registration marks the cache
    // REGISTERED so that closing the dialog reports it.
    webInfo.addSchemeAction(DEVICE_REGISTRATION_SCHEME, (scheme, queryString) -> {
      ToyLog.dd("completed to device registration.");
      updateDeviceStatusType(TrustedDeviceStatusType.REGISTERED);
    });
    webInfo.addSchemeAction(DEVICE_DELETION_SCHEME, (scheme, queryString) -> {
      ToyLog.dd("completed to device deletion. queryString:" + queryString);
      Map<String, String> data = NXStringUtil.parseQueryString(queryString);
      // The deleted device key must be present; a missing or empty key makes the handler ignore
      // the signal.
      String uuid = data.get("key");
      if (NXStringUtil.isNullOrEmpty(uuid)) {
        ToyLog.e("invalid queryString. uuid:" + uuid);
        return;
      }

      int remain = Integer.parseInt(data.get("remain"));

      // Branch order matters. Example: with maxDeviceCount 5 and the dialog opened in the full
      // state, remain 4 gives NOT_REGISTERED_DEVICE. Otherwise remain 0 gives
      // NOT_REGISTERED_ANY_DEVICE. Otherwise, only deleting the key that equals this device's UUID
      // changes the status.
      if (type == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE && remain == maxDeviceCount - 1) {
        updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
      } else if (remain == 0) {
        updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_ANY_DEVICE);
      } else if (uuid.equals(NXToyCommonPreferenceController.getInstance().getUUID())) {
        updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE); // 자신을 지운 경우
      }
    });
    webInfo.addSchemeAction(DIALOG_CLOSE_SCHEME, (scheme, queryString) -> {
      ToyLog.dd("close webView");

      // The field may already be null once onCloseSettingsDialog has run, so dismiss is called
      // only on a live dialog.
      if(settingsDialog != null){
        settingsDialog.dismiss();
      }
    });
    webInfo.setBackButtonHidden(true);

    // The close listener is where a shown dialog reports back to the pending settings callback.
    settingsDialog = NUIWebDialog.newInstance(activity, webInfo, true);
    settingsDialog.setCloseListener((status, url) -> {
      onCloseSettingsDialog();
      return null;
    });
    settingsDialog.showDialog(activity, "NUIWebDialog");
  }

  /**
   * Reuses the token of the cached status so the observer's comparison keeps working; with no
   * cache, it takes the current session's token.
   */
  private void updateDeviceStatusType(TrustedDeviceStatusType type) {
    String npToken;
    if (deviceStatus != null) {
      npToken = deviceStatus.getNpToken();
    } else {
      ToyLog.i("trustedDeviceStatus is null. restore from default value");
      npToken = NXToySessionManager.getInstance().getSession().getNptoken();
    }

    deviceStatus = new TrustedDeviceStatus(type, npToken);
  }

  /**
   * Example: in ARENA, a REGISTERED status yields base/global/arena/mobile/devices with serviceid,
   * mid and locale, where mid is the SHA-256 hex of the UUID. Other statuses yield the same base
   * path plus registration, with the raw UUID as mid and with gamename, model and os added.
   */
  private String getTrustedDeviceUrlString(@NonNull final Context context, @NonNull TrustedDeviceStatusType type) {
    NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
    String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
    String trustedDevicesUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.TrustedDevice);
    String uuid = commonPreferenceController.getUUID();

    final Uri url;
    if (type == TrustedDeviceStatusType.REGISTERED || type == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
      Uri.Builder uriBuilder = addPathForSettings(Uri.parse(trustedDevicesUrl).buildUpon())
              .appendQueryParameter("serviceid", serviceId)
              .appendQueryParameter("mid", NXStringUtil.getOrEmpty(NXCrypto.sha256HexString(uuid)))
              .appendQueryParameter("locale", NXPDevice.getLocale().getLocaleCode());

      url = uriBuilder.build();

    } else {
      Uri.Builder uriBuilder = addPathForRegistration(Uri.parse(trustedDevicesUrl).buildUpon())
              .appendQueryParameter("serviceid", serviceId)
              .appendQueryParameter("gamename", NXApplicationUtil.getApplicationName(context))
              .appendQueryParameter("mid", uuid)
              .appendQueryParameter("model", commonPreferenceController.getDeviceModel())
              .appendQueryParameter("os", "Android")
              .appendQueryParameter("locale", NXPDevice.getLocale().getLocaleCode());

      url = uriBuilder.build();
    }
    return url.toString();
  }

  /**
   * The cache can be null here, for example after a session change while the dialog was open; that
   * case is reported as a null type with no error.
   */
  private void onCloseSettingsDialog() {
    if (deviceStatus == null) {
      ToyLog.e("deviceStatus unknown. cached status is null.");
      dispatchSettingsResult(null, null);

    } else {
      dispatchSettingsResult(deviceStatus.getType(), null);
    }

    settingsDialog = null;
  }

  private void dispatchSettingsResult(@Nullable TrustedDeviceStatusType type, @Nullable NUIError error) {
    // Clears the field before calling, so the callback runs at most once and a showSettings
    // started from inside it is not ignored.
    NUITrustedDeviceSettingsCallback callback = this.settingsCallback;
    this.settingsCallback = null;

    if (callback != null) {
      callback.onResult(type, error);
    }
  }

  /**
   * Confirming the CAN_NOT_REGISTER_ANYMORE alert keeps the flow open and shows the settings page;
   * any other confirm, or a cancel, ends the flow with the error.
   */
  private void handleSettingsClientError(@NonNull final Activity activity, TrustedDeviceError error) {
    final int code = error.getCode();
    final String message = error.getMessage(NUILocaleManager.localizedContext(activity));

    final Runnable action = () -> {
      dispatchSettingsResult(null, new NUIError(code, message));
    };

    showAlertDialog(activity, message, () -> {
      if (code == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode()) {
        showTrustedDeviceSettingsDialog(activity, TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE);
      } else {
        action.run();
      }
    }, action);
  }

  private void handleSettingsServerError(@NonNull final Activity activity, int errorCode, String errorText, String errorDetail) {
    final Runnable action = () -> {
      dispatchSettingsResult(null, new NUIError(errorCode, errorText, errorDetail));
    };

    // The message shows the server text followed by the code in parentheses on a new line; confirm
    // and cancel both end the flow with the server error.
    showAlertDialog(activity, errorText + "\n(" + errorCode + ")", action, action);
  }

  private void showAlertDialog(@NonNull final Activity activity, @NonNull String message,
                               @NonNull final Runnable onConfirm, @NonNull final Runnable onCancel) {
    Context localizedContext = NUILocaleManager.localizedContext(activity);
    String confirm = localizedContext.getString(R.string.confirm);
    NUIAlertDialog dialog = new NUIAlertDialog(activity);
    dialog.setMessage(message);
    // The positive button runs onConfirm and a cancel of the dialog runs onCancel; the pending
    // callback is settled only through one of these.
    dialog.setPositiveButton(confirm, (view) -> {
      onConfirm.run();
    });

    DialogInterface.OnCancelListener cancelListener = (dialogInterface) -> {
      onCancel.run();
    };

    dialog.setOnCancelListener(cancelListener);
    dialog.show();
  }

  private static class LazyHolder {
    private static final NUITrustedDevice INSTANCE = new NUITrustedDevice();
  }

  private Uri.Builder addPathForRegistration(Uri.Builder builder) {
    NXPAuthenticationEnvironment authenticationEnvironment = NXPService.INSTANCE.getAuthenticationEnvironment();
    // Only ARENA and JPPC add a regional prefix; other environments go straight to the shared
    // mobile/devices path.
    switch (authenticationEnvironment) {
      case ARENA:
        builder.appendPath("global").appendPath("arena");
        break;
      case JPPC:
        builder.appendPath("global").appendPath("japan");
        break;
    }
    builder.appendPath("mobile").appendPath("devices").appendPath("registration");

    return builder;
  }

  private Uri.Builder addPathForSettings(Uri.Builder builder) {
    NXPAuthenticationEnvironment authenticationEnvironment = NXPService.INSTANCE.getAuthenticationEnvironment();
    // Uses the same regional prefixes as the registration path, but ends at devices without the
    // registration segment.
    switch (authenticationEnvironment) {
      case ARENA:
        builder.appendPath("global").appendPath("arena");
        break;
      case JPPC:
        builder.appendPath("global").appendPath("japan");
        break;
    }
    builder.appendPath("mobile").appendPath("devices");

    return builder;
  }
}
