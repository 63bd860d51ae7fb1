/*
 * Fetches URL call settings for a list of placement IDs from the server and caches them by
 * placement ID in one process-wide instance. It later opens the cached URL for a single placement
 * in a web view, an external browser or a custom tab, chosen by the entry's type. getPLCCInfo has
 * to succeed for a placement before showPLCC can open it; otherwise showPLCC reports empty data.
 * Both entry points check the session login type first, and they report every failure through the
 * listener instead of throwing.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.web.NUICustomTabs;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.request.NXPGetUrlCallSettingsRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Manager class for handling URL call settings and PLCC operations
 */
@ExcludeFromDocs
public class NXPUrlCallSettingsManager {

    /**
     * Maps each placement ID to its latest settings. It stays null until the first successful
     * fetch stores something, and showPLCC treats null as empty data.
     */
    private HashMap<String, NXPUrlCallSettings> cachedUrlCallSettings;

    /**
     * Holder idiom: the class loader builds the instance once, on the first getInstance call,
     * without explicit locking.
     */
    private static class LazyHolder {
        private static final NXPUrlCallSettingsManager instance = new NXPUrlCallSettingsManager();
    }

    public static NXPUrlCallSettingsManager getInstance() {
        return NXPUrlCallSettingsManager.LazyHolder.instance;
    }

    /**
     * Method to handle PLCC Info
     */
    public void getPLCCInfo(Activity context, List<String> placementIds, NXPGetUrlCallSettingsListener listener) {
        // The session is checked before any parameter, so an invalid session reports
        // TOYSERVER_AUTH_NOT_VALID even when the placement list is also bad.
        if (!NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType())) {
            listener.onResult(
                    new NXPGetUrlCallSettingsResult(
                            NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                            NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_get_userinfo_fail)
                    )
            );
            return;
        }

        // Each validation failure calls the listener once and returns, so no request is sent and
        // the cache is left as it was.
        if (placementIds.isEmpty()) {
            listener.onResult(
                    new NXPGetUrlCallSettingsResult(
                            NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                            NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_common_invalid_parameter)
                    )
            );
            return;
        }

        // One blank ID fails the whole call; for example, ["a", " "] gives
        // URL_CALL_SETTINGS_INVALID_PARAMETER and clears nothing.
        for (String placementId : placementIds) {
            if (NXStringUtil.isNullOrBlank(placementId)) {
                listener.onResult(
                        new NXPGetUrlCallSettingsResult(
                                NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                                NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_common_invalid_parameter)
                        )
                );
                return;
            }
        }

        // Old entries for these IDs are dropped before the request, so if the fetch fails or
        // returns nothing, showPLCC reports empty data for them rather than using old settings.
        // IDs outside the list keep their entries.
        clearUrlCallSettingsWithPlacementIDs(placementIds);

        NXPGetUrlCallSettingsRequest getUrlCallSettingsRequest = new NXPGetUrlCallSettingsRequest(placementIds);

        // The list's string form, such as "[a, b]", becomes the cache key, so the same IDs in
        // another order give a different key.
        String cacheKey = placementIds.toString();
        NXPRequestPostmanCache.postRequest(getUrlCallSettingsRequest, cacheKey, (request, requestListener) -> {
            // Fetch function given to the cache layer: it sends the request through the shared
            // postman and forwards the result to the cache's completion listener.
            NXToyRequestPostman.getInstance().postRequest(request, result -> requestListener.onComplete(result));
        }, result -> {
            // The cast expects the response to be of the request's result type; an error result
            // goes to the caller unchanged.
            NXPGetUrlCallSettingsResult getUrlCallSettingsResult = (NXPGetUrlCallSettingsResult) result;
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onResult(getUrlCallSettingsResult);
                return;
            }

            // A successful response with zero settings becomes URL_CALL_SETTINGS_EMPTY_DATA, and
            // the cache is not touched.
            if (getUrlCallSettingsResult.result.urlCallSettings.size() == 0) {
                listener.onResult(
                        new NXPGetUrlCallSettingsResult(
                                NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(),
                                NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_url_call_settings_empty_data)
                        )
                );
                return;
            }

            // Entries are stored under their own placementId, which can include IDs that were not
            // in the request.
            cacheUrlCallSettings(getUrlCallSettingsResult.result.urlCallSettings);

            listener.onResult(getUrlCallSettingsResult);
        });
    }

    /**
     * Method to show PLCC
     */
    public void showPLCC(Activity context, String placementId, NPListener listener) {
        // Same session check as getPLCCInfo. Results here go through dispatchResult, so a null
        // listener is accepted.
        if (!NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType())) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(),
                    NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_get_userinfo_fail)
            ));
            return;
        }

        if (NXStringUtil.isNullOrBlank(placementId)) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                    NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_common_invalid_parameter)
            ));
            return;
        }

        // A null cache means no fetch has stored anything yet, which is reported the same way as
        // an ID that is not cached.
        if (cachedUrlCallSettings == null) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(),
                    NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_url_call_settings_empty_data)
            ));
            return;
        }

        NXPUrlCallSettings urlCallSettings = cachedUrlCallSettings.get(placementId);
        if (urlCallSettings == null) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.URL_CALL_SETTINGS_EMPTY_DATA.getCode(),
                    NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_url_call_settings_empty_data)
            ));
            return;
        }

        // A cached entry whose URL is null or empty counts as a parameter error, not as missing
        // data.
        if (NXStringUtil.isNullOrEmpty(urlCallSettings.url)) {
            dispatchResult(listener, new NXToyResult(
                    NXToyErrorCode.URL_CALL_SETTINGS_INVALID_PARAMETER.getCode(),
                    NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_common_invalid_parameter)
            ));
            return;
        }

        // A type name not declared in NXPUrlCallSettingsType, or a missing one, is mapped to
        // UNKNOWN.
        NXPUrlCallSettingsType type;
        try {
            type = NXPUrlCallSettingsType.valueOf(urlCallSettings.type);
        } catch (IllegalArgumentException | NullPointerException e) {
            type = NXPUrlCallSettingsType.UNKNOWN;
        }
        switch (type) {
            case TYPE_WEB_VIEW: {
                NXPWebInfo webInfo = new NXPWebInfo(urlCallSettings.url);
                // Success is reported only when the web screen's callback fires; what the web
                // result contains is ignored.
                NXBoardManager.getInstance().showWeb(context, webInfo, (webResult) -> dispatchResult(listener, new NXToyResult()));
                break;
            }
            case TYPE_BROWSER: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlCallSettings.url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Asks the package manager for every activity that can handle the VIEW intent. An
                // empty list means no browser, so an alert is shown and BROWSER_NOT_FOUND is
                // reported with the same localized text.
                if (context.getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_ALL | PackageManager.GET_RESOLVED_FILTER).isEmpty()){

                    String browserNotFoundMessage = NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_url_call_settings_browser_not_found);
                    NUIAlertDialog alertDialog = new NUIAlertDialog(context);
                    alertDialog.setMessage(browserNotFoundMessage);
                    alertDialog.setPositiveButton(NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.confirm), null);
                    alertDialog.create();
                    alertDialog.show();

                    dispatchResult(listener, new NXToyResult(
                            NXToyErrorCode.URL_CALL_SETTINGS_BROWSER_NOT_FOUND.getCode(),
                            browserNotFoundMessage
                    ));
                } else {
                    // If starting the activity throws, the error is only logged, and the caller is
                    // still told it succeeded.
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        ToyLog.d("NXPUrlCallSettingsManager class, startActivity exception:" + e.getMessage());
                    }
                    if (listener != null) {
                        listener.onResult(new NXToyResult());
                    }
                }
                break;
            }
            case TYPE_BYPASS_AUTH_WEB_VIEW: {
                // Custom tab results, error codes included, come from the NUICustomTabs callback
                // through showCustomTab.
                showCustomTab(context, urlCallSettings.url, listener);
                break;
            }
            // Reached when the type string was missing or did not match a declared constant.
            case UNKNOWN: {
                dispatchResult(listener, new NXToyResult(
                        NXToyErrorCode.URL_CALL_SETTINGS_INVALID_LINK_TYPE.getCode(),
                        NUILocaleManager.localizedContext(context.getApplicationContext()).getString(R.string.npres_url_call_settings_invalid_link_type)
                ));
                break;
            }
            // Any NXPUrlCallSettingsType constant not handled above ends here, and no result is
            // sent to the listener.
            default:
                break;
        }
    }

    /**
     * Method to show custom tab
     */
    public void showCustomTab(Activity activity, String url, NPListener listener) {
        // The callback copies the custom tab's error code, text and detail into an NXToyResult. It
        // returns Unit.INSTANCE because the callback is a Kotlin function that must return Unit.
        NUICustomTabs.INSTANCE.showCustomTab(activity, url, error -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(error.getErrorCode(), error.getErrorText(), error.getErrorDetail()));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Merges into the existing map instead of replacing it; if the list holds two entries for "a",
     * the second one wins.
     */
    private void cacheUrlCallSettings(List<NXPUrlCallSettings> urlCallSettings) {
        if (cachedUrlCallSettings == null) {
            cachedUrlCallSettings = new HashMap<>();
        }

        for (NXPUrlCallSettings callSettings : urlCallSettings) {
            cachedUrlCallSettings.put(callSettings.placementId, callSettings);
        }
    }

    private void clearUrlCallSettingsWithPlacementIDs(List<String> placementIds) {
        // Before the first successful fetch there is no map, so there is nothing to clear.
        if (cachedUrlCallSettings == null) {
            return;
        }

        for (String placementId : placementIds) {
            cachedUrlCallSettings.remove(placementId);
        }
    }

    /**
     * Calls the listener only when it is not null; the showPLCC paths use it.
     */
    private void dispatchResult(NPListener nxToyListener, NXToyResult result) {
        if (nxToyListener != null) {
            nxToyListener.onResult(result);
        }
    }
}
