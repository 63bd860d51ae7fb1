/*
 * Lists the integration-test codes as an internal enum with one constant per operation, grouped
 * under header comments by area such as common setup, account, push, payment and game platform.
 * Each constant stores a fixed functionName string, and getName turns a constant into its text
 * form. NotDefine is the one exception: getName blanks it out. The enum holds only these read-only
 * strings and no mutable state, so its values can be read from any thread.
 */
package com.callalin.core_ktx.core.log.constant

/**
 * Every constant below passes a functionName identical to its own identifier. Renaming a constant
 * therefore does not change the string it reports unless functionName is edited as well. Because
 * the enum is internal, it is visible only inside its own module.
 */
internal enum class NXPIntegrationTestCode(val functionName: String) {
    /**
     * NotDefine is the only constant getName treats specially. Although its functionName reads
     * NotDefine, getName reports an empty string for it.
     */
    NotDefine("NotDefine"),

    // common
    GetManifestOrPlist("GetManifestOrPlist"),
    /**
     * The Activate entries sit with GetManifestOrPlist under the common header rather than under
     * account, so the header nearest a new entry decides where it is grouped.
     */
    ActivateToy("ActivateToy"),
    ActivateDaum("ActivateDaum"),
    ActivateFacebook("ActivateFacebook"),
    ActivateTwitter("ActivateTwitter"),
    ActivateGoogleSignIn("ActivateGoogleSignIn"),
    ActivateNaverLogin("ActivateNaverLogin"),
    ActivateLine("ActivateLine"),

    // main
    Initialize("Initialize"),
    Maintenance("Maintenance"),

    // - nexon support
    UseNGSM("UseNGSM"),
    UseNGSX("UseNGSX"),
    InitializeCallback("InitializeCallback"),
    CheckMaintenance("CheckMaintenance"),

    // - user
    GetUserInfo("GetUserInfo"),
    GetUserInfoCallback("GetUserInfoCallback"),
    VerifyRealNameForNexonMembership("VerifyRealNameForNexonMembership"),
    SetNPOption("SetNPOption"),

    // - locale
    GetLocale("GetLocale"),
    GetCountry("GetCountry"),
    GetCountryLetterCode("GetCountryLetterCode"),
    LoadLocatedCountry("LoadLocatedCountry"),
    SetLocale("SetLocale"),
    SetCountry("SetCountry"),

    // account
    LoginBySelector("LoginBySelector"),
    LoginByType("LoginByType"),
    Logout("Logout"),
    LogoutUser("LogoutUser"),
    UnregisterAccount("UnregisterAccount"),
    UnregisterAccountCallback("UnregisterAccountCallback"),
    ShowAccount("ShowAccount"),
    ShowAccountButNotLoginUser("ShowAccountButNotLoginUser"),
    ChangeAccount("ChangeAccount"),
    AlertGuestAccount("AlertGuestAccount"),
    UseTPA("UseTPA"),
    RestoreAccount("RestoreAccount"),
    LoginCallback("LoginCallback"),
    ShowTerms("ShowTerms"),
    DismissAgreeToTerms("DismissAgreeToTerms"),

    // - guest
    BackupGuestData("BackupGuestData"),
    RestoreGuestData("RestoreGuestData"),
    GetGuestBackupCode("GetGuestBackupCode"),
    ValidateGuestBackupCode("ValidateGuestBackupCode"),
    MigrationGuest("MigrationGuest"),

    // - second password
    ShowSecondPassword("ShowSecondPassword"),
    ShowSecondPasswordCallback("ShowSecondPasswordCallback"),

    // -- banner
    GetBanner("GetBanner"),
    ShowBanner("ShowBanner"),
    ShowBannerCallback("ShowBannerCallback"),
    GetPromotionBanner("GetPromotionBanner"),
    GetPromotionBannerCallback("GetPromotionBannerCallback"),
    ShowPromotionBanner("ShowPromotionBanner"),
    ShowPromotionBannerCallback("ShowPromotionBannerCallback"),
    ShowEndingBanner("ShowEndingBanner"),

    /**
     * ShowToday through ShowOfferwall follow the banner block without a header of their own, so
     * the banner comment above does not describe them.
     */
    ShowToday("ShowToday"),
    UseADID("UseADID"),
    ShareToSNS("ShareToSNS"),
    ShowOfferwall("ShowOfferwall"),

    // -- PLCC
    GetPLCCInfo("GetPLCCInfo"),
    ShowPLCC("ShowPLCC"),

    // -- device
    GetTrustedDeviceStatus("GetTrustedDeviceStatus"),
    ShowTrustedDeviceSettings("ShowTrustedDeviceSettings"),

    // -- push
    SetPushVersion("SetPushVersion"),
    RegisterPushToken("RegisterPushToken"),
    ReceivePushNotification("ReceivePushNotification"),
    DispatchLocalNotification("DispatchLocalNotification"),
    CancelLocalNotification("CancelLocalNotification"),
    CancelAllLocalNotification("CancelAllLocalNotification"),

    // -- custom support
    ShowBasePlate("ShowBasePlate"),
    ShowNotice("ShowNotice"),
    ShowFAQ("ShowFAQ"),
    ShowHelpCenter("ShowHelpCenter"),
    ShowNexonCustomerCenter("ShowNexonCustomerCenter"),
    SetOrientationMaskInPlistForShowHelpCenter("SetOrientationMaskInPlistForShowHelpCenter"),
    ShowWebView("ShowWebView"),
    ShowCommunity("ShowCommunity"),
    GetCommunityAlarmInfo("GetCommunityAlarmInfo"),
    ShowSettlementFund("ShowSettlementFund"),

    // -- push endpoint policy
    GetPushPolicy("GetPushPolicy"),
    SetPushPolicy("SetPushPolicy"),
    ShowPushPolicyMenu("ShowPushPolicyMenu"),
    GetAdMessagePolicy("GetAdMessagePolicy"),
    SetAdMessagePolicy("SetAdMessagePolicy"),

    // -- SNS postman
    ConnectSNS("ConnectSNS"),
    GetSNSConnectionStatus("GetSNSConnectionStatus"),
    GetSNSTokenList("GetSNSTokenList"),
    GetSNSUserInfo("GetSNSUserInfo"),
    GetSNSFriendList("GetSNSFriendList"),
    DisconnectSNS("DisconnectSNS"),

    // Payment
    RequestProducts("RequestProducts"),
    CheckPurchasableItem("CheckPurchasableItem"),
    AddApplicationMethodToRequestPayment("AddApplicationMethodToRequestPayment"),
    RequestPayment("RequestPayment"),
    RestoreProduct("RestoreProduct"),
    SetOutOfAppPurchasesObserver("SetOutOfAppPurchasesObserver"),

    /**
     * The web shop codes and UseOneStore stay inside the payment area, separated from the store
     * purchase codes only by blank lines.
     */
    ShowWebShop("ShowWebShop"),
    HandleURLForWebShop("HandleURLForWebShop"),

    UseOneStore("UseOneStore"),

    // -- Game Platform
    ConnectGamePlatform("ConnectGamePlatform"),
    DisconnectGamePlatform("DisconnectGamePlatform"),
    LogoutGamePlatform("LogoutGamePlatform"),
    IsEnableGamePlatform("IsEnableGamePlatform"),
    ShowLeaderBoard("ShowLeaderBoard"),
    ShowAllLeaderBoard("ShowAllLeaderBoard"),
    SubmitScore("SubmitScore"),
    LoadCurrentPlayerLeaderboardScore("LoadCurrentPlayerLeaderboardScore"),
    ShowAchievement("ShowAchievement"),
    LoadAchievementData("LoadAchievementData"),
    SetStepsAchievementImmediate("SetStepsAchievementImmediate"),
    IncrementAchievementImmediate("IncrementAchievementImmediate"),
    UnlockAchievementImmediate("UnlockAchievementImmediate"),
    CaptureScreen("CaptureScreen"),
    GetPlayerStats("GetPlayerStats"),
    SetGameIdentifiers("SetGameIdentifiers"),

    /**
     * ShowRuntimePermission, the serial-number lookups and the last two codes sit after the game
     * platform block with no header, so no group comment covers them.
     */
    ShowRuntimePermission("ShowRuntimePermission"),

    GetNexonSN("GetNexonSN"),
    GetNexonSNByNaverChannel("GetNexonSNByNaverChannel"),

    EventKeys("EventKeys"),
    CachedResult("CachedResult"),
    /**
     * This semicolon ends the constant list, which Kotlin requires before the enum can declare a
     * member such as getName. New constants go above it.
     */
    ;

    /**
     * Returns functionName for every constant except NotDefine, which yields an empty string. For
     * example, GetUserInfo gives GetUserInfo, while NotDefine gives empty text. If that empty
     * result is passed as the integrationTestCode of NXPLogcatLogger.addLog, the line starts with
     * a single space instead of a tag in angle brackets.
     */
    fun getName(): String {
        return when (this) {
            NotDefine -> ""
            else -> functionName
        }
    }
}
