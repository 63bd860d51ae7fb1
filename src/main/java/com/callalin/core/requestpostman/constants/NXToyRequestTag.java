/*
 * Defines the fixed set of request kinds, each bound to an integer code, and turns login-type
 * integers into those codes. Codes sit in separate numeric blocks (0–120, 200, 500s, 1004, 5000s,
 * 6000s, 7000s, 8000s, 9000s, 10000, 20000s), so a constant's value is not its position in the
 * enum. Each of the four static helpers first converts an int through
 * NXToyLoginType.convertIntLoginTypeToEnumLoginType and then switches on the result to return one
 * constant's value. The login helper falls back to Login's code, and the three SNS helpers fall
 * back to -1.
 */
package com.callalin.core.requestpostman.constants;

/**
 * NXToyRequestTag는 NXToy에서 요청의 종류를 구분하기 위한 상수입니다.
 *
 */
public enum NXToyRequestTag {
    /**
     * Value 0 is used twice: NotUsedRequestTag points at this constant, and getCodeFromLoginType
     * returns it for LoginTypeNXCom.
     */
    LoginWithNX(0),

    GetTerms(1),
    AgreeTerms(2),
    Logout(3),
    UnregisterSVC(4),
    GetUserInfo(5),
    CreateNPToken(6),
    /**
     * The constant is kept with its code, so the number stays taken; any use of it gets a compiler
     * deprecation warning.
     */
    @Deprecated EditUserInfo(7) /* 사용되지 않은 코드입니다. */,
    RegisterPush(8),
    UnregisterPush(9),
    GetSvcInfo(10),
    @Deprecated EncryptForJoinNXKWithGPlus(11) /* 사용되지 않은 코드입니다. */,
    @Deprecated EncryptForNXKRealNameAuthentication(12) /* 사용되지 않은 코드입니다. */,
    GetFriends(13),
    GetBannerList(14),
    GetNexonSN(15),
    GetInitData(16),
    @Deprecated PutCouponPin(17),
    IncrBannerClickCount(18),
    GetSvcInfoForCS(19),
    RecoverUser(20),
    CheckEmailAccountRegistered(21),
    EmailAccountSignUp(22),
    EmailAccountResetPassword(23),
    GetClientID(24),
    GetPlateInfo(25),
    GetTermsList(26),
    GetGameInfo(27),
    GetNPSNs(28),
    GetTokenList(29),
    GameServiceScreen(30),
    SaveTermsOfAgree(31),
    GetCountry(32),
    GetEmailUserInfo(33),
    CreateMGToken(34),
    ValidateMGToken(35),
    @Deprecated GetMigrationInfo(36),
    Migration(37),
    EnterToy(38),
    @Deprecated OnPush(39) /* 사용되지 않은 코드입니다. */,
    @Deprecated OffPush(40) /* 사용되지 않은 코드입니다. */,
    @Deprecated GetPolicy(41) /* 사용되지 않은 코드입니다. */,
    @Deprecated ValidatePolicy(42) /* 사용되지 않은 코드입니다. */,
    BannerClick(43),
    BannerClosed(44),
    EndingBannerClick(45),
    EndingBannerExit(46),
    EndingBannerClosed(47),
    RequestPermissions(48),
    GetPromotion(49),
    ShowPromotion(50),
    RecvRemoteNotification(51),
    ShowNotice(52),
    GetAdId(53),
    PromotionMeta(54),
    PromotionPid(55),
    @Deprecated WebShop(56) /* 사용되지 않은 코드입니다. */,
    GetPushPolicy(57),
    SetPushPolicy(58),
    ShowPushMenu(59),
    @Deprecated ShowPushNSMSSetting(60) /* 사용되지 않은 코드입니다. */,
    GetSmsEnabled(61),
    GetPolicyList(62),
    PutPhoneNumberPolicy(63),
    GetPhoneNumberPolicy(64),
    DeletePhoneNumberPolicy(65),
    PutEmailPolicy(66),
    GetEmailPolicy(67),
    DeleteEmailPolicy(68),
    PutFundsSettlementPolicy(69),
    GetFundsSettlementPolicy(70),
    RegisterFbBizToken(71),
    AgreeTermsWithoutUpdateToyToken(72),
    @Deprecated SetupSecondPassword(73) /* 사용되지 않은 코드입니다. */,
    @Deprecated VerifySecondPassword(74) /* 사용되지 않은 코드입니다. */,
    @Deprecated GetSecondPasswordInfo(75) /* 사용되지 않은 코드입니다. */,
    @Deprecated RegisterSecondPassword(76) /* 사용되지 않은 코드입니다. */,
    @Deprecated UnregisterSecondPassword(77) /* 사용되지 않은 코드입니다. */,
    @Deprecated ResetSecondPassword(78) /* 사용되지 않은 코드입니다. */,
    @Deprecated SetSecondPassword(79) /* 사용되지 않은 코드입니다. */,
    @Deprecated SendSecondPasswordRegisteredEmail(80) /* 사용되지 않은 코드입니다. */,
    ShowToday(81),
    @Deprecated ShowOfferwall(82) /* 사용되지 않은 코드입니다. */,
    CloseWeb(83),
    SchemeAction(84),
    InAppWebView(85),
    DisplayPromotion(86),
    /**
     * Values 87–89 are skipped here. Up to DisplayPromotion each constant's ordinal() equals its
     * value, but from here on they differ: ShowCustomWeb has ordinal 87 but value 90. Code that
     * needs the request number must read value, not ordinal().
     */
    ShowCustomWeb(90),
    CloseCustomWeb(91),
    GoCustomWebUrl(92),

    ArenaSignUp(93),
    ArenaVerifyCodeForSignUp(94),
    ArenaResendVerificationCodeForSignUp(95),
    ArenaSendVerificationCodeForResetPassword(96),
    ArenaVerifyCodeForResetPassword(97),
    ArenaSendEmailForUnprotectNUser(98),
    ArenaVerifyUnprotectNUser(99),
    ArenaSendResetPasswordForSUser(100),

    UnregisterNexonMembership(101),
    GetNexonUserStatus(102),
    GetEncryptTokenByNexonSN(103),
    GetJoinServiceListByNpsn(104),
    GetPublicIP(105),
    GetUserSecurityInfo(106),
    VerifyRealNameForNexonMembership(107),
    RequestAppTrackingPermission(108),

    @Deprecated GetTwitchPrimeOffers(110) /* 사용되지 않은 코드입니다. */,
    @Deprecated VerifyTwitchPrimeMembership(111) /* 사용되지 않은 코드입니다. */,
    @Deprecated NotifyTwitchPrimeReward(112) /* 사용되지 않은 코드입니다. */,

    OtpAuthentication(120),
    ShowCommunity(200),

    SetGameMetaInfo(500),
    GetGameMetaInfo(501),
    GetGameMetaInfoListByNpsns(502),
    DeleteGameMetaInfo(503),

    @Deprecated UNKNOWN_RequestTag(1004) /* 사용되지 않은 코드입니다. */,

    ShowAccountMenu(5000),

    @Deprecated IsNewGCID(5001) /* 사용되지 않은 코드입니다. */,
    @Deprecated LinkGCIDToNPSN(5002) /* 사용되지 않은 코드입니다. */,
    @Deprecated LoginWithGCID(5003) /* 사용되지 않은 코드입니다. */,
    @Deprecated CreateMGTokenForGcid(5004) /* 사용되지 않은 코드입니다. */,
    @Deprecated ValidateMGTokenForGcid(5005) /* 사용되지 않은 코드입니다. */,
    @Deprecated MigrationForGcid(5006) /* 사용되지 않은 코드입니다. */,
    @Deprecated RecoverUserWithGcid(5007) /* 사용되지 않은 코드입니다. */,

    /**
     * 6003 is unassigned in this block, so GetNpsnWithNaverChannel is 6004 rather than the next
     * number after GetNpsnWithEmail.
     */
    GetNPSN(6000),
    GetNpsnWithTwitter(6001),
    GetNpsnWithEmail(6002),
    GetNpsnWithNaverChannel(6004),
    GetNpsnWithGPlus(6005),
    GetNpsnWithFB(6006),
    GetNpsnWithGuest(6007),
    GetNpsnWithNX(6008),
    GetNpsnWithNXOneId(6009),
    GetNpsnWithNaver(6010),

    GetNexonSNByNaverChannel(6104),
    GetNexonSNByMembershipId(6105),

    SNSConnect(7000),
    SNSConnectWithFacebook(7001),
    SNSConnectWithTwitter(7002),
    SNSConnectWithGPlus(7003),
    @Deprecated SNSConnectWithAmazon(7004) /* 사용되지 않은 코드입니다. */,

    SNSDisconnect(7050),
    SNSDisconnectWithFacebook(7051),
    SNSDisconnectWithTwitter(7052),
    SNSDisconnectWithGPlus(7053),
    @Deprecated SNSDisconnectWithAmazon(7054) /* 사용되지 않은 코드입니다. */,

    SNSGetUserInfoWithFacebook(7100),
    SNSGetUserInfoWithTwitter(7101),
    SNSGetUserInfoWithGPlus(7102),
    @Deprecated SNSGetUserInfoWithAmazon(7103) /* 사용되지 않은 코드입니다. */,

    GetSnsConnectionStatus(7200),

    PostFacebook(7300),
    PostImageFacebook(7301),
    PostGooglePlus(7302),
    PostImageGooglePlus(7303),

    FetchDeferredAppLink(7400),
    AppInviteFacebook(7401),
    ShareFacebook(7402),
    ShareImageFacebook(7403),

    Share(7450),

    DataBackup(7500),
    DataRestore(7501),

    PlateButtonClick(7600),
    PlateClosed(7601),

    LinkPaidGoogleAccount(8000),
    CheckPaidGoogleAccount(8001),
    LoadAchievementData(8002),
    IncrementAchievementImmediate(8003),
    UnlockAchievementImmediate(8004),
    SetStepsAchievementImmediate(8005),
    SubmitScoreImmediate(8006),
    LoadCurrentPlayerScore(8007),
    ConnectGamePlatform(8008),
    DisconnectGamePlatform(8009),

    @Deprecated ScreenCapture(8010) /* 사용되지 않은 코드입니다. */,
    GetPlayerStats(8011),
    LogoutGamePlatform(8012),

    ConnectKakao(8100),
    DisconnectKakao(8101),
    GetKakaoConnectionStatus(8102),
    GetKakaoUserInfo(8103),
    GetKakaoFriends(8104),
    SendKakaoInviteMessage(8106),
    ShowKakaoMessageSettings(8107),
    CreateKakaoGuildChat(8108),
    JoinKakaoGuildChat(8109),
    LeaveKakaoGuildChat(8110),
    DeleteKakaoGuildChat(8111),
    UpdateKakaoGuildChatProfile(8112),
    SendKakaoGuildChatFeedMessage(8113),
    SendKakaoGuildChatTemplateMessage(8114),
    RemoveKakaoGuildChatUser(8115),
    /**
     * 8105 is unassigned in this block, between GetKakaoFriends (8104) and SendKakaoInviteMessage
     * (8106).
     */
    OpenKakaoTalkChattingTab(8116),

    Login(9000),
    LoginWithNexonSN(9001),
    /**
     * The LoginWith codes rise from 9973 to 9999, with 9986 and 9994 left unassigned. A new login
     * kind needs a number in this range that no constant already uses.
     */
    LoginWithNintendo(9973),
    LoginWithXbox(9974),
    LoginWithSteam(9975),
    LoginWithPSN(9976),
    LoginWithBeanfun(9977),
    LoginWithPlayNow(9978),
    LoginWithMapleUniverse(9979),
    LoginWithLine(9980),
    LoginWithNXJapan(9981),
    LoginWithApple(9982),
    LoginWithNXArena(9983),
    @Deprecated LoginWithVKontakte(9984) /* 사용되지 않은 코드입니다. */,
    @Deprecated LoginWithGameCenter(9985) /* 사용되지 않은 코드입니다. */,
    @Deprecated LoginWithNXNet(9987) /* 사용되지 않은 코드입니다. */,

    LoginWithPlayPark(9988),
    LoginWithMapleId(9989),
    LoginWithNXOneId(9990),
    LoginWithNaver(9991),
    LoginWithTwitter(9992),
    LoginWithEmail(9993),
    LoginWithNaverChannel(9995),

    LoginWithKakao(9996),
    LoginWithGoogleSignIn(9997),
    LoginWithFB(9998),
    LoginWithGuest(9999),

    GetLoginType(10000),

    /**
     * Billing codes sit in their own 20000 range, with sub-blocks at 20100 and 20200.
     */
    BillingPayment(20000),
    BillingFinish(20001),
    BillingRestore(20002),
    BillingRequestProduct(20003),
    BillingCheckPurchasableItem(20004),
    BillingStoreFetchPromotionOrder(20100),
    BillingStoreUpdatePromotionOrder(20101),
    BillingStoreFetchPromotionVisibility(20102),
    BillingStoreUpdatePromotionVisibility(20103),
    BillingStorePreOrderReward(20200);

    /**
     * This is an alias, not a separate constant. It is the same object as LoginWithNX, so ==
     * cannot tell the two apart and getValue() returns 0 for both.
     */
    public static final NXToyRequestTag NotUsedRequestTag = NXToyRequestTag.LoginWithNX;

    /**
     * Holds the request code set by the constructor. It is public and final, so it can be read
     * directly and never changes after construction.
     */
    public final int value;

    /**
     * Returns the same field as value; the two are interchangeable.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Enum constructors are implicitly private, so only the constants declared above can exist.
     */
    NXToyRequestTag(int value) {
        this.value = value;
    }

    /**
     * Turns an integer login type into the integer request code for logging in with that type. For
     * example, a code that converts to LoginTypeGoogle returns LoginWithGoogleSignIn's 9997.
     */
    public static int getCodeFromLoginType(int loginTypeCode) {

        // The switch below uses the converted enum, not the raw int. If this conversion returns
        // null, the switch throws NullPointerException instead of reaching default.
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginTypeCode);

        switch (loginType) {
            case LoginTypeFaceBook:
                return LoginWithFB.getValue();
            case LoginTypeGoogle:
                return LoginWithGoogleSignIn.getValue();
            case LoginTypeGuest:
                return LoginWithGuest.getValue();
            // LoginTypeNXCom gives 0, which is also the value behind NotUsedRequestTag.
            case LoginTypeNXCom:
                return LoginWithNX.getValue();
            case LoginTypeKakao:
                return LoginWithKakao.getValue();
            case LoginTypeTwitter:
                return LoginWithTwitter.getValue();
            case LoginTypeNaverChannel:
                return LoginWithNaverChannel.getValue();
            case LoginTypeNaver:
                return LoginWithNaver.getValue();
            case LoginTypeNXOneId:
                return LoginWithNXOneId.getValue();
            case LoginTypeMapleId:
                return LoginWithMapleId.getValue();
            case LoginTypePlayPark:
                return LoginWithPlayPark.getValue();
            // This branch returns the code of a constant marked @Deprecated, 9985.
            case LoginTypeGameCenter:
                return LoginWithGameCenter.getValue();
            case LoginTypeNXArena:
                return LoginWithNXArena.getValue();
            case LoginTypeApple:
                return LoginWithApple.getValue();
            case LoginTypeNXJapan:
                return LoginWithNXJapan.getValue();
            case LoginTypeLine:
                return LoginWithLine.getValue();
            case LoginTypePlayNow:
                return LoginWithPlayNow.getValue();
            case LoginTypeBeanfun:
                return LoginWithBeanfun.getValue();
            case LoginTypePSN:
                return LoginWithPSN.getValue();
            case LoginTypeSteam:
                return LoginWithSteam.getValue();
            case LoginTypeXbox:
                return LoginWithXbox.getValue();
            case LoginTypeNintendo:
                return LoginWithNintendo.getValue();
            case LoginTypeMapleUniverse:
                return LoginWithMapleUniverse.getValue();
            // Any login type without its own case, including types added to NXToyLoginType later,
            // gets Login's general code 9000 rather than an error.
            default:
                return Login.getValue();
        }
    }

    /**
     * Uses the same conversion as getCodeFromLoginType, so it expects NXToyLoginType integer
     * codes. LoginTypeFaceBook gives 7001 and LoginTypeTwitter gives 7002.
     */
    public static int getSnsConnectCodeFromSnsType(int snsTypeCode) {

        // As above, if this conversion returns null, the switch throws NullPointerException.
        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsTypeCode);

        switch (loginType) {
            case LoginTypeFaceBook:
                return SNSConnectWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSConnectWithTwitter.getValue();
            // -1 matches no constant's value, since every value in this enum is zero or more.
            // Callers must check for it before treating the result as a request code.
            default:
                return -1;
        }
    }

    /**
     * Mirrors the connect mapping in the 7050 block. Facebook gives 7051, Twitter gives 7052, and
     * every other type gives -1.
     */
    public static int getSNSDisconnectCodeFromSnsType(int snsTypeCode) {

        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsTypeCode);

        switch (loginType) {
            case LoginTypeFaceBook:
                return SNSDisconnectWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSDisconnectWithTwitter.getValue();
            // Any other type, including those with SNSDisconnect constants of their own, gives -1
            // here.
            default:
                return -1;
        }
    }

    /**
     * Mirrors the connect mapping in the 7100 block. Facebook gives 7100 and Twitter gives 7101.
     */
    public static int getSnsUserInfoCodeFromSnsType(int snsTypeCode) {

        NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(snsTypeCode);

        switch (loginType) {
            case LoginTypeFaceBook:
                return SNSGetUserInfoWithFacebook.getValue();
            case LoginTypeTwitter:
                return SNSGetUserInfoWithTwitter.getValue();
            // As with the other SNS helpers, -1 means no user-info request code exists for this
            // type, so it is not a valid tag value.
            default:
                return -1;
        }
    }
}
