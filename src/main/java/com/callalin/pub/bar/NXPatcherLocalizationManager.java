/*
 * Stores and looks up the user-facing strings of the patcher SDK. loadLocalizedString takes a
 * server JSON object that maps each key to texts per language. It picks one text per key through
 * saveLocalizedString and isAvailableJSONObject, then writes them in one batch to the
 * "nxpub_sdk_config" preferences. getLocalizedString reads that same preferences file first. For a
 * key not stored there, it reads the app's string resource of the same name under a locale built
 * from the configured or system language.
 */
package com.callalin.pub.bar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import j$.util.Objects;

import java.lang.reflect.Field;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPatcherLocalizationManager {

    public NXPatcherLocalizationManager() {}

    /**
     * Maps a key such as "error_connection" to the int id of the R.string field with that exact
     * name, found by reflection; getInt ignores its argument for a static field. Any failure, such
     * as no field of that name, is printed and yields 0, which is not a valid resource id.
     */
    private static int getResourceId(String key) {
        try {
            Field field = R.string.class.getDeclaredField(key);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Replaces the stored strings with texts for currentLanguage from jsonObject. A null object or
     * an empty language leaves the preferences untouched. NXPatcher's config must already be set:
     * a null config throws NullPointerException, which the JSONException handler here does not
     * catch.
     */
    public static void loadLocalizedString(Context context, JSONObject jsonObject, String currentLanguage) {
        if (jsonObject == null || currentLanguage.length() <= 0) {
            return;
        }
        try {
            SharedPreferences preferences = NXSystemInfo.getPreferences(context, "nxpub_sdk_config");
            SharedPreferences.Editor editor = preferences.edit();


            String localizationKeyEnableSdkConfig = "enable_sdk_config";
            Objects.requireNonNull(NXPatcher.getConfig());
            // An "enable_sdk_config" entry set to false wipes every entry in the preferences file,
            // so getLocalizedString falls back to string resources for all keys. An absent entry
            // counts as enabled, and a non-boolean value throws JSONException so nothing is
            // applied.
            if (jsonObject.has(localizationKeyEnableSdkConfig)) {
                if (!jsonObject.getBoolean(localizationKeyEnableSdkConfig)) {
                    editor.clear();
                    editor.apply();
                    return;
                }
            }

            // Each listed key is written, replaced or removed on the same editor; the service
            // timeout key and the four download message keys are not handled here. For "pt", a key
            // with only {"en": "Retry"} stores "Retry".
            saveLocalizedString(editor, jsonObject, LocalizationKeyCheckBuildTitle, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyCheckBuildMessage, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyCheckBuildOk, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyCheckBuildCancel, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorConnection, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorServerFailed, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorHttpUrlConnectionError, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorUserCancelled, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorUnexpectedNetworkResponse, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorNotEnoughSpace, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorUnregisteredBuildVersion, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorAlreadyUpdated, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorNoSuchFileOrDirectory, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorDownloadFail, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorDownloaderBusy, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorWrongGroupName, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorInappropriateBuildStatus, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorUnregisteredPatchVersion, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorUsableSpaceZero, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorLargeToDownload, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorSdkInitFirst, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorInappropriatePatchStatus, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorNeedPatchRecovery, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorCreatePatchDataFailed, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorWrongFormat, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorUnregisteredPatchResource, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorUnsupportedMarket, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorWrongConfigSetting, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorBackgroundUpdateDisabled, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorInsufficientSystemResources, currentLanguage);
            saveLocalizedString(editor, jsonObject, LocalizationKeyErrorInappropriateSdkInit, currentLanguage);
            // One apply commits all edits together and writes to disk asynchronously; if the
            // enable check above throws, apply is skipped and none of this call's edits are kept.
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text for key, preferring a value stored by loadLocalizedString and otherwise the
     * app's string resource in the requested locale. A null context returns defaultValue without
     * touching preferences.
     */
    public static String getLocalizedString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String result = defaultValue;
        SharedPreferences preferences = NXSystemInfo.getPreferences(context, "nxpub_sdk_config");
        if (preferences.contains(key)) {
            result = preferences.getString(key, defaultValue);
        } else {
            String currentLanguage;
            // The configured language wins when set and is lowercased, so "ZH_TW" becomes "zh_tw";
            // otherwise the device language code from NXSystemInfo is used.
            if (NXPatcher.isNullOrEmpty(NXPatcher.getConfig().getLanguage())) {
                currentLanguage = NXSystemInfo.getLanguageCode();
            } else {
                currentLanguage = NXPatcher.getConfig().getLanguage().toLowerCase();
            }
            String country = "";
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // The current locale is captured before the switch below so it can be put back on the
            // same shared Configuration object afterwards.
            Locale savedLocale = configuration.locale;
            try {
                // Chinese codes carry the region after an underscore: "zh_tw" yields language "zh"
                // and country "TW", while plain "zh" keeps an empty country, and "pt" is set to
                // Brazil. A code like "zh_" splits to one element, so reading strings[1] throws,
                // country stays empty and the language becomes "en".
                if (currentLanguage.startsWith("zh")) {
                    if (currentLanguage.contains("_")) {
                        String[] strings = currentLanguage.split("_");
                        country = strings[1].toUpperCase();
                        currentLanguage = strings[0];
                    }
                } else if (currentLanguage.equals("pt")) {
                    country = "BR";
                }
            } catch (Exception e) {
                e.printStackTrace();
                currentLanguage = "en";
            }

            Locale requestLocale = new Locale(currentLanguage, country);

            // Temporarily switch the resource locale to read the string, then restore it
            configuration.locale = requestLocale;
            resources.updateConfiguration(configuration, null);
            result = resources.getString(getResourceId(key));

            configuration.locale = savedLocale;
            resources.updateConfiguration(configuration, null);
        }

        // A null result is passed through as is, while an empty one is replaced: a stored ""
        // returns defaultValue.
        if (result == null || result.length() > 0) {
            return result;
        }

        return defaultValue;
    }

    /**
     * Chooses one text for key: the currentLanguage entry if it is a non-empty string, else the
     * "en" entry. Otherwise the key is removed, so an older stored value cannot outlive the server
     * data and getLocalizedString reads the resource instead. Example: {"check_build_ok": {"ko":
     * "", "en": "OK"}} with "ko" stores "OK".
     */
    public static void saveLocalizedString(SharedPreferences.Editor editor, JSONObject jsonObject, String key, String currentLanguage) {
        try {
            if (isAvailableJSONObject(jsonObject, key, currentLanguage)) {
                editor.putString(key, jsonObject.getJSONObject(key).getString(currentLanguage));
            } else if (isAvailableJSONObject(jsonObject, key, "en")) {
                editor.putString(key, jsonObject.getJSONObject(key).getString("en"));
            } else {
                editor.remove(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when key exists, maps to a JSON object, and that object holds a non-empty string
     * under the given language. A value that is not an object makes getJSONObject throw, which is
     * reported as false.
     */
    private static boolean isAvailableJSONObject(JSONObject jsonObject, String key, String currentLanguage) {
        try {
            return jsonObject.has(key) && jsonObject.getJSONObject(key).has(currentLanguage) && !jsonObject.getJSONObject(key).getString(currentLanguage).isEmpty();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /* Localization Keys */
    static final String LocalizationKeyCheckBuildTitle = "check_build_title";
    /**
     * Each value is at once a JSON key, a preference key and the name of an R.string resource
     * looked up by reflection, so a value must keep matching its resource name.
     */
    static final String LocalizationKeyCheckBuildMessage = "check_build_message";
    static final String LocalizationKeyCheckBuildOk = "check_build_ok";
    static final String LocalizationKeyCheckBuildCancel = "check_build_cancel";

    static final String LocalizationKeyErrorConnection = "error_connection";
    static final String LocalizationKeyErrorServerFailed = "error_server_failed";
    static final String LocalizationKeyErrorHttpUrlConnectionError = "error_http_url_connection_error";
    static final String LocalizationKeyErrorUserCancelled = "error_user_cancelled";
    static final String LocalizationKeyErrorUnexpectedNetworkResponse = "error_unexpected_network_response";
    static final String LocalizationKeyErrorNotEnoughSpace = "error_not_enough_space";
    static final String LocalizationKeyErrorUnregisteredBuildVersion = "error_unregistered_build_version";
    static final String LocalizationKeyErrorAlreadyUpdated = "error_already_updated";
    static final String LocalizationKeyErrorNoSuchFileOrDirectory = "error_no_such_file_or_directory";
    static final String LocalizationKeyErrorDownloadFail = "error_download_fail";
    static final String LocalizationKeyErrorDownloaderBusy = "error_downloader_busy";
    static final String LocalizationKeyErrorWrongGroupName = "error_wrong_group_name";
    static final String LocalizationKeyErrorInappropriateBuildStatus = "error_inappropriate_build_status";
    static final String LocalizationKeyErrorUnregisteredPatchVersion = "error_unregistered_patch_version";
    static final String LocalizationKeyErrorUsableSpaceZero = "error_usable_space_zero";
    static final String LocalizationKeyErrorLargeToDownload = "error_large_to_download";
    static final String LocalizationKeyErrorSdkInitFirst = "error_sdk_init_first";
    static final String LocalizationKeyErrorInappropriatePatchStatus = "error_inappropriate_patch_status";
    static final String LocalizationKeyErrorNeedPatchRecovery = "error_need_patch_recovery";
    static final String LocalizationKeyErrorCreatePatchDataFailed = "error_create_patch_data_failed";
    static final String LocalizationKeyErrorWrongFormat = "error_wrong_format";
    static final String LocalizationKeyErrorUnregisteredPatchResource = "error_unregistered_patch_resource";
    static final String LocalizationKeyErrorUnsupportedMarket = "error_unsupported_market";
    static final String LocalizationKeyErrorWrongConfigSetting = "error_wrong_config_setting";
    static final String LocalizationKeyErrorBackgroundUpdateDisabled = "error_background_update_disabled";
    static final String LocalizationKeyErrorInsufficientSystemResources = "error_insufficient_system_resources";
    static final String LocalizationKeyErrorInappropriateSdkInit = "error_inappropriate_sdk_init";
    static final String LocalizationKeyErrorServiceTimeout = "error_foreground_service_timeout";

    /**
     * These keys are not written by loadLocalizedString, so unless the preferences hold them from
     * elsewhere they resolve through string resources.
     */
    static final String LocalizationKeyDownloadProgressMessage = "download_progress_message";
    static final String LocalizationKeyDownloadPausedMessage = "download_paused_message";
    static final String LocalizationKeyDownloadContinueMessage = "download_continue_message";
    static final String LocalizationKeyDownloadCompletedMessage = "download_completed_message";


}
