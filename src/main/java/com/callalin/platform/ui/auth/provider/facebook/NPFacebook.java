/*
 * Adapts the Facebook Android SDK to the NPAuthPlugin, NXPSignIn and NXPOAuth contracts. It covers
 * sign-in, token access and refresh, profile and friend queries, permission requests, link and
 * photo sharing, game requests, app-event logging and deferred app links. Most UI flows run in the
 * same order: register a handler with NPActivityResultManager for a request code, register an SDK
 * callback on the one shared callbackManager, then launch the SDK login or dialog, so the activity
 * result travels back through callbackManager to the caller's listener. Login chains into
 * getUserInfo through UserInfoQueryDecorator, so the caller also gets email and business token.
 * Connection state is read from the SDK's current AccessToken on each call; only the friend-paging
 * cursor and the inherited applicationContext persist between calls.
 */
package com.callalin.platform.ui.auth.provider.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.BundleJSONConverter;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Set;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach callers as an integer code, a detail string and a Bundle whose KEY_* entries
 * depend on the operation.
 */
public class NPFacebook extends NPAuthPlugin implements NXPSignIn, NXPOAuth {
    public final static String SERVICE_NAME = "facebook";
    /**
     * Manifest meta-data name that login reads as an integer. A non-zero value is used as the
     * resource id of a string array of extra read permissions, appended after email.
     */
    private final static String FACEBOOK_META_DATA = "FacebookAdditionalReadPermissions";

    /**
     * These request codes key the NPActivityResultManager handlers, and the invite and share codes
     * are also passed to the dialogs' registerCallback, so dialog results come back under the
     * codes the handlers filter on. addPermission, reauthorizeDataAccess and login all share
     * REQ_FACEBOOK_LOGIN.
     */
    private final static int REQ_FACEBOOK_LOGIN = 64206;
    private final static int REQ_FACEBOOK_INVITE = 65206;
    private final static int REQ_FACEBOOK_SHARE = 65208;
    private final static int REQ_FACEBOOK_SHARE_IMAGE = 65209;

    /**
     * One CallbackManager for the instance's lifetime. Every login, permission, share and invite
     * callback is registered on it, and each activity-result handler forwards into it.
     */
    private final CallbackManager callbackManager;
    /**
     * Replaced by every share or shareImage call, so it only ever holds the most recently created
     * dialog.
     */
    private ShareDialog shareDialog;
    /**
     * Created once from the constructor's context and used by every logPurchase and logEvent
     * overload.
     */
    private AppEventsLogger logger;
    /**
     * Paging cursor for getFriends. Null means start from the first page, or that no further page
     * exists. Otherwise it is sent as the Graph 'after' parameter on the next load-more call.
     */
    private String friendsNextPageOffset;

    /**
     * Creates the event logger and the callback manager before any method can register callbacks.
     * It then writes an integration-test log entry with the SDK version and app configuration.
     */
    public NPFacebook(Context context) {
        super(context);
        this.logger = AppEventsLogger.newLogger(context);
        this.callbackManager = CallbackManager.Factory.create();
        String logMessage = "facebookSdkVersion:" + FacebookSdk.getSdkVersion() +
                ", facebookAppId:" + FacebookSdk.getApplicationId() +
                ", facebookClientToken:" + FacebookSdk.getClientToken();
        ToyLog.it(NXToyIntegrationTestCode.ActivateFacebook, logMessage);
    }

    /**
     * The APP_EVENTS logging behavior is added on every call, so passing false still adds it.
     */
    public void setIsDebugEnabled(boolean isDebugEnabled) {
        FacebookSdk.setIsDebugEnabled(isDebugEnabled);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    /**
     * Asks for extra permissions on top of an existing session. With no current AccessToken it
     * reports FACEBOOK_NOT_CONNECT and launches nothing. The listener may be null, and every
     * branch checks for that.
     */
    public void addPermission(Activity activity, List<String> pers, final int permType, final NPAuthListener listener) {
        ToyLog.d("Facebook add permission. type:" + permType + "  perms:" + pers);
        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.FACEBOOK_NOT_CONNECT.getCode(), "not connected", null);
            }
            return;
        }

        // Forwards only REQ_FACEBOOK_LOGIN results into callbackManager. Without this handler the
        // LoginManager callback registered below would never be reached.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_FACEBOOK_LOGIN, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQ_FACEBOOK_LOGIN)
                    return;
                ToyLog.d("OnActivityResult " + resultCode);
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
        LoginManager loginManager = LoginManager.getInstance();
        // Result mapping: success gives 0, cancel gives FACEBOOK_PERM_REGISTER_CANCEL, and an
        // error gives FACEBOOK_PERM_REGISTER_ERROR with the exception text as detail.
        loginManager.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                ToyLog.d("fbAddPermission onSuccess. listener:" + String.valueOf(listener));
                if (listener != null) {
                    listener.onResult(0, "", null);
                }
            }

            @Override
            public void onCancel() {
                ToyLog.d("fbAddPermission onCancel. listener:" + String.valueOf(listener));
                if (listener != null) {
                    listener.onResult(NXToyErrorCode.FACEBOOK_PERM_REGISTER_CANCEL.getCode(),
                            "user cancel", null);
                }
            }

            @Override
            public void onError(FacebookException error) {
                ToyLog.d("fbAddPermission onError. listener:" + String.valueOf(listener));
                if (listener != null) {
                    listener.onResult(NXToyErrorCode.FACEBOOK_PERM_REGISTER_ERROR.getCode(),
                            error.toString(), null);
                }
            }
        });
        // 0 requests read permissions, anything else publish permissions
        if (permType == 0) {
            loginManager.logInWithReadPermissions(activity, pers);
        } else {
            loginManager.logInWithPublishPermissions(activity, pers);
        }
    }


    /**
     * A null jsonString logs amount and currency only; otherwise the JSON becomes event
     * parameters, and invalid JSON turns into a null parameter bundle. Any exception is caught and
     * printed rather than thrown to the caller, so that purchase is simply not logged. Examples
     * are a currency code that Currency.getInstance rejects, or a null amount failing on unboxing.
     */
    public void logPurchase(Double purchaseAmount, String currency, String jsonString) {
        try {
            if (jsonString == null) {
                logger.logPurchase(
                        BigDecimal.valueOf(purchaseAmount),
                        Currency.getInstance(currency));
            } else {
                Bundle values = jsonToBundle(jsonString);
                logger.logPurchase(
                        BigDecimal.valueOf(purchaseAmount),
                        Currency.getInstance(currency),
                        values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * None of the logEvent overloads throw. Any SDK or parsing failure is caught and written only
     * to the debug log.
     */
    public void logEvent(String eventName) {
        try {
            logger.logEvent(eventName);
        } catch (Exception e) {
            ToyLog.d("facebook logEvent(String) exception :" + e);
        }
    }

    /**
     * Invalid JSON makes jsonToBundle return null, and the event is still logged, with null
     * parameters.
     */
    public void logEvent(String eventName, String jsonString) {
        try {
            Bundle bundle = jsonToBundle(jsonString);
            logger.logEvent(eventName, bundle);
        } catch (Exception e) {
            ToyLog.d("facebook logEvent(String, String) exception :" + e);
        }
    }

    public void logEvent(String eventName, double valueToSum) {
        try {
            logger.logEvent(eventName, valueToSum);
        } catch (Exception e) {
            ToyLog.d("facebook logEvent(String, double) exception :" + e);
        }
    }

    /**
     * Combines a value to sum with JSON parameters, with the same null-bundle behavior as the
     * two-argument JSON overload.
     */
    public void logEvent(String eventName, double valueToSum, String jsonString) {
        try {
            Bundle bundle = jsonToBundle(jsonString);
            logger.logEvent(eventName, valueToSum, bundle);
        } catch (Exception e) {
            ToyLog.d("facebook logEvent(String, double, String) exception :" + e);
        }
    }

    /**
     * A static SDK call; the instance's logger plays no part in it.
     */
    public void activateApp(Application application) {
        AppEventsLogger.activateApp(application);
    }

    /**
     * The listener is called without a null check, so it must be non-null. On success the target
     * URI is delivered as a string under KEY_URL. Missing link data, or link data without a target
     * URI, gives FACEBOOK_FETCH_DEFERRED_APPLINKDATA_ERROR and a null bundle.
     */
    public void fetchDeferredAppLinkData(Context context, final NPAuthListener listener) {
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                Uri targetUri = null;
                if (appLinkData != null && appLinkData.getTargetUri() != null) {
                    targetUri = appLinkData.getTargetUri();
                    String url = targetUri.toString();
                    ToyLog.d("deferred applink data target uri:" + url);
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_URL", url);
                    listener.onResult(0, "", bundle);
                } else {
                    listener.onResult(NXToyErrorCode.FACEBOOK_FETCH_DEFERRED_APPLINKDATA_ERROR.getCode(),
                            "target uri is null",
                            null);
                }

            }
        });
    }

    /**
     * Converts a JSON object string into a Bundle through the SDK's BundleJSONConverter. It
     * returns null, after a debug log, both when parsing throws JSONException and when conversion
     * fails. Callers pass that null straight on to the logger.
     */
    public Bundle jsonToBundle(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e1) {
            ToyLog.d("jsonToBundle exception :" + e1);
            return null;
        }
        try {
            return BundleJSONConverter.convertToBundle(jsonObject);
        } catch (JSONException e) {
            ToyLog.d("convertToBundle exception :" + e);
            return null;
        }
    }

    /**
     * Reads the SDK's current token; the context argument doesn't affect the result. Returns null
     * when no user is logged in, and callers treat that as not connected.
     */
    public String getAccessToken(Context context) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null)
            return null;

        ToyLog.d("Get facebook accesss token. fbPerms " + accessToken.getPermissions());
        return accessToken.getToken();
    }

    /**
     * Requests publish_actions through LoginManager. Unlike the other login flows it registers no
     * NPActivityResultManager handler. It calls the listener without null checks, so a non-null
     * listener is required.
     */
    private void registerWritePermission(Activity activity, final NPAuthListener listener) {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                listener.onResult(0, "", null);
            }

            @Override
            public void onCancel() {
                listener.onResult(CODE_USER_CANCEL, "user cancel", null);
            }

            @Override
            public void onError(FacebookException error) {
                ToyLog.d(error.toString());
                listener.onResult(NXToyErrorCode.FACEBOOK_GET_WRITE_PERM_FAILED.getCode(),
                        error.toString(), null);
            }
        });
        loginManager.logInWithPublishPermissions(activity, Collections.singletonList("publish_actions"));
    }

    /**
     * True when any permission on the current token starts with 'publish', for example
     * 'publish_actions'. False when there is no token or only read permissions.
     */
    private static boolean hasWritePerms() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null)
            return false;
        ToyLog.d(accessToken.getPermissions().toString());
        Set<String> perms = accessToken.getPermissions();
        for (String perm : perms) {
            if (perm.startsWith("publish")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Convenience form with no image URL and no listener, so the outcome shows up only in the
     * debug log.
     */
    public void share(Activity activity, Bundle bundle, String message, String text, String link) {
        share(activity, bundle, message, text, link, null, null);
    }

    /**
     * Opens a link-share dialog. The quote comes from message and text, and link becomes the
     * content URL. The outcome arrives through the REQ_FACEBOOK_SHARE handler and the ShareDialog
     * callback, and listener may be null.
     */
    public void share(Activity activity, Bundle bundle, String message, String text, String link,
                      String imageUrl, final NPAuthListener listener) {

        final String description = text;

        // Forwards only REQ_FACEBOOK_SHARE results. The dialog's callback is registered under the
        // same code below, so the two match.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_FACEBOOK_SHARE, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQ_FACEBOOK_SHARE)
                    return;
                ToyLog.d("OnActivityResult " + resultCode);
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });

        // Each call creates a new dialog bound to the given activity and stores it in shareDialog
        // in place of any earlier one.
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        ToyLog.d("share onSuccess:" + result.toString());

                        if (listener != null) {
                            Bundle resultBundle = new Bundle();
                            resultBundle.putString("KEY_POST_ID", result.getPostId());
                            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", resultBundle);
                        }
                    }

                    @Override
                    public void onCancel() {
                        ToyLog.d("share onCancel():");
                        if (listener != null) {
                            listener.onResult(CODE_USER_CANCEL, "user cancel", null);
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToyLog.d("share onError():" + error.getMessage());
                        if (listener != null) {
                            // The listener gets a fixed detail text; the exception message reaches
                            // only the debug log.
                            listener.onResult(NXToyErrorCode.FACEBOOK_SHARE_ERROR.getCode(),
                                    "Unknown facebook error has occurred.", null);
                        }
                    }
                }, REQ_FACEBOOK_SHARE);

        // Example: message 'Hi' and text 'Play' give the quote 'Hi\nPlay'. Message alone gives
        // 'Hi\n' and text alone gives 'Play'. When neither passes NXStringUtil.isNotNull, the
        // quote is an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (NXStringUtil.isNotNull(message)) {
            stringBuilder.append(message).append("\n");
        }
        if (NXStringUtil.isNotNull(description)) {
            stringBuilder.append(description);
        }

        if (NXStringUtil.isNotNull(imageUrl)) {
            // imageUrl never reaches the shared content; passing it only produces this debug line.
            ToyLog.d("[Facebook] 'imageUrl'(deprecated parameter) is used");
        }

        // When link doesn't pass NXStringUtil.isNotNull, the content URL is set to null.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setQuote(stringBuilder.toString())
                .setContentUrl(NXStringUtil.isNotNull(link) ? Uri.parse(link) : null)
                .build();
        shareDialog.show(shareContent);
    }

    /**
     * Renews expired data access for the current login. While data access is still active it
     * answers at once with the current token under KEY_ACCESSTOKEN and opens no UI. Otherwise it
     * needs an activity, and a null activity gives FACEBOOK_UNKNOWN_ERR. Every failure result in
     * this method carries an empty Bundle rather than null.
     */
    public void reauthorizeDataAccess(Activity activity, final NPAuthListener listener) {
        // A static SDK check on the current token's data-access state; no network call is made
        // here.
        if (AccessToken.isDataAccessActive()) {
            ToyLog.d("Facebook's DataAccess is not expired.");
            if (listener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ACCESSTOKEN", AccessToken.getCurrentAccessToken().getToken());
                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "Facebook's DataAccess is not expired.", bundle);
            }
        } else {
            ToyLog.d("Facebook's DataAccess is expired.");
            if (activity != null) {
                // Unlike the other login handlers, this one reports a non-matching request code to
                // the listener as FACEBOOK_UNKNOWN_ERR instead of silently ignoring it.
                NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_FACEBOOK_LOGIN,
                        new NPActivityResultManager.ActivityResultCallback() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                if (requestCode != REQ_FACEBOOK_LOGIN) {
                                    ToyLog.d("REQ_FACEBOOK_LOGIN is small than requestCode.");
                                    if (listener != null) {
                                        listener.onResult(NXToyErrorCode.FACEBOOK_UNKNOWN_ERR.getCode(),
                                                "Unknown error, requestCode != REQ_FACEBOOK_LOGIN.",
                                                new Bundle());
                                    }
                                    return;
                                }
                                if (callbackManager != null) {
                                    ToyLog.d("OnActivityResult " + resultCode);
                                    callbackManager.onActivityResult(requestCode, resultCode, data);
                                } else {
                                    ToyLog.d("CallbackManager is null");
                                    if (listener != null) {
                                        listener.onResult(NXToyErrorCode.FACEBOOK_UNKNOWN_ERR.getCode(),
                                                "Unknown error, callbackManager == null.",
                                                new Bundle());
                                    }
                                }
                            }
                        });
                LoginManager loginManager = LoginManager.getInstance();
                // On success the token is read from the SDK's current AccessToken at that moment
                // and returned under KEY_ACCESSTOKEN.
                loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult result) {
                        ToyLog.d("onSuccess to reauthorize Data Access.");

                        if (listener != null) {
                            Bundle resultBundle = new Bundle();
                            //put accesstoken into bundle if reauthorize data is success.
                            resultBundle.putString("KEY_ACCESSTOKEN", AccessToken.getCurrentAccessToken().getToken());
                            listener.onResult(NXToyErrorCode.SUCCESS.getCode(),
                                    "Success reauthorize DataAccess.",
                                    resultBundle);
                        }
                    }

                    @Override
                    public void onCancel() {
                        ToyLog.d("Cancel to reauthorize Data Access.");
                        if (listener != null) {
                            listener.onResult(CODE_USER_CANCEL, "User cancel.", new Bundle());
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        String errorString = "null";
                        if (error != null) {
                            errorString = error.toString();
                        }
                        ToyLog.e("Facebook Exception" +
                                (error != null ? " " + error.getClass().getName() + " " + error.toString() : "null"));
                        // A FacebookAuthorizationException is reported as
                        // FACEBOOK_INVALID_APPID_OR_HASHKEY. Any other error, including a null
                        // one, becomes FACEBOOK_UNKNOWN_ERR, and a null error gives the detail
                        // 'null'.
                        if (error instanceof FacebookAuthorizationException) {
                            if (listener != null) {
                                listener.onResult(NXToyErrorCode.FACEBOOK_INVALID_APPID_OR_HASHKEY.getCode(),
                                        errorString,
                                        new Bundle());
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(NXToyErrorCode.FACEBOOK_UNKNOWN_ERR.getCode(), errorString, new Bundle());
                            }
                        }
                    }
                });
                loginManager.reauthorizeDataAccess(activity);
            } else {
                ToyLog.d("Activity is null. Fail to re-authorization.");
                if (listener != null) {
                    listener.onResult(NXToyErrorCode.FACEBOOK_UNKNOWN_ERR.getCode(),
                            "Activity is null. Fail to re-authorization.", new Bundle());
                }
            }
        }
    }


    /**
     * Shares a single bitmap through a photo ShareDialog and reports through the legacy
     * NXToyResult listener, which may be null. Its activity-result handler forwards whatever
     * request code it receives, without the filter the other handlers apply.
     */
    public void shareImage(Activity activity, Bitmap bitmap, final NUILegacyListener listener) {

        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_FACEBOOK_SHARE_IMAGE, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ToyLog.d("OnActivityResult " + resultCode);
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });

        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        ToyLog.d("share onSuccess:" + result.toString());
                        if (listener != null) {
                            // Success here is a plain 0 with an empty message; unlike share, no
                            // post id is passed on.
                            listener.onResult(new NXToyResult(0, ""));
                        }
                    }

                    @Override
                    public void onCancel() {
                        ToyLog.d("share onCancel():");
                        if (listener != null) {
                            listener.onResult(new NXToyResult(CODE_USER_CANCEL, "user cancel"));
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToyLog.d("share onError():" + error.getMessage());
                        if (listener != null) {
                            listener.onResult(new NXToyResult(
                                    NXToyErrorCode.FACEBOOK_SHARE_IMAGE_ERROR.getCode(),
                                    error.toString()));
                        }
                    }
                }, REQ_FACEBOOK_SHARE_IMAGE);

        // The bitmap is wrapped as one SharePhoto, and the content holds exactly that one photo.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        shareDialog.show(photoContent);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        // The LoginTypeFaceBook value, which signIn stores in NXPProviderAuthenticationInfo as the
        // provider code.
        return NXToyLoginType.LoginTypeFaceBook.getValue();
    }

    /**
     * Bridges login into the NXPSignIn contract. A non-success code becomes an NXPAuthError with
     * an empty third field. Success reads KEY_ID, KEY_ACCESSTOKEN, KEY_EMAIL and KEY_FB_BIZ_TOKEN
     * from the bundle login produced, after UserInfoQueryDecorator merged in the user-info fields.
     */
    @Override
    public void signIn(Activity activity, final NXPProviderAuthenticationListener listener) {
        login(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onFailure(new NXPAuthError(errorCode, errorDetail, ""));
                } else {
                    String id = bundle.getString("KEY_ID");
                    // Defaults to an empty string, so the toCharArray call below can't fail on a
                    // missing key.
                    String accessToken = bundle.getString("KEY_ACCESSTOKEN", "");
                    String email = bundle.getString("KEY_EMAIL");
                    String fbBizToken = bundle.getString("KEY_FB_BIZ_TOKEN");

                    ToyLog.d("facebook id:" + id + " , pw:pw , email:" + NXStringUtil.getMaskedEmail(email) + " fbBizToken:" + fbBizToken);
                    NXPProviderAuthenticationInfo authenticationInfo =
                            new NXPProviderAuthenticationInfo(getProviderCode(),
                                    id,
                                    accessToken.toCharArray(),
                                    email,
                                    fbBizToken);
                    listener.onSuccess(authenticationInfo);
                }
            }
        });
    }

    /**
     * Asks the SDK to refresh the current token asynchronously and reports the new token string.
     * On failure the exception message is passed as both detail arguments, with
     * FACEBOOK_GET_ACCESSTOKEN_FAILED.
     */
    @Override
    public void refreshAccessToken(Context context, final NXPOAuth.RefreshAccessTokenCallback callback) {
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                callback.onSuccess(accessToken.getToken());
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                String errorMessage = exception.getMessage();
                callback.onFailure(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(), errorMessage, errorMessage);
            }
        });
    }

    /**
     * Logs in with read permissions, then fetches the profile. Successes from both the
     * already-connected shortcut and the SDK login pass through UserInfoQueryDecorator. The
     * decorator runs getUserInfo and adds email and business token before the caller's listener
     * fires.
     */
    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // Holds this plugin only weakly, so a pending decorator doesn't keep the instance alive.
        final NPAuthListener userInfoQueryDecoratedCallback = new UserInfoQueryDecorator(this, listener);

        // Already connected: skips the login UI and feeds the current token's user id and token
        // straight into the decorator. applicationContext isn't set on this path, so getUserInfo
        // receives whatever context an earlier call stored.
        if (isConnected()) {
            Bundle bundle = new Bundle();
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            bundle.putString("KEY_ID", accessToken.getUserId());
            bundle.putString("KEY_ACCESSTOKEN", accessToken.getToken());
            userInfoQueryDecoratedCallback.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            return;
        }

        // Registered before login starts, so the SDK result delivered to the activity under
        // REQ_FACEBOOK_LOGIN is passed into callbackManager. Results under other codes are ignored
        // here.
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_FACEBOOK_LOGIN,
                new NPActivityResultManager.ActivityResultCallback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (requestCode != REQ_FACEBOOK_LOGIN)
                            return;

                        ToyLog.d("OnActivityResult " + resultCode);
                        callbackManager.onActivityResult(requestCode, resultCode, data);
                    }
                });

        // Stored on the inherited field, because the decorator's getUserInfo call takes its
        // context from there.
        applicationContext = activity.getApplicationContext();
        List<String> permissions = new ArrayList<>();
        // email is always requested first, and any manifest-configured permissions are appended
        // after it.
        permissions.add("email");

        // Example: if the meta-data points at a string array holding 'user_friends' and
        // 'user_birthday', the list becomes email, user_friends, user_birthday. A value of 0 skips
        // this step and leaves email alone.
        int metaId = NXApplicationUtil.getAppMetaDataTypeInteger(applicationContext, FACEBOOK_META_DATA);
        if (metaId != 0) {
            try {
                String[] metaStrings = activity.getResources().getStringArray(metaId);
                if (metaStrings.length > 0) {
                    permissions.addAll(Arrays.asList(metaStrings));
                }
            } catch (Resources.NotFoundException e) {
                // An id that doesn't resolve to a string array ends the call with
                // FACEBOOK_INVALID_META_DATA before any login UI opens. The activity-result
                // handler above is registered by then.
                userInfoQueryDecoratedCallback.onResult(NXToyErrorCode.FACEBOOK_INVALID_META_DATA.getCode(),
                        "Please check Facebook meta-data setting in AndroidManifest.",
                        null);
                ToyLog.e("failed facebook invalid meta-data. exceptionMessage:" + e.getMessage());
                return;
            }
        }
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // User id and token are read from the SDK's current AccessToken, not from loginResult.
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
                ToyLog.dd("Login success and callback at facebook. UserID :"
                        + currentAccessToken.getUserId());
                Bundle bundle = new Bundle();
                bundle.putString("KEY_ID", currentAccessToken.getUserId());
                bundle.putString("KEY_ACCESSTOKEN", currentAccessToken.getToken());
                userInfoQueryDecoratedCallback.onResult(NXToyErrorCode.SUCCESS.getCode(),
                        "",
                        bundle);
            }

            // Cancel and error bypass the decorator and go straight to the caller's listener, so
            // no user-info query runs. onCancel calls the listener without a null check.
            @Override
            public void onCancel() {
                ToyLog.d("facebookCallback<LoginResult> onCancel");
                listener.onResult(CODE_USER_CANCEL, "user cancel", null);
            }

            @Override
            public void onError(FacebookException error) {
                String errorDetail = "null";
                if (error != null) {
                    errorDetail = " " + error.getClass().getName() + " " + error.toString();
                }
                ToyLog.e("Facebook Exception" + errorDetail);

                // FacebookAuthorizationException maps to FACEBOOK_INVALID_APPID_OR_HASHKEY and
                // anything else to FACEBOOK_UNKNOWN_ERR. Both carry the exception text and a null
                // bundle.
                if (error instanceof FacebookAuthorizationException) {
                    if (listener != null) {
                        listener.onResult(NXToyErrorCode.FACEBOOK_INVALID_APPID_OR_HASHKEY.getCode(),
                                error.toString(),
                                null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(NXToyErrorCode.FACEBOOK_UNKNOWN_ERR.getCode(),
                                error.toString(),
                                null);
                    }
                }
            }
        });
        loginManager.logInWithReadPermissions(activity, permissions);
    }

    /**
     * Clears the SDK session. Any exception is logged and swallowed, so a non-null listener always
     * receives 0. The Graph error paths call this with a null listener.
     */
    @Override
    public void logout(Context applicationContext, final NPAuthListener listener) {
        this.applicationContext = applicationContext;
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            ToyLog.i("Exception has been occurred while facebook logout : " + e.getMessage());
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onResult(0, "", null);
        }
    }

    /**
     * Queries the Graph 'me' node for profile fields and delivers them as a KEY_* Bundle. With no
     * current token it fails at once with FACEBOOK_GET_ACCESSTOKEN_FAILED and an empty Bundle. The
     * listener may be null, in which case failures end silently.
     */
    @Override
    public void getUserInfo(Context applicationContext, final NPAuthListener listener) {
        this.applicationContext = applicationContext;
        if (!isConnected()) {
            // invalid accessToken
            ToyLog.d("Facebook is not connected. Fail to getUserInfo.");

            if (listener != null) {
                listener.onResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(),
                        "Get AccessToken failed. Facebook is not connected.",
                        new Bundle());
            }
            return;
        }

        Bundle params = new Bundle();
        // token_for_business is requested here and returned as KEY_FB_BIZ_TOKEN; the picture is
        // requested at 100 by 100.
        params.putString("fields",
                "picture.height(100).width(100),id,first_name,middle_name,last_name,birthday,email,name,gender,age_range,token_for_business");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me", params, HttpMethod.GET);
        request.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getJSONObject() == null || response.getError() != null) {
                    if (listener != null) {
                        FacebookRequestError requestError = response.getError();
                        FacebookException facebookException = requestError.getException();
                        // Error mapping, traced: code 190 with subcode 434 logs out and reports
                        // FACEBOOK_WITHDRAWAL_USER. Code 190 with any other subcode logs out and
                        // reports FACEBOOK_GRAPHAPI_FAIL. Code 200 logs out and reports
                        // FACEBOOK_NOT_ASSOCIATED_BUSINESS. Any other code, say 4, keeps the
                        // session and reports FACEBOOK_UNKNOWN_ERR, with '4 error' as detail when
                        // there is no exception.
                        int errorCode = requestError.getErrorCode();
                        if (errorCode == 190) {
                            int subErrorCode = requestError.getSubErrorCode();
                            if (subErrorCode == 434) {
                                // Withdrawal user.
                                logout(applicationContext, null);
                                listener.onResult(NXToyErrorCode
                                                .FACEBOOK_WITHDRAWAL_USER.getCode(),
                                        facebookException == null ? "190:434 error" : facebookException.toString(),
                                        null);
                            } else {
                                logout(applicationContext, null);
                                listener.onResult(NXToyErrorCode
                                                .FACEBOOK_GRAPHAPI_FAIL.getCode(),
                                        facebookException == null ? "190 error" : facebookException.toString(),
                                        null);
                            }
                        } else if(errorCode == 200) {
                            ToyLog.e("Facebook graph request failed, errorCode : 200(FACEBOOK_NOT_ASSOCIATED_BUSINESS), errorDetail : " + (facebookException == null ? "200 error" : facebookException.toString()));
                            logout(applicationContext, null);
                            // The detail is the localized npres_fbnot_associated_business string.
                            // The Graph error text goes only to the error log.
                            listener.onResult(
                                    NXToyErrorCode.FACEBOOK_NOT_ASSOCIATED_BUSINESS.getCode(),
                                    NUILocaleManager
                                            .localizedContext(applicationContext)
                                            .getString(R.string.npres_fbnot_associated_business),
                                    null);
                        } else {
                            listener.onResult(NXToyErrorCode.FACEBOOK_UNKNOWN_ERR.getCode(),
                                    facebookException == null ?
                                            errorCode + " error" :
                                            facebookException.toString(),
                                    null);
                        }
                    }
                    return;
                }
                JSONObject object = response.getJSONObject();
                ToyLog.d(
                        "Request graph api and callback facebook. graphObject : "
                                + object.toString());


                // Each optional field is read in its own try block, so one missing or malformed
                // field leaves the others intact.
                Bundle bundle = new Bundle();

                try {
                    // Missing picture data at any level becomes an empty URL.
                    bundle.putString("KEY_PICTURE_URL",
                            object.getJSONObject("picture").getJSONObject("data").getString("url"));
                } catch (Exception e) {
                    bundle.putString("KEY_PICTURE_URL", "");
                }

                // Gender codes: 'male' gives 0, 'female' gives 1, any other string gives 2, and an
                // absent field gives 3.
                try {
                    String genderStr = object.getString("gender");
                    switch (genderStr) {
                        case "male":
                            bundle.putInt("KEY_GENDER", 0);
                            break;
                        case "female":
                            bundle.putInt("KEY_GENDER", 1);
                            break;
                        default:
                            bundle.putInt("KEY_GENDER", 2);
                    }
                } catch (JSONException e) {
                    bundle.putInt("KEY_GENDER", 3);
                }

                // If age_range is missing, both keys get 0. If it exists but lacks a bound, that
                // key is left out. Example: {'min': 21} gives KEY_AGERANGE_MIN 21 and no
                // KEY_AGERANGE_MAX.
                try {
                    if (object.getJSONObject("age_range").has("min")) {
                        bundle.putInt("KEY_AGERANGE_MIN", object.getJSONObject("age_range").getInt("min"));
                    }
                } catch (JSONException e) {
                    bundle.putInt("KEY_AGERANGE_MIN", 0);
                }
                try {
                    if (object.getJSONObject("age_range").has("max")) {
                        bundle.putInt("KEY_AGERANGE_MAX", object.getJSONObject("age_range").getInt("max"));
                    }
                } catch (JSONException e) {
                    bundle.putInt("KEY_AGERANGE_MAX", 0);
                }
                // optString yields an empty string for missing fields, so these keys are always
                // present.
                bundle.putString("KEY_EMAIL", object.optString("email"));
                bundle.putString("KEY_ID", object.optString("id"));
                bundle.putString("KEY_PERSON_NAME", object.optString("name"));
                bundle.putString("KEY_BIRTHDAY", object.optString("birthday"));
                bundle.putString("KEY_FIRSTNAME", object.optString("first_name"));
                bundle.putString("KEY_MIDDLENAME", object.optString("middle_name"));
                bundle.putString("KEY_LASTNAME", object.optString("last_name"));
                // The token comes from the SDK's current AccessToken, not from the Graph response,
                // and is null if no current token exists by then.
                bundle.putString("KEY_ACCESSTOKEN", getAccessToken(applicationContext));
                bundle.putString("KEY_FB_BIZ_TOKEN", object.optString("token_for_business"));
                if (listener != null) {
                    listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                }
            }
        });

        // On the main thread the request runs in the background. On any other thread it runs
        // blocking, so getUserInfo doesn't return until the request has finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            request.executeAsync();
        } else {
            request.executeAndWait();
        }
    }

    /**
     * Wraps the caller's listener so a successful login is followed by a getUserInfo query, and
     * the caller receives one merged result.
     */
    private static class UserInfoQueryDecorator implements NPAuthListener {

        /**
         * Weak, so the decorator doesn't keep the plugin alive. If the plugin has been collected
         * by the time login succeeds, the result is reported as CODE_USER_CANCEL.
         */
        private WeakReference<NPFacebook> authProvider;
        private NPAuthListener listener;

        private UserInfoQueryDecorator(NPFacebook authProvider, NPAuthListener listener) {
            this.authProvider = new WeakReference<>(authProvider);
            this.listener = listener;
        }

        /**
         * Failures pass straight through. On success the login bundle gains KEY_EMAIL and
         * KEY_FB_BIZ_TOKEN from the user-info bundle. If the user-info query fails, its code and
         * detail are reported together with the unmodified login bundle.
         */
        @Override
        public void onResult(final int errorCode, final String errorDetail, final Bundle bundle) {
            if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                dispatchResult(errorCode, errorDetail, bundle);
                return;
            }

            NPFacebook npFacebook = authProvider.get();
            if (npFacebook == null) {
                dispatchResult(CODE_USER_CANCEL, "user cancel", null);
                return;
            }

            npFacebook.getUserInfo(npFacebook.applicationContext, new NPAuthListener() {
                @Override
                public void onResult(int userInfoErrorCode, String userInfoErrorDetail, Bundle userInfoBundle) {
                    if (userInfoErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        dispatchResult(userInfoErrorCode, userInfoErrorDetail, bundle);
                        return;
                    }

                    bundle.putString("KEY_EMAIL", userInfoBundle.getString("KEY_EMAIL"));
                    bundle.putString("KEY_FB_BIZ_TOKEN", userInfoBundle.getString("KEY_FB_BIZ_TOKEN"));

                    dispatchResult(errorCode, errorDetail, bundle);
                }
            });
        }

        /**
         * Hands out the result at most once: the listener and provider reference are cleared
         * before the callback runs, so a later call finds a null listener and delivers nothing.
         * Synchronized so two threads can't both take the listener.
         */
        private synchronized void dispatchResult(int errorCode, String errorDetail, Bundle bundle) {
            NPAuthListener listener = this.listener;
            this.listener = null;
            authProvider.clear();
            authProvider = null;

            if (listener != null) {
                listener.onResult(errorCode, errorDetail, bundle);
            }
        }
    }

    /**
     * Sends a game request to the given friend ids. It needs a current token and reports
     * FACEBOOK_NOT_CONNECT without one. The listener is optional only on that early return; the
     * dialog callbacks call it without checks.
     */
    public void invite(Activity activity, List<String> ids, String message, String title, final NPAuthListener listener) {
        if (!isConnected()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.FACEBOOK_NOT_CONNECT.getCode(), "not connected", null);
            }
            return;
        }
        NPActivityResultManager.getInstance().registerActivityResultCallback(REQ_FACEBOOK_INVITE, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQ_FACEBOOK_INVITE)
                    return;
                ToyLog.d("OnActivityResult " + resultCode);
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
        // The dialog callback is registered under REQ_FACEBOOK_INVITE, matching the handler above.
        GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Recipient ids are copied into an ArrayList because Bundle.putStringArrayList
                // accepts only that type. Callers read them under 'recipients'.
                List<String> idsToList = result.getRequestRecipients();
                Bundle bundle = new Bundle();
                ArrayList<String> idsToArrayList = new ArrayList<>(idsToList);
                bundle.putStringArrayList("recipients", idsToArrayList);
                listener.onResult(0, "", bundle);
            }

            @Override
            public void onCancel() {
                listener.onResult(CODE_USER_CANCEL, "user cancel", null);
            }

            @Override
            public void onError(FacebookException error) {
                listener.onResult(CODE_INVITE_FAIL, error.toString(), null);
            }

        }, REQ_FACEBOOK_INVITE);

        GameRequestContent.Builder content = new GameRequestContent.Builder();
        StringBuilder builder = new StringBuilder();
        // Joins ids with commas and no trailing separator, so ['11', '22', '33'] becomes
        // '11,22,33'. An empty list gives an empty string.
        for (int i = 0; i < ids.size(); i++) {
            builder.append(ids.get(i));
            if (i < ids.size() - 1)
                builder.append(",");
        }
        content.setTo(builder.toString());
        content.setMessage(message);
        // The object id is the sender's own user id from the current token, and the action type is
        // SEND.
        content.setObjectId(AccessToken.getCurrentAccessToken().getUserId());
        content.setActionType(GameRequestContent.ActionType.SEND);
        gameRequestDialog.show(content.build());
    }

    /**
     * Reads 'me/permissions' and answers 0 only when the first entry whose 'permission' equals
     * perm has status 'granted'. A Graph error passes on its raw Graph error code, which
     * getFriends relies on to detect 190. An empty data array or a JSON failure gives
     * FACEBOOK_PERM_CHECK_ERROR, and a declined or absent permission gives
     * FACEBOOK_PERM_NOT_GRANTED. The listener must be non-null.
     */
    public void checkPermissionGranted(final String perm, final NPAuthListener listener) {
        GraphRequest prequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/permissions");
        prequest.setCallback(new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                if (response.getError() != null) {
                    listener.onResult(response.getError().getErrorCode(), response.getError().toString(), null);
                    return;
                }
                try {
                    ToyLog.d("facebook permissions = " + response.getJSONObject().toString());
                    JSONArray pdata = response.getJSONObject().getJSONArray("data");
                    if (pdata.length() == 0) {
                        listener.onResult(NXToyErrorCode.FACEBOOK_PERM_CHECK_ERROR.getCode(), "data is null or empty", null);
                        return;
                    }

                    // Example: with data [{permission 'email', status 'granted'}, {permission
                    // 'user_friends', status 'declined'}] and perm 'user_friends', the second
                    // entry is found and FACEBOOK_PERM_NOT_GRANTED is reported.
                    JSONObject permObject = null;
                    for (int i = 0; i < pdata.length(); i++) {
                        JSONObject object = pdata.getJSONObject(i);
                        if (perm.equals(object.optString("permission"))) {
                            permObject = object;
                            break;
                        }
                    }

                    if (permObject != null) {
                        if (permObject.optString("status").equals("granted")) {
                            listener.onResult(0, "", null);
                            return;
                        }
                    }
                    listener.onResult(NXToyErrorCode.FACEBOOK_PERM_NOT_GRANTED.getCode(), perm + " not granted", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onResult(NXToyErrorCode.FACEBOOK_PERM_CHECK_ERROR.getCode(), e.toString(), null);
                }
            }
        });

        // Same threading rule as getUserInfo: asynchronous on the main thread, blocking elsewhere.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            prequest.executeAsync();
        } else {
            prequest.executeAndWait();
        }
    }

    /**
     * Loads one page of friends after checking that user_friends is granted. isLoadMore false
     * restarts from the first page; true continues from the cursor the previous page stored. The
     * listener receives the code, whether another page exists, and the friends, and most branches
     * call it without a null check.
     */
    @Override
    public void getFriends(final Context applicationContext, final boolean isLoadMore,
                           final NPAuthFriendsListener listener) {
        this.applicationContext = applicationContext;
        if (!isConnected()) {
            // no accesstoken
            listener.onResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(),
                    "Get AccessToken failed. Facebook is not connected.",
                    false, null);
            return;
        }

        ToyLog.d("Get Friends. nextPage : " + isLoadMore);

        // Clearing the cursor before the permission check means a fresh request never sends an
        // 'after' parameter.
        if (!isLoadMore) {
            friendsNextPageOffset = null;
        }

        checkPermissionGranted("user_friends", new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                // Permission-check codes, traced: 190 logs out and becomes FACEBOOK_GRAPHAPI_FAIL.
                // Any other positive code is passed through unchanged with no further page. 0, or
                // any non-positive code, proceeds to the friends request.
                if (errorCode == 190) {
                    //Access token is invalid status. Basically, but connected facebook
                    logout(applicationContext, null);
                    //Need to reauthorization about facebook.
                    ToyLog.d("getFriends. Not granted permission. ");

                    listener.onResult(NXToyErrorCode.FACEBOOK_GRAPHAPI_FAIL.getCode(),
                            errorDetail, false, null);
                } else if (errorCode > 0) {
                    //Need to reauthorization about facebook.
                    ToyLog.d("getFriends. Not granted permission. ");
                    listener.onResult(errorCode, errorDetail, false, null);
                } else {
                    ToyLog.d("getFriends. Granted permission. ");
                    GraphRequest graphRequest = GraphRequest.newMyFriendsRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONArrayCallback() {

                                @Override
                                public void onCompleted(JSONArray array, GraphResponse response) {

                                    if (response.getError() != null) {
                                        FacebookRequestError requestError = response.getError();

                                        if (listener != null) {
                                            // A Graph failure on the friends request follows
                                            // getUserInfo: 190 logs out and reports
                                            // FACEBOOK_GRAPHAPI_FAIL, and other codes report
                                            // FACEBOOK_UNKNOWN_ERR. Either way the result says
                                            // there is no further page.
                                            if (requestError.getErrorCode() == 190) {
                                                //Access token is invalid status. Basically, but connected facebook
                                                logout(applicationContext, null);
                                                //Need to reauthorization about facebook.
                                                listener.onResult(NXToyErrorCode
                                                                .FACEBOOK_GRAPHAPI_FAIL.getCode(),
                                                        requestError.getException() != null ?
                                                                requestError.getException().toString() :
                                                                "190 error",
                                                        false, null);
                                            } else {
                                                listener.onResult(NXToyErrorCode
                                                                .FACEBOOK_UNKNOWN_ERR.getCode(),
                                                        requestError.getException() != null ?
                                                                requestError.getException().toString() :
                                                                requestError.getErrorCode() + " error",
                                                        false, null);
                                            }
                                        }
                                        return;
                                    }
                                    JSONObject graphObject = response.getJSONObject();
                                    ToyLog.d(
                                            "Facebook Get friend list. graphResponse : "
                                                    + response.getJSONObject().toString()
                                                    + ", List Size :"
                                                    + (array == null ? "none" : array.length()));

                                    // Takes everything after 'after=' in paging.next as the
                                    // cursor, so a next value ending in '&after=XYZ' stores 'XYZ'.
                                    // No paging object or no next link stores null, which the
                                    // result reports as no more pages.
                                    try {
                                        JSONObject pagingObj = graphObject.getJSONObject("paging");
                                        String nextPage = pagingObj.getString("next");
                                        int afterPos = nextPage.indexOf("after=");
                                        friendsNextPageOffset = nextPage.substring(afterPos + 6);
                                    } catch (JSONException e) {
                                        friendsNextPageOffset = null;
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        friendsNextPageOffset = null;
                                    }

                                    // Builds one NPAuthUser per array element. Elements that
                                    // aren't JSON objects are dropped without affecting the rest.
                                    List<NPAuthUser> friends = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        try {
                                            JSONObject f = array.getJSONObject(i);
                                            ToyLog.d("NPAuthUser friend:"
                                                    + f.toString());

                                            NPAuthUser user = new NPAuthUser();
                                            user.memID = f.optString("id");
                                            user.birthDay = f.optString("birthday");
                                            user.name = f.optString("name");
                                            try {
                                                user.pictureURL = f.getJSONObject("picture").getJSONObject("data").getString("url");
                                            } catch (Exception e) {
                                                user.pictureURL = "";
                                            }

                                            // Gender and age bounds use the same codes as
                                            // getUserInfo, but a friend without those fields
                                            // leaves them unset here instead of getting 3 or 0.
                                            if (f.has("gender")) {
                                                try {
                                                    String genderStr = f.getString("gender");
                                                    if (genderStr.equals("male"))
                                                        user.gender = 0;
                                                    else if (genderStr.equals("female"))
                                                        user.gender = 1;
                                                    else
                                                        user.gender = 2;//other
                                                } catch (JSONException e) {
                                                    user.gender = 3;
                                                }
                                            }

                                            if (f.has("age_range")) {
                                                try {
                                                    if (f.getJSONObject("age_range").has("min")) {
                                                        user.agerangeMin =
                                                                f.getJSONObject("age_range").getInt("min");
                                                    }
                                                } catch (JSONException e) {
                                                    user.agerangeMin = 0;
                                                }
                                                try {
                                                    if (f.getJSONObject("age_range").has("max")) {
                                                        user.agerangeMax =
                                                                f.getJSONObject("age_range").getInt("max");
                                                    }
                                                } catch (JSONException e) {
                                                    user.agerangeMax = 0;
                                                }
                                            }
                                            user.memID = f.optString("id");
                                            user.name = f.optString("name");
                                            user.firstName = f.optString("first_name");
                                            user.lastName = f.optString("last_name");

                                            friends.add(user);
                                        } catch (JSONException e1) {
                                            // entries that are not JSON objects are skipped
                                        }
                                    }
                                    ToyLog.d("Facebook friends list. friends : " + friends);

                                    // hasMore is true exactly when this response yielded a
                                    // next-page cursor.
                                    listener.onResult(0, "",
                                            (friendsNextPageOffset == null) ? false : true, friends);

                                }
                            });
                    // Page size comes from getFriendLimitCount. The cursor is read at this point,
                    // after the permission check, so the value left by the previous page is sent
                    // as 'after'.
                    int friendCount = getFriendLimitCount();

                    String limit = String.valueOf(friendCount);
                    Bundle param = new Bundle();
                    param.putString("fields",
                            "picture.height(100).width(100),id,first_name,last_name,birthday,email,link,name,gender,age_range");
                    param.putString("limit", limit);
                    if (friendsNextPageOffset != null) {
                        param.putString("after", friendsNextPageOffset);
                    }
                    graphRequest.setParameters(param);

                    // Same threading rule as getUserInfo: asynchronous on the main thread,
                    // blocking elsewhere.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        graphRequest.executeAsync();
                    } else {
                        graphRequest.executeAndWait();
                    }
                }
            }
        });
    }

    /**
     * Resets the cursor before delegating, so no offset left by an earlier getFriends call carries
     * into the full listing.
     */
    @Override
    public void getFriendsAll(Context applicationContext, NPAuthFriendsListener listener) {
        friendsNextPageOffset = null;
        super.getFriendsAll(applicationContext, listener);
    }

    /**
     * Listener form of getAccessToken. With no token it reports FACEBOOK_GET_ACCESSTOKEN_FAILED;
     * otherwise it returns KEY_SNS_NAME 'facebook' and KEY_ACCESSTOKEN. The listener must be
     * non-null.
     */
    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        String accessToken = getAccessToken(context);
        if (accessToken == null) {
            listener.onResult(NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode(),
                    "get accesstoken failed",
                    null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SNS_NAME", SERVICE_NAME);
            bundle.putString("KEY_ACCESSTOKEN", accessToken);
            listener.onResult(0, "", bundle);
        }
    }

    /**
     * Listener form of isConnected that also stores the context. Neither outcome carries a bundle.
     */
    @Override
    public void isConnect(Context applicationContext, NPAuthListener listener) {
        this.applicationContext = applicationContext;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            listener.onResult(NXToyErrorCode.FACEBOOK_NOT_CONNECT.getCode(), "not connected", null);
        } else {
            listener.onResult(0, "", null);
        }
    }

    /**
     * Connected means only that the SDK has a current AccessToken; this check doesn't look at
     * whether the token has expired.
     */
    @Override
    public boolean isConnected() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    /**
     * Reads the 'fbsession' preference through getPref and converts it with
     * NXByteUtil.HexStringToBytes. A missing or empty value returns null instead of an empty
     * array.
     */
    public byte[] getFBSession() {
        String pref = getPref().getString("fbsession", "");
        if (pref.isEmpty()) {
            return null;
        } else {
            return NXByteUtil.HexStringToBytes(pref);
        }
    }
}
