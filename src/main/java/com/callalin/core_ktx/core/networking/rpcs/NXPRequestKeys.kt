/*
 * Shared string constants naming the HTTP headers and request parameters that the networking layer
 * sends, plus a few fixed values that go with them. Each constant is used as a map key or value
 * when a request builds its headers. In NXPBoltRequestBase some keys become plain headers and
 * others become fields of the encrypted npparams JSON.
 */
package com.callalin.core_ktx.core.networking.rpcs

public object NXPRequestKeys {
    public const val CHANNEL_ID_HEADER_FIELD_NAME: String = "channel_id"
    public const val LANG_HEADER_FIELD_NAME: String = "lang"
    public const val APP_VERSION_HEADER_FIELD_NAME: String = "app-ver"
    public const val CLIENT_TYPE_HEADER_FIELD_NAME: String = "client-type"
    /**
     * Paired with APPLICATION_JSON_HEADER_VALUE when a request declares JSON content.
     */
    public const val CONTENT_TYPE_HEADER_FIELD_NAME: String = "Content-Type"
    public const val ACCEPT_HEADER_FIELD_NAME: String = "Accept"
    public const val USER_AGENT_FIELD_NAME: String = "User-Agent"

    /**
     * Value sent under CLIENT_TYPE_HEADER_FIELD_NAME.
     */
    public const val CLIENT_TYPE_HEADER_FIELD_VALUE: String = "toy-sdk"
    public const val APPLICATION_JSON_HEADER_VALUE: String = "application/json"

    public const val X_INFACE_API_KEY: String = "x-inface-api-key"
    public const val X_INFACE_AUTHORIZATION: String = "Authorization"
    public const val GAME_TOKEN_HEADER_FIELD_NAME: String = "game_token"
    public const val GCID_HEADER_FIELD_NAME: String = "gcid"
    public const val RANGE_HEADER_FIELD_NAME: String = "Range"

    /**
     * From here down the keys serve two roles: npsn, svcID-style ids, countries, uuids, charset,
     * gaid and appset fields go out as headers, while sdkVer, os, svcID, npToken,
     * appVersionNumber, appId, timeZone, adid, mnc, mcc, model, carrierName and mk become fields
     * inside the npparams JSON.
     */
    public const val SERVICE_ID_HEADER_FIELD_NAME: String = "svcID"
    public const val ACCEPT_LANGUAGE_HEADER_FIELD_NAME: String = "acceptLanguage"
    public const val ACCEPT_COUNTRY_HEADER_FIELD_NAME: String = "acceptCountry"
    public const val TOKEN_TYPE_HEADER_FIELD_NAME: String = "token_type"
    public const val INITIAL_COUNTRY_HEADER_FIELD_NAME: String = "initialCountry"
    public const val GSID_HEADER_FIELD_NAME: String = "gsid"
    public const val APP_ID_HEADER_FIELD_NAME: String = "appId"
    public const val APP_VERSION_CODE_HEADER_FILED_NAME: String = "appVersionNumber"
    public const val WORLD_ID_HEADER_FIELD_NAME: String = "world_id"
    public const val DEVICE_COUNTRY_HEADER_FIELD_NAME: String = "deviceCountry"
    public const val LOCALE_HEADER_FIELD_NAME: String = "locale"
    public const val OS_VERSION_HEADER_FIELD_NAME: String = "osVersion"
    public const val CHARSET_HEADER_FIELD_NAME: String = "charset"
    public const val IDFV_HEADER_FIELD_NAME: String = "idfv"
    public const val NPSN_HEADER_FIELD_NAME: String = "npsn"
    public const val UUID_HEADER_FIELD_NAME: String = "uuid"
    public const val UUID2_HEADER_FIELD_NAME: String = "uuid2"
    public const val AUTH_TOKEN_HEADER_FIELD_NAME: String = "auth-token"
    public const val GID_HEADER_FIELD_NAME: String = "gid"
    public const val NPTOKEN_HEADER_FIELD_NAME: String = "npToken"
    /**
     * The raw advertising id goes only inside the encrypted npparams, while the gaid header
     * carries its HMAC form.
     */
    public const val ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME: String = "adid"
    public const val GUID_HEADER_FIELD_NAME: String = "guid"
    public const val TOKEN_HEADER_FIELD_NAME: String = "token"
    public const val APP_SET_ID_SCOPE_HEADER_FIELD_NAME: String = "appset-scope"
    public const val MODEL_HEADER_FIELD_NAME: String = "model"
    public const val APP_SET_ID_HEADER_FIELD_NAME: String = "appset-id"
    public const val NPPARAMS_HEADER_FIELD_NAME: String = "npparams"
    public const val X_TOY_SERVICE_ID_HEADER_FIELD_NAME: String = "x-toy-service-id"
    /**
     * Holds the current offset from NXPDateUtil, not a zone name.
     */
    public const val TIME_ZONE_UTC_HEADER_FIELD_NAME: String = "timeZone"
    /**
     * Value paired with CHARSET_HEADER_FIELD_NAME in every Bolt request.
     */
    public const val CHARSET_HEADER_FIELD_VALUE: String = "utf-8"
    public const val MCC_HEADER_FIELD_NAME: String = "mcc"
    public const val MNC_HEADER_FIELD_NAME: String = "mnc"
    public const val OS_TYPE_HEADER_FIELD_NAME: String = "os"
    public const val GAID_HEADER_FIELD_NAME: String = "gaid"
    public const val GAME_SERVER_CODE: String = "x-game-server-code"
    public const val CARRIER_NAME_HEADER_FIELD_NAME: String = "carrierName"
    public const val MARKET_TYPE_HEADER_FIELD_NAME: String = "mk"
    public const val SDK_VERSION_HEADER_FIELD_NAME: String = "sdkVer"
    /**
     * Not a header name: NXPBoltRequestBase uses it as the HMAC-SHA256 key for the gaid header
     * value.
     */
    public const val GAID_ENCODING_KEY: String = "NexonUser"
}
