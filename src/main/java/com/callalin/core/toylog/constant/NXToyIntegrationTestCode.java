/*
 * Lists the categories a log entry can be filed under, and each constant carries the text used as
 * its code name. NXToyLogManager.log reads that text through getName and hands it to every logger.
 * The comment lines inside the list group the constants by area and have no effect on behaviour.
 * getName is the only logic: NotDefine maps to an empty string, and every other constant returns
 * its stored text.
 */
package com.callalin.core.toylog.constant;

public enum NXToyIntegrationTestCode {
    /**
     * NotDefine is the one category whose getName result is empty, so entries filed under it carry
     * no code name.
     */
    NotDefine("NotDefine"),
    GetManifestOrPlist("GetManifestOrPlist"),
    ActivateToy("ActivateToy"),
    ActivateDaum("ActivateDaum"),
    ActivateFacebook("ActivateFacebook"),
    ActivateTwitter("ActivateTwitter"),
    ActivateGoogleSignIn("ActivateGoogleSignIn"),
    ActivateNaverLogin("ActivateNaverLogin"),
    ActivateLine("ActivateLine"),
    Initialize("Initialize"),
    Maintenance("Maintenance"),
    UseNGSM("UseNGSM"),
    UseNGSX("UseNGSX"),
    /**
     * Constants ending in Callback are categories separate from the calls they are named after, so
     * entries for each can be told apart by code name.
     */
    InitializeCallback("InitializeCallback"),
    CheckMaintenance("CheckMaintenance"),
    GetUserInfo("GetUserInfo"),
    GetUserInfoCallback("GetUserInfoCallback"),
    VerifyRealNameForNexonMembership("VerifyRealNameForNexonMembership"),
    SetNPOption("SetNPOption"),
    GetLocale("GetLocale"),
    GetCountry("GetCountry"),
    GetCountryLetterCode("GetCountryLetterCode"),
    LoadLocatedCountry("LoadLocatedCountry"),
    SetLocale("SetLocale"),
    SetCountry("SetCountry"),
    LoginBySelector("LoginBySelector"),
    LoginByType("LoginByType"),
    Logout("Logout"),
    LogoutUser("LogoutUser"),
    UnregisterAccount("UnregisterAccount"),
    UnregisterAccountCallback("UnregisterAccountCallback"),
    UnregisterNexonMembership("UnregisterNexonMembership"),
    DeleteAccount("DeleteAccount"),
    ShowAccount("ShowAccount"),
    ShowAccountButNotLoginUser("ShowAccountButNotLoginUser"),
    ChangeAccount("ChangeAccount"),
    InAppChangeAccount("InAppChangeAccount"),
    InAppResignIn("InAppResignIn"),
    ShowInAppAccountDialog("ShowInAppAccountDialog"),
    SetInAppAccountDisplayName("SetInAppAccountDisplayName"),
    AlertGuestAccount("AlertGuestAccount"),
    UseTPA("UseTPA"),
    RestoreAccount("RestoreAccount"),
    LoginCallback("LoginCallback"),
    ShowTerms("ShowTerms"),
    DismissAgreeToTerms("DismissAgreeToTerms"),
    ShowPlayNowCode("ShowPlayNowCode"),
    VerifyHuman("VerifyHuman"),
    /**
     * This constant and its text both start in lowercase, unlike its neighbours, so the logged
     * code name is exactly "verifyEmailForMSUWallet".
     */
    verifyEmailForMSUWallet("verifyEmailForMSUWallet"),
    BackupGuestData("BackupGuestData"),
    RestoreGuestData("RestoreGuestData"),
    GetGuestBackupCode("GetGuestBackupCode"),
    ValidateGuestBackupCode("ValidateGuestBackupCode"),
    MigrationGuest("MigrationGuest"),
    GetBanner("GetBanner"),
    ShowBanner("ShowBanner"),
    ShowBannerCallback("ShowBannerCallback"),
    GetPromotionBanner("GetPromotionBanner"),
    ShowPromotionBanner("ShowPromotionBanner"),
    ClosePromotionBanner("ClosePromotionBanner"),
    ShowEndingBanner("ShowEndingBanner"),
    ShowToday("ShowToday"),
    UseADID("UseADID"),
    ShareToSNS("ShareToSNS"),
    GetPLCCInfo("GetPLCCInfo"),
    ShowPLCC("ShowPLCC"),
    //Security
    GetTrustedDeviceStatus("GetTrustedDeviceStatus"),
    ShowTrustedDeviceSettings("ShowTrustedDeviceSettings"),
    //Push
    SetPushVersion("SetPushVersion"),
    RegisterPushToken("RegisterPushToken"),
    ReceivePushNotification("ReceivePushNotification"),
    DispatchLocalNotification("DispatchLocalNotification"),
    CancelLocalNotification("CancelLocalNotification"),
    CancelAllLocalNotification("CancelAllLocalNotification"),
    //Nendi
    ShowBasePlate("ShowBasePlate"),
    ShowNotice("ShowNotice"),
    ShowFAQ("ShowFAQ"),
    ShowHelpCenter("ShowHelpCenter"),
    ShowNexonCustomerCenter("ShowNexonCustomerCenter"),
    SetOrientationMaskInPlistForShowHelpCenter("SetOrientationMaskInPlistForShowHelpCenter"),
    ShowWebView("ShowWebView"),
    ShowCommunity("ShowCommunity"),
    GetCommunityAlarmInfo("GetCommunityAlarmInfo"),
    ShowBatchNotice("ShowBatchNotice"),
    ShowUserConsentPopup("ShowUserConsentPopup"),
    ShowSettlementFund("ShowSettlementFund"),
    //Nendi Policy
    GetPushPolicy("GetPushPolicy"),
    SetPushPolicy("SetPushPolicy"),
    ShowPushPolicyMenu("ShowPushPolicyMenu"),
    GetAdMessagePolicy("GetAdMessagePolicy"),
    SetAdMessagePolicy("SetAdMessagePolicy"),
    GetNexonOpenApiPolicy("GetNexonOpenApiPolicy"),
    SetNexonOpenApiPolicy("SetNexonOpenApiPolicy"),
    //SNS
    ConnectSNS("ConnectSNS"),
    GetSNSConnectionStatus("GetSNSConnectionStatus"),
    GetSNSTokenList("GetSNSTokenList"),
    GetSNSUserInfo("GetSNSUserInfo"),
    GetSNSFriendList("GetSNSFriendList"),
    DisconnectSNS("DisconnectSNS"),
    //Monetization
    RequestProducts("RequestProducts"),
    CheckPurchasableItem("CheckPurchasableItem"),
    AddApplicationMethodToRequestPayment("AddApplicationMethodToRequestPayment"),
    RequestPayment("RequestPayment"),
    RestoreProduct("RestoreProduct"),
    SetOutOfAppPurchasesObserver("SetOutOfAppPurchasesObserver"),
    GetOoapEntitlements("GetOoapEntitlements"),
    DeliverOoapEntitlement("DeliverOoapEntitlement"),
    UseOneStore("UseOneStore"),
    //GamePlatform
    ConnectGamePlatform("ConnectGamePlatform"),
    DisconnectGamePlatform("DisconnectGamePlatform"),
    LogoutGamePlatform("LogoutGamePlatform"),
    IsEnableGamePlatform("IsEnableGamePlatform"),
    //Leaderboard
    ShowLeaderBoard("ShowLeaderBoard"),
    ShowAllLeaderBoard("ShowAllLeaderBoard"),
    SubmitScore("SubmitScore"),
    LoadCurrentPlayerLeaderboardScore("LoadCurrentPlayerLeaderboardScore"),
    //Achievements
    ShowAchievement("ShowAchievement"),
    LoadAchievementData("LoadAchievementData"),
    SetStepsAchievementImmediate("SetStepsAchievementImmediate"),
    IncrementAchievementImmediate("IncrementAchievementImmediate"),
    UnlockAchievementImmediate("UnlockAchievementImmediate"),

    CaptureScreen("CaptureScreen"),
    //PlayerStats
    GetPlayerStats("GetPlayerStats"),
    //Utility
    SetGameIdentifiers("SetGameIdentifiers"),
    ShowRuntimePermission("ShowRuntimePermission"),
    GetNexonSN("GetNexonSN"),
    GetNexonSNByNaverChannel("GetNexonSNByNaverChannel"),
    EventKeys("EventKeys"),
    CachedResult("CachedResult"),
    //Doraemon
    GetNgsmToken("GetNgsmToken"),
    RegisterInstantMessage("RegisterInstantMessage"),
    SubscribeInstantMessage("SubscribeInstantMessage"),
    UnsubscribeInstantMessage("UnsubscribeInstantMessage"),
    NotifyConnectGame("NotifyConnectGame"),
    //PlayNow
    VerifyParentalIdentity("VerifyParentalIdentity"),
    InitCart("InitCart"),
    AddCartItem("AddCartItem"),
    ShowCart("ShowCart"),
    GetCartProductCount("GetCartProductCount"),
    //Nexon Social Server
    GetCloudSave("GetCloudSave"),
    PutCloudSave("PutCloudSave"),
    DeleteCloudSave("DeleteCloudSave"),
    GetCloudSaveList("GetCloudSaveList"),
    //OBD
    InitializeObd("InitializeObd"),
    CheckBuildVersion("CheckBuildVersion"),
    CheckResourceVersion("CheckResourceVersion"),
    CheckResource("CheckResource"),
    DownloadResource("DownloadResource"),
    ValidateResource("ValidateResource"),
    GetResourcePath("GetResourcePath"),
    RegisterForWiFiConnectedNotification("RegisterForWiFiConnectedNotification"),
    //Launcher
    OpenStore("OpenStore"),
    /**
     * For this constant and the next, the stored text starts in lowercase while the constant name
     * does not. getName therefore returns "removeAllResource" and "getExecutionInfo", which differ
     * from name(). Code that matches logged names against name() would miss these two.
     */
    RemoveAllResource("removeAllResource"),
    GetExecutionInfo("getExecutionInfo"),
    //etc
    RedeemCoupon("RedeemCoupon"),
    ShowCouponRedemptionWeb("ShowCouponRedemptionWeb"),
    ShowEventBuilder("ShowEventBuilder"),
    ShowQRCode("ShowQRCode"),
    /**
     * The trailing comma before the semicolon is allowed by Java and ends the constant list, so
     * new constants go before it.
     */
    UploadScreenshot("UploadScreenshot"),;
    /**
     * This field, not Enum.name(), is the text that reaches the loggers. The two are equal for
     * most constants, but not for the lowercase Launcher entries above.
     */
    private final String functionName;

    /**
     * Enum constructors are implicitly private, so each constant's text is fixed when the enum
     * class is initialized and cannot change afterwards.
     */
    NXToyIntegrationTestCode(String functionName) {
        this.functionName = functionName;
    }

    /**
     * Matching is done by comparing text, not by identity, so any constant whose stored text were
     * "NotDefine" would also return an empty name. For example, NotDefine.getName() gives "" and
     * ActivateToy.getName() gives "ActivateToy".
     */
    public String getName() {
        // Every constant passes a string literal, so functionName is never null and this equals
        // call cannot throw.
        if (this.functionName.equals(NotDefine.functionName)) {
            return "";
        }
        return this.functionName;
    }
}
