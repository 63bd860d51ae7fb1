package com.callalin.core.auth;

/**
 * Maps integer result codes from the auth layer to named constants. Each constant carries one int
 * in value, and lookup is a linear scan over values() in declaration order. Values must stay
 * unique: if two constants shared a number, convertIntErrorCodeToEnumErrorCode would only ever
 * return the one declared first. Numbers are not sorted or contiguous, so new codes can go
 * anywhere, but the lookup cost grows with the list.
 */
public enum AuthErrorCode
{
    /**
     * The only negative code besides Unknown. It sits apart from the server-range codes, so a
     * caller can tell an in-client logic failure from a server response.
     */
    InternalLogicError(                             -1021),

    /**
     * Fallback returned by convertIntErrorCodeToEnumErrorCode for any int that matches no
     * constant, and also for the literal -1. A caller therefore cannot tell an explicit -1 from an
     * unrecognised code.
     */
    Unknown(                                            -1),
    /**
     * Zero means success. Every other constant, including negative ones, is some kind of failure
     * or required follow-up action.
     */
    Success(                                             0),

    /// <summary>
    /// 계정잠금 예외 440
    /// </summary>
    UsingNpsnUserNeedResolve(                         1202),

    /// <summary>
    /// 유저 차단
    /// </summary>
    AuthBannedUser(                                   1204),

    /// <summary>
    /// 신분차단
    /// </summary>
    NsrrsBlockIdentityVerification(                   1206),

    /// <summary>
    /// 범용차단
    /// </summary>
    NsrrsCommonBlock(                                 1207),

    /// <summary>
    /// 1209 npToken 정보 누락. 따라서 재인증 유도.(재인증할 때 code -> cfToken으로 swap 필수)
    /// </summary>
    NeedToSwapWithCfToken(                            1209),

    /// <summary>
    /// 1210 PlatformGUID -> NXPID 전환 필요. 따라서 보조아이디 제거 유도. GUID가 필요한 API를 사용했을 때, GUID 응답 null로 인식하고 처리 필요.
    /// </summary>
    NeedToSelectPrimaryPlatform(                      1210),

    /// <summary>
    /// 1211 게임에서는 사용하지 않는 code임. 관리자도구나 Launcher에서 MSU 유저가 GUID발급되지 않을 시 필요함.
    /// </summary>
    NeedToSelectPrimaryPlatformWithoutGuid(           1211),

    /// <summary>
    /// 1212 PlatformGUID -> NXPID 계정 전환 필요.
    /// PlatformGUID 계정에 기존에 사용하던 인증수단으로 인증이 불가능하므로, 사용자는 새로 연동한 계정으로 로그인 필요. 연동한 계정으로 로그인하면 PlatformChange API 호출됨.
    /// 게임 응답을 받으면, PlatformGUID 보조아이디를 자연 삭제 하여 NXPID 계정으로 전환하도록 유도.
    /// </summary>
    NeedToSelectPrimaryPlatformForAccountChange(      1212),

    /// <summary>
    /// 1301 The official site delete the user completly.
    /// </summary>
    WithdrawalProcessingByTheUser(                    1301),

    /// <summary>
    /// 2012 The access token not exist in database.
    /// </summary>
    NeedAuth(                                         2012),

    /// <summary>
    /// You need channeling code and resend refresh token request.
    /// </summary>
    NeedChannelingAgree(                              2091),

    /// <summary>
    /// Need to KRPC user Verification.
    /// </summary>
    NotVerifiedKrpcUser(                              2023),

    /// <summary>
    /// 2701 정책 변경 예외
    /// </summary>
    NeedTurnstileVerification(                        2701),

    /// <summary>
    /// You have to check the authorization information you sent. ( you can find it in HTTP header with Authorization parameter )
    /// </summary>
    InvalidAuth(                                      5001),

    /// <summary>
    /// The access token is expired.
    /// </summary>
    TokenExpired(                                     5002),

    /// <summary>
    /// Custom Tabs 페이지 띄울 수 없음.
    /// </summary>
    CustomTabsSupportNotFound(                        8300),

    /// <summary>
    /// At least one of the required parameters is missing. ( id, pw, email or duplication check The email has already been used.)
    /// </summary>
    InvalidSignUpCredentials(                         9401),

    /// <summary>
    /// 보호자 본인인증/가입하기 페이지 close
    /// </summary>
    VerifyParentalIdentityCancel(                     9411),

    /// <summary>
    /// outh 시트웰 자체 작업을 취소
    /// </summary>
    UserCancel(                                      10006),

    /// <summary>
    /// Target URL don't exist.
    /// </summary>
    ServiceInformationNotFound(                      10119),

    /// <summary>
    /// The OS version don't support Activity Call Back.
    /// </summary>
    UnsupportedEnvironment(                          10120),

    /// <summary>
    /// Operation in progress. does not require a separate API call.
    /// </summary>
    NoActionRequired(                                10121),

    /// <summary>
    /// The result of InAppNXAccountListActivity or InAppMSULauncherActionActivity.
    /// </summary>
    InAppAccountUserCanceled(                        10122),

    /// <summary>
    /// InApp에서 SignIn 호출중 SignOut 호출 된 경우
    /// </summary>
    InAppAccountSignOut(                             10123),

    /// <summary>
    /// At least one of the required query parameters is missing. ( refreshToken, nexonUserSN or channelSpecificData )
    /// </summary>
    InvalidQueryParameter(                           10201),

    /// <summary>
    /// At least one of the fields required for sign in is missing. (id or password)
    /// The ID and the password do not match.
    /// </summary>
    ArenaAuthAlreadyExistID(                         21001),

    /// <summary>
    /// Need Email Verification.
    /// </summary>
    ArenaAuthNeedEmailVerification(                  21008),

    /// <summary>
    /// You need reset password.
    /// </summary>
    ArenaAuthPasswordResetRequired(                  21014),

    /// <summary>
    /// You need Reactivation Account.
    /// </summary>
    ArenaAuthReactivationRequired(                   21015),

    /// <summary>
    /// You can not delete the global account.
    /// </summary>
    CanNotDeleteGlobalAccount(                       21032),

    /// <summary>
    /// Need to arena user Verification.
    /// </summary>
    NotVerifiedArenaUser(                            21033),

    /// <summary>
    /// Need to Create Arena Account for Created By NXPID accounts.
    /// </summary>
    NeedToCreateArenaAccount(                        21034),

    /// <summary>
    /// 38001 MSU wallet api 통신 실패
    /// </summary>
    MSUAutenticationFailedByWalletApi(               38001),

    /// <summary>
    /// 38002 MSU 지갑 연동 필요
    /// </summary>
    NeedToVerifyEmailForMSUWallet(                   38002),

    /// <summary>
    /// 38003 MSU runtime api 통신 실패
    /// </summary>
    MSUAuthenticationFailedByMSUApi(                 38003),

    /// <summary>
    /// 5001, 5002 발생 후 web_m에서 Query parameter ERROR_CODE=38004로 webview close
    /// </summary>
    MSUAuthenticationFailedByEmailVerificationPage(  38004),

    /// <summary>
    /// 31301 static code. 3개월 차단된 유저가 Gamania 접근
    /// </summary>
    BanGamaniaLocktype1(                             31301),

    /// <summary>
    /// 31302 static code. 영구 차단된 유저가 Gamania 접근
    /// </summary>
    BanGamaniaLocktype2(                             31302),

    /// <summary>
    /// 31405 MintRocket 비회원 계정이 조회된 경우 (PlayNow 내부 비지니스 요구사항으로 필요함)
    /// </summary>
    NotExistMintRocketAccount(                       31405),

    /// <summary>
    /// 31408 회원 탈퇴 유예기간중인 계정이 있습니다.
    /// </summary>
    MintRocketAccountDeletionInProgress(             31408),

    /// <summary>
    /// 55000 localized code PlayNow Guide page 취소
    /// </summary>
    PlayNowCodeGuidePageClosed(                      55000),

    /// <summary>
    /// 55001 localized code PlayNow 로컬 토큰 없음(최초 게임접속)
    /// </summary>
    PlayNowLocalCredentialNotFound(                  55001),

    /// <summary>
    /// 본인인증/연동해제 취소하기
    /// </summary>
    UnregisterNexonAccountFailed(                    90020),

    /// <summary>
    /// 연동해제 "취소하기" 버튼 클릭인 경우
    /// </summary>
    UnregisterNexonAccountCancel(                    90021),

    /// <summary>
    /// 게스트 사용자가 아닌 비로그인 웹에서 연동해제를 진행할 때
    /// </summary>
    NotUsedGuestUserOrNotLoggedInUser(               90022),

    /// <summary>
    /// 유저탈퇴, 연동해제 함수 2개가 동시에 호출되었을때,
    /// 이미 진행중인 함수(ex.유저탈퇴) 외의 호출된 다른 함수(ex.연동해제) 에서 반환하는 에러코드
    /// </summary>
    AlreadyRunningInAnotherProcess(                  90027),

    /// <summary>
    /// 90029 Nexon 계정 탈퇴 미지원 국가 사용자
    /// </summary>
    NexonAccountWithdrawalNotSupported(              90029),

    /// <summary>
    /// 90060 Arena CS페이지 close
    /// </summary>
    ArenaCSPageClosed(                               90060),

    /// <summary>
    /// 91351 local code
    /// </summary>
    OTPSchemeParsingFailed(                          91351),

    /// <summary>
    /// 91352 local code
    /// </summary>
    OTPInternalError(                                91352),

    /// <summary>
    /// 91600 Invalid client_id
    /// </summary>
    BeanfunInvalidClientId(                          91600),

    /// <summary>
    /// 91601 Invalid scheme
    /// </summary>
    BeanfunInvalidScheme(                            91601),

    /// <summary>
    /// 91602 Failed to get openid
    /// </summary>
    BeanfunFailedGetOpenId(                          91602),

    /// <summary>
    /// 91603 Invalid signIn Response
    /// </summary>
    BeanfunInvalidSignInResponse(                    91603),

    /// <summary>
    /// 91700 NexonPlay SignIn 유저 취소, NexonPlay 설치 web에서 게임실행
    /// </summary>
    NexonPlayInvalidScheme(                          91700),

    /// <summary>
    /// 91701 NexonPlay SignIn 유저 취소, intent chooser 유저 취소
    /// </summary>
    CanceledDueToNexonPlayAppInstall(                91701),

    /// <summary>
    /// 91702 NexonPlay SignIn 유저 취소, NexonPlay 설치페이지 취소
    /// </summary>
    CanceledNexonPlayAppInstall(                     91702),

    /// <summary>
    /// 91800 local code
    /// </summary>
    TurnstileSchemeParsingFailed(                    91800),

    /// <summary>
    /// 91801 local code
    /// </summary>
    TurnstilePageTimeout(                            91801),

    /// <summary>
    /// 미지원 OS, InApp에서 TW, HK, JP인 계정생성 유저
    /// </summary>
    Unsupported(                                     92002),

    /// <summary>
    /// 사용자 인증 화면 구현 실패로 인한 취소 처리
    /// </summary>
    InsignTurnstileUserCancel(                      113918),

    /// <summary>
    /// Insign / Turnstile 사용자 사인 실패
    /// </summary>
    InsignTurnstileVerificationFail(                113919),

    /// <summary>
    /// 140000 Internal API error
    /// </summary>
    PlayNowInternalAPIError(140000),

    /// <summary>
    /// 140001 Invalid Parameter
    /// </summary>
    PlayNowInvalidParameter(                         140001),

    /// <summary>
    /// 140002 Unauthorized requirements.
    /// </summary>
    PlayNowUnauthorized(                             140002),

    /// <summary>
    /// 140201 See guid can not be found.
    /// </summary>
    PlayNowNotFoundGuid(                             140201),

    /// <summary>
    /// 140301 Invalid Gid
    /// </summary>
    PlayNowInvalidGid(                               140301),

    /// <summary>
    /// 140302 Target user does not exist
    /// </summary>
    PlayNowNotExistUser(                             140302),

    /// <summary>
    /// 140303 Invalid local credential
    /// </summary>
    PlayNowInvalidLocalCredential(                   140303),

    /// <summary>
    /// 140304 Invalid Game token
    /// </summary>
    PlayNowInvalidGameToken(                        140304);


    /**
     * Wire value that callers compare and convert. It is final and set once per constant, so the
     * mapping cannot drift at runtime.
     */
    public final int value;

    AuthErrorCode(int value)
    {
        this.value = value;
    }

    /**
     * Returns the first constant whose value equals intErrorCode, or Unknown when none matches. It
     * never returns null. For example, 5002 gives TokenExpired and 12345 gives Unknown. Each call
     * walks the whole values() array, which is a fresh copy.
     */
    public static AuthErrorCode convertIntErrorCodeToEnumErrorCode(int intErrorCode)
    {
        for (AuthErrorCode errorCode : AuthErrorCode.values())
        {
            if (errorCode.equalsValue(intErrorCode))
            {
                return errorCode;
            }
        }

        return Unknown;
    }

    /**
     * Plain int equality, kept as a helper so the matching rule lives in one place.
     */
    private boolean equalsValue(int otherValue)
    {
        if (this.value == otherValue)
        {
            return true;
        }

        return false;
    }
}
