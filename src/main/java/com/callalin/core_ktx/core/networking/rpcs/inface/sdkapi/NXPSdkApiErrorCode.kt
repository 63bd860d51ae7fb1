package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi

/**
 * Numeric codes from the SDK API, with Success as 0; lookups must match on code, not ordinal.
 */
enum class NXPSdkApiErrorCode(
    val code: Int
) {
    // Success
    Success(0),

    // Unexpected Error
    UnknownError(200001),

    // Validation Error
    InvalidParameter(200002),
    InvalidHeader(200003),
    InvalidGameSetting(200004),

    // Resource Error
    NotFound(200404),

    // Internal Service Error
    ExternalServiceError(200500),
    /**
     * Service errors are numbered upward from 200500, one per backend service.
     */
    DynamoDBError(200501),
    ElasticCacheError(200502),
    SdkApiError(200503),
    IasError(200504),
    ImsError(200505),
    StampError(200506),
    InsignAdminError(200507),
    PlatformShieldError(200508),
    MsmsError(200509),
    ArenaError(200510),
    SignInError(200511),
    IlsError(200512),
    CommunityError(200513),

    UnknownEventMessageError(200600),

    // Service Unavailable Error
    UndergoMaintenance(200900),

    // Game User Management Error
    InvalidAccountInfo(201000),
    /**
     * The blocked-user codes are 201204, 201206 and 201207, with no entry for 201205.
     */
    BlockedUser(201204),
    BlockedUserWithSelfVerificationAvailable(201206),
    BlockedUserButIgnore(201207),

    // Consent Popup Error
    CannotFindConsentPopupInfo(202010),
    CannotFindMatchingConsentPopupInfo(202011),

    // Trusted Device Error
    TrustedDeviceServiceError(202600),
    TrustedDeviceNotAvailable(202601),
    TrustedDeviceNotAvailableForGuest(202602),

    // Unsupported Region Error
    UnsupportedRegion(202701),

    // Game Meta Data Error
    InvalidGameMetaData(202800),

    // Unauthorized Error
    UnauthorizedAuthToken(205001),
    ExpiredAuthToken(205002),

    // Steam Error
    CannotFoundSteamWebApiKey(208000),
    CannotFoundSteamId(208001),

    /**
     * Last entry, so its code value is not in sequence with the groups above.
     */
    ParameterLimitExceededLastLogin(209200)
}
