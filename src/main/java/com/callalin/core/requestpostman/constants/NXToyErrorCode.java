package com.callalin.core.requestpostman.constants;

/**
 * Constants are not declared in numeric order; for example, the 24xxx/29xxx billing codes come
 * after 100611, and 90200 comes after 92002. Code that depends on ordinal() or on values() order
 * sees this declaration order, not the numeric one.
 */
public enum NXToyErrorCode {

    //ToyServer common error
    TOYSERVER_WAF_IP_BLOCK(-40),                                          // WAF 가 차단한 요청
    TOYSERVER_TOO_BUSY(-30),                                                      // 일시적으로 사용자가 몰림 or DB 문제
    TOYSERVER_CONSOLE_MAINTENANCE(-9),                                          // 게임 점검중일 때 떨어지는 에러 코드
    TOYSERVER_UNSUPPORTED_AUTHORIZATION_METHOD(-23),                           // 토이서버가 지원하지 않는 형식의 Authorization 을 사용한 요청일 경우 발생
    TOY_SDK_INTERNAL_LOGIC_ERROR(-1021),
    SDK_API_INVALID_PARAMETER(-2),
    
    SUCCESS(0),
    CAN_NOT_FOUND_SVC_USER(1101),                                                        // 존재하지 않는 유저
    INVALID_NPSN(1102),                                                                 // 유효하지 않은 NPSN
    USING_NPSN_USER(1201),                                                               // 이미 사용중인 (다른 플랫폼이 사용중인) 유저
    USING_NPSN_USER_NEED_RESOLVE(1202),                                                  // 이미 사용중인 (다른 플랫폼이 사용중인) 유저 추가인증필요
    NPSN_NOT_FOUND(1203),                                                                // 등록된 정보가 없는 NPSN 입니다.
    AUTH_BANNED_USER(1204),                                                              // 차단된 계정입니다.
    NSRRS_COMMON_BLOCK(1207),                                                          // Nexon Reactivation Service Error Code
    NEED_TO_SWAP_WITH_CF_TOKEN(1209),
    //CF 토큰 아직 미발급
    NEED_TO_SELECT_PRIMARY_PLATFORM(1210),
    //메인 플랫폼 설정 필요
    WITHDRAWAL_PROCESSING_BY_THE_USER(1301),                                      // 회원 탈퇴가 진행중
    WITHDRAWAL_PROCESSING_FAILED(1302),                                      // 회원 탈퇴가 진행중 인데 삭제요청 실패시 (toyserver/auth/inapp)
    CODE_INAPP_ACCOUNT_CACHE_COUNT_OVER_FLOW(1303),                             // 인앱 계정 캐시 초과 (toyserver/auth/inapp)
    EMAIL_LOGIN_PASSWORD_INVALID(1405),
    NEED_AUTH(2012),                        // 유저 로그인 필요
    UNREGISTERED_NEXON_MEMBERSHIP(2013),                                                      //ToyServer 오류코드입니다. 넥슨 멤버십 로그인 후 시도해주세요.

    NEED_TPA_AUTH(2019),                                                                 // 해당 토큰으로는 토이서버 요청이 불가능합니다.
    KRPC_AUTH_NOT_VERIFIED_USER(2023),                                                   // 개인넥슨 가입자께서 본인인증 하지 않았을 경우.
    NEED_CHANNELING_AGREE(2091),                                                         // 채널링 잔류 필요
    ACCOUNT_DELETION_IN_PROGRESS(2404),
    // 탈퇴 진행 중
    NEED_HUMAN_VERIFICATION(2701),
    // 캡챠 인증 필요
    TOYSERVER_AUTH_NOT_VALID(5001),
    // AccessToken 이 유효하지 않을 때 떨어지는 에러코드(로그인을 하세요)
    TOYSERVER_TOKEN_EXPIRED(5002),
    // AccessToken 이 만료된 경우
    TOYSERVER_EXTERNAL_TOKEN_EXPIRED(5003),
    // 외부 토큰이 만료된 경우(페이스북, 애플 등)
    NEED_OTP_AUTHENTICATION(5101),


    // 지연보상 에러코드
    ERROR_CODE_CAN_NOT_ISSUED(8001),                                     // 피처가 비활성화, 대기중인 보상 없음, 이미 보상 처리 완료거나 진행중
    ERROR_CODE_ALRADY_MIGRATION_NPSN(8002),                               // 동일한 플랫폼 내 다수 계정 연동 불가능
    ERROR_CODE_SAME_PLATFORM_CAN_NOT_MIGRATION(8003),                                 // 각 플랫폼별 넥슨 계정은 싱글이기 때문에 연동 불가능
    LOGIN_HISTORY_NO_DATA(8200),
    LOGIN_HISTORY_EXCEED_NPSN(8201),

    // Custom Tab 지원하지 않음. 브라우저로 열어야함.
    CUSTOM_TABS_SUPPORT_NOT_FOUND(8300),
    GAMES_NOT_FOUND_META_INFO(9101),
    GAMES_INVALID_META_INFO(9102),
    GAMES_EXCEED_META_LENGTH(9103),
    GAMES_EXCEED_META_ATTRIBUTES(9104),
    GAMES_META_VALUE_NOT_STRING(9105),

    //Nexon UUID error code
    CODE_ID_FOR_VENDOR_FAIL_INFO(9201),                                             // AppTrackingTransparency 정보를 성공적으로 가져왔지만 결과 값이 부족한 경우
    CODE_ID_FOR_VENDOR_FAIL_CONTEXT(9202),                                          // AppTrackingTransparency 정보를 가져오지 못한 경우
    CODE_ID_FOR_VENDOR_EXCEPTION(9203),                                             // AppTrackingTransparency 정보를 가져오는 중 예외가 발생한 경우
    CODE_ID_FOR_VENDOR_CANCEL(9204),                                                // 사용자가 App Tracking Transparency 팝업창에서 'Ask App Not to Track' 선택한 경우

    //Trusted Device error code
    TRUSTED_DEVICE_CAN_NOT_REGISTER_ANYMORE(9301),                                 // 두번 이상 인증을 시도한 경우
    TRUSTED_DEVICE_GUEST_UNSUPPORTED(9302),                                        // Guest 지원 불가
    TRUSTED_DEVICE_URL_ENCODING_FAILED(9303),                                      // URL Encoding 실패
    TRUSTED_DEVICE_INTERNAL_ERROR(9304),                                           // SDK 내부 에러

    VERIFY_PARENTAL_IDENTITY_CANCEL(9411),//넥슨 Life 본인 인증 취소 에러 코드

    CODE_UNSUPPORTED_ON_APPLE_SILICON(9800),                                    // Apple Silicon 환경을 지원하지 않는 경우
    SDK_KEYS_ERROR(9900),


    // Platform Resolve Exception error code
    PARSE_ERR1(10001),// 안드로이드의 경우 Fail Parse Exception 내용
    PARSE_ERR2(10002),// PlatformErrorBody 체크하려다 실패한 경우
    PARSE_ERR3(10003),// ErrorBody 체크하려다 실패한 경우
    INVALID_NETWORK(10004),
    INVALID_ARGS(10005),// 입력한 파라미터 중 잘못된 값이 있는 경우, 로그인에서 사용
    LOGIN_USER_CANCELED(10006),// 로그인에서 사용되며, 사용자가 취소를 누른 경우
    NETWORK_CANCELED(10007),
    NETWORK_TIMEOUT(10008),
    NETWORK_UNAVAILABLE(10009),
    NETWORK_CONNECTION_LOST(10010),
    ALREADY_LOGIN(10011),// 넥슨 컴 로그인에서 사용
    RECOVERY_USER_WRONG_ID_PW_ERROR(10012),                                            // 계정 복구[백업코드] 오류가 발생
    RECOVERY_USER_CANCELED(10013),                                                      // 계정 복구[백업코드] 취소가 발생
    LOGOUT_USER_CANCELED(10014),// 넥슨컴 로그아웃의 경우
    PARSE_ERR4(10016),
    PARSE_ERR5(10017),
    TOYSERVER_INTERNAL_SERVER_ERROR(10019),
    // toyserver 내부 에러
    NEED_ADDITIONAL_ACTION(10024),
    // 동시 약관 진행 필요 시
    LAST_NEXONSN_NOT_FOUND(10050),                                                        // L3 메인계정 데이터가 없는 경우가 발생된 경우


    // CouponApi
    PUT_COUPON_USER_CANCELED(10101),// 사용자가 쿠폰 처리를 취소한 경우
    //MemberShipManager
    SETTLEMENT_FUND_USER_CANCELED(10102),// 사용자가 계약업무를 취소한 경우
    SETTLEMENT_FUND_DISAGREE(10103),// 사용자가 계약업무를 거부한 경우
    MEMBERSHIP_INFO_NOT_FOUND(10104),                                                   // 연동 계정 조회 실패
    PENDING_AUTH_NOT_FOUND(10105),
    PROVIDER_NOT_FOUND(10115),
    SERVICE_INFORMATION_NOT_FOUND(10119),
    UNSUPPORTED_ENVIRONMENT(10120),
    INFACE_GATEWAY_NOT_REACHED(10404),

    // Billing error code
    BILLING_UNKNOWN_ERR(100010),
    BILLING_NETWORK_ERR(100011),
    BILLING_INTERNAL_PARSE_ERR(100012),
    PARAMETER_INVALID_ERR(100013),
    SERVER_RESPONSE_INVALID_ERR(100014),
    BILLING_EXCEED_RETRY_ERR(100015),
    BILLING_STORE_INITIALIZE_FAIL(100050),
    BILLING_STORE_USER_SETTING_ERR(100051),
    BILLING_STORE_LIBRARY_NOT_FOUND(100052),
    BILLING_STORE_NOT_SUPPORT_ERR(100060),
    BILLING_INVALID_TRANSACTION_STATE_ERR(100100),
    BILLING_PARAMETER_INVALID_ERR(100101),
    BILLING_UNKNOWN_ORDER_STATE_ERR(100103),
    BILLING_INVALID_FAIL_STATE_ERR(100104),
    BILLING_RESTORE_DELIVERY_ERR(100105),
    BILLING_RESTORE_PARTIAL_DELIVERY_ERR(100106),
    BILLING_RESTORE_EMPTY_TRANSACTIONS_ERR(100107),
    BILLING_PAYMENT_DELIVERY_ERR(100108),
    BILLING_PREORDER_NO_REWARD(100109),
    BILLING_PREORDER_REWARD_DELIVERY_ERR(100110),
    BILLING_VENDOR_PURCHASE_USER_CANCEL(100200),
    BILLING_ITEM_NOT_VENDOR_CONSUMED_ERR(100201),
    BILLING_VENDOR_PARAMETER_INVALID_ERR(100202),
    BILLING_VENDOR_UNHANDLED_ERR(100203),
    BILLING_VENDOR_NOT_INITIALIZED_ERR(100204),
    BILLING_VENDOR_ANOTHER_IN_PROGRESS_ERR(100205),
    BILLING_VENDOR_ITEM_NOT_OWNED(100206),
    BILLING_VENDOR_EMPTY_PRODUCT_IDENTIFIERS_ERR(100210),
    BILLING_VENDOR_UNREGISTERED_PRODUCT_ERR(100211),
    BILLING_VENDOR_CAN_NOT_MAKE_PAYMENT_ERR(100212),
    BILLING_VENDOR_NOT_AVAILABLE_TO_PURCHASE_ERR(100213),
    BILLING_VENDOR_PURCHASE_PENDING_ERR(100214),
    BILLING_VENDOR_NOT_SUPPORT_ERR(100299),
    BILLING_GOOGLE_UNKNOWN_ERR(100300),
    BILLING_GOOGLE_SERVICE_UNAVAILABLE_ERR(100301),
    BILLING_GOOGLE_BILLING_UNAVAILABLE_ERR(100302),
    BILLING_GOOGLE_ITEM_UNAVAILABLE_ERR(100303),
    BILLING_GOOGLE_DEVELOPER_ERR(100304),
    BILLING_GOOGLE_ERROR(100305),
    BILLING_GOOGLE_NETWORK_ERR(100306),
    BILLING_GOOGLE_FEATURE_NOT_SUPPORTED(100313),
    BILLING_GOOGLE_SERVICE_DISCONNECTED(100314),
    BILLING_GOOGLE_PURCHASE_PENDING_TRANSACTION(100315),
    BILLING_APPLE_ERR_UNKNOWN(100400),
    BILLING_APPLE_ERR_PAYMENT_NOT_ALLOWED(100403),
    BILLING_APPLE_ERR_PRODUCT_NOT_AVAILABLE(100404),
    BILLING_APPLE_FAILED_VALIDATE_PRODUCT_ERR(100409),
    BILLING_APPLE_CANT_LOAD_RECEIPT(100410),
    BILLING_APPLE_NOT_ENTITLED(100414),
    BILLING_APPLE_NETWORK_ERR(100415),
    BILLING_APPLE_SYSTEM_ERR(100416),
    BILLING_APPLE_INVALID_QUANTITY(100417),
    BILLING_APPLE_PROMOTION_FETCH_ORDER_FAILED(100420),
    BILLING_APPLE_PROMOTION_UPDATE_ORDER_FAILED(100421),
    BILLING_APPLE_PROMOTION_FETCH_VISIBILITY_FAILED(100422),
    BILLING_APPLE_PROMOTION_UPDATE_VISIBILITY_FAILED(100423),
    BILLING_APPLE_REVOKED_CERTIFICATE_VERIFICATION(100430),
    BILLING_APPLE_INVALID_CERTIFICATE_CHAIN_VERIFICATION(100431),
    BILLING_APPLE_INVALID_DEVICE_VERIFICATION(100432),
    BILLING_APPLE_INVALID_ENCODING_VERIFICATION(100434),
    BILLING_APPLE_INVALID_SIGNATURE_VERIFICATION(100435),
    BILLING_APPLE_MISSING_REQUIRED_PROPERTIES_VERIFICATION(100436),
    BILLING_APPLE_INVALID_OFFER_IDENTIFIER(100455),
    BILLING_APPLE_INVALID_SIGNATURE(100456),
    BILLING_APPLE_MISSING_OFFER_PARAMS(100457),
    BILLING_APPLE_INVALID_OFFER_PRICE(100458),
    BILLING_APPLE_INELIGIBLE_FOR_OFFER(100462),
    BILLING_ONE_UNKNOWN_ERR(100500),
    BILLING_ONE_SERVICE_UNAVAILABLE_ERR(100501),
    BILLING_ONE_BILLING_UNAVAILABLE_ERR(100502),
    BILLING_ONE_ITEM_UNAVAILABLE_ERR(100503),
    BILLING_ONE_DEVELOPER_ERR(100504),
    BILLING_ONE_ERROR(100505),
    BILLING_ONE_PURCHASE_FAILED(100506),
    BILLING_ONE_NEED_LOGIN(100507),
    BILLING_ONE_NEED_UPDATE(100508),
    BILLING_ONE_SECURITY_ERR(100509),
    BILLING_ONE_BLOCK_APP(100510),
    BILLING_ONE_NOT_SUPPORT_SANDBOX(100511),
    BILLING_ONE_DATA_PARSING(100512),
    BILLING_ONE_SIGNATURE_VERIFICATION(100513),
    BILLING_ONE_ILLEGAL_ARGUMENT(100514),
    BILLING_ONE_UNDEFINED_CODE(100515),
    BILLING_ONE_SIGNATURE_NOT_VERIFICATION(100516),
    BILLING_ONE_PAYMENT_MODULE_UPDATE_OR_INSTALL_FAILED(100517),
    BILLING_ONE_SERVICE_DISCONNECTED(100518),
    BILLING_ONE_FEATURE_NOT_SUPPORTED(100519),
    BILLING_ONE_SERVICE_TIMEOUT(100520),
    BILLING_ONE_CLIENT_NOT_ENABLED(100521),
    BILLING_ONE_EMERGENCY_ERR(100522),
    BILLING_SAMSUNG_UNKNOWN_ERR(100600),
    BILLING_SAMSUNG_SERVICE_UNAVAILABLE_ERR(100601),
    BILLING_SAMSUNG_BILLING_UNAVAILABLE_ERR(100602),
    BILLING_SAMSUNG_ITEM_UNAVAILABLE_ERR(100603),
    BILLING_SAMSUNG_DEVELOPER_ERR(100604),
    BILLING_SAMSUNG_INITIALIZATION_ERR(100605),
    BILLING_SAMSUNG_NOT_SUPPORT_COUNTRY(100606),
    BILLING_SAMSUNG_NETWORK_ERR(100607),
    BILLING_SAMSUNG_BLOCKED_SUSPICIOUS_TRANSACTION(100608),
    BILLING_SAMSUNG_CERTIFICATION_FAILED(100609),
    BILLING_SAMSUNG_UNEXPECTED_ERR(100610),
    BILLING_SAMSUNG_DISAGREE_RUNTIME_PERMISSION(100611),
    /**
     * These billing codes sit numerically below the 100xxx billing block even though they are
     * declared after it. The 100xxx block and the 24xxx/28xxx/29xxx block are separate ranges
     * under the same heading.
     */
    BILLING_NEED_TO_RESTORE_ERR(24001),
    BILLING_FAILED_PURCHASE_VERIFY(24100),
    BILLING_NOT_CONSUMED_RECEIPT(24701),
    BILLING_ALREADY_CONSUMED_RECEIPT(24702),
    BILLING_PURCHASE_CANCELED(24703),
    BILLING_EXCEED_LIMIT_PURCHASE(24705),
    BILLING_NOT_FOUND_STAMP_ID(24706),
    BILLING_NOT_FOUND_LIMIT_CONDITION(24708),
    BILLING_NFDS_PAYMENT_BLOCK(24850),
    BILLING_INVALID_PARAMETER(28001),
    BILLING_INVALID_PURCHASE_DATA(29009),
    BILLING_INVALID_TRANSACTION_FLOW(29013),
    BILLING_ALREADY_USED_RECEIPT(29015),
    BILLING_INVALID_ORDER_ID(29018),
    BILLING_ALREADY_OWNED(29020),
    BILLING_INVALID_SUBSCRIPTION_ID(29023),
    BILLING_INVALID_SUBSCRIPTION_RECEIPT(29024),
    BILLING_EXPIRE_ORDER_ID(29027),
    BILLING_ALREADY_FINISHED_UUID(29049),
    BILLING_NOT_MATCHING_USER_ID(29050),
    BILLING_INVALID_QUANTITY(29052),
    BILLING_REFUND_COMPLETED(29053),

    // Arena error code
    ARENA_AUTH_ALREADY_EXIST_ID(21001),
    ARENA_AUTH_ALREADY_EXIST_ID_IN_OTHER_MEMBERSHIP(21002),
    ARENA_AUTH_INVALID_ID_FORMAT(21004),
    ARENA_AUTH_NOT_AVAILABLE_ID(21005),
    ARENA_AUTH_WRONG_VERIFICATION_CODE(21006),
    ARENA_AUTH_INVALID_VERIFICATION_CODE(21007),
    ARENA_AUTH_NEED_ARENA_VERIFICATION(21008),
    ARENA_AUTH_WRONG_PASSWORD(21013),
    ARENA_AUTH_PASSWORD_RESET_REQUIRED(21014),
    ARENA_AUTH_REACTIVATION_REQUIRED(21015),
    ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE(21018),
    ARENA_AUTH_NOT_VERIFIED_USER(21033),

    // Apple error code
    APPLE_AUTH_NOT_CONNTECTED(22001),
    APPLE_AUTH_USER_CANCELED(22002),
    APPLE_AUTH_ALREADY_IN_PROGRESS(22003),
    APPLE_AUTH_GET_ACCESSTOKEN_FAILED(22004),
    APPLE_AUTH_PARSE_ERROR(22005),
    APPLE_AUTH_INTERNAL_ERROR(22006),
    APPLE_AUTH_SERVER_ERROR(22007),
    APPLE_AUTH_UNSUPPORTED_PROVIDER_TYPE(22008),
    APPLE_AUTH_SDK_RESPONSE_DATA_INVALID(22009),
    APPLE_AUTH_NOT_SUPPORTED_VERSION(22010),
    APPLE_SDK_AUTH_ERROR_UNKNOWN(23001),
    APPLE_SDK_AUTH_ERROR_CANCELED(23002),
    APPLE_SDK_AUTH_INVALID_RESPONSE(23003),
    APPLE_SDK_AUTH_ERROR_NOT_HANDLED(23004),
    APPLE_SDK_AUTH_ERROR_FAILED(23005),

    @Deprecated TWITCH_PRIME_SERVER_ERROR(31204),
    @Deprecated TWITCH_PRIME_SERVER_UNAUTHORIZED_OFFER(31205),
    @Deprecated TWITCH_PRIME_SERVER_INTERNAL_ERROR(31206),
    BAN_GAMANIA_LOCKTYPE_1(31301),
    BAN_GAMANIA_LOCKTYPE_2(31302),
    NOT_EXIST_MINT_ROCKET_ACCOUNT(31405),
    MINT_ROCKET_ACCOUNT_DELETION_IN_PROGRESS(31408),

    // Naver channeling error code
    NAVERCHN_LOGIN_READ_CLIENT_INFO_ERR(32001),
    NAVERCHN_NOT_EXIST_CLIENT_INFO_ERR(32002),
    NAVERCHN_LOGIN_FAILED(32003),
    NAVERCHN_REFRESH_TOKEN_FAILED(32004),
    NAVERCHN_LOGIN_USER_CANCELED(32005),
    NAVERCHN_TOKEN_EXPIRED(32006),
    NAVERCHN_GET_TOKEN_FAILED(32007),
    NAVERCHN_NOT_CONNECTED(32008),
    NAVERCHN_FORCE_DESTROYED(32009),
    NAVERCHN_CONTEXT_LOST(32010),
    NAVERCHN_OAUTH_INSTANCE_LOST(32011),

    // Community error code
    COMMUNITY_NOT_AVAILABLE(33900),
    COMMUNITY_UNKNOWN_ERROR(33901),
    COMMUNITY_INVALID_PARAMETER(33904),
    COMMUNITY_DATA_INTEGRITY_VIOLATION(33907),
    COMMUNITY_NO_CONTENTS(33908),
    COMMUNITY_UNAUTHORIZED(33914),
    COMMUNITY_REGION_CHANGE_FAIL(33915),
    COMMUNITY_RESTRICT_COUNTRY(33920),
    COMMUNITY_NOTICE_NO_NEW_OR_LIMIT(33921),
    COMMUNITY_MAINTENANCE(33999),
    COMMUNITY_ALREADY_REGISTERED_NICKNAME(34000),
    COMMUNITY_ALREADY_CREATED_USER(34001),
    COMMUNITY_INCLUDE_INAPPROPRIATE_WORD(34002),
    COMMUNITY_INVALID_ACCESS(34003),
    COMMUNITY_BANNED_USER(34004),
    COMMUNITY_NOT_CREATED_USER(34005),
    COMMUNITY_ES_REQUEST_FAILED(34006),
    COMMUNITY_INCLUDE_UNSAFE_WORD(34007),
    COMMUNITY_ALREADY_STARTED(34008),
    COMMUNITY_INVALID_SURVEY_DATE(34009),
    COMMUNITY_ALREADY_REGISTERED_SURVEY(34010),
    COMMUNITY_ALREADY_REPORTED(34011),

    SHOW_QR_CODE_LINK_DATA_REQUIRED(35000),
    SHOW_QR_CODE_CREATE_FAILED(35001),

    // Kakao server error code
    KAKAO_SERVER_UNKNOWN_ERROR(36000),
    KAKAO_SERVER_NO_PERMISSION(36001),
    KAKAO_SERVER_AUTHENTICATION_ERROR(36002),
    KAKAO_SERVER_NOT_ACCEPTABLE(36003),
    KAKAO_SERVER_INTERNAL_SERVER_ERROR(36004),
    KAKAO_SERVER_SERVICE_UNAVAILABLE(36005),
    KAKAO_SERVER_MESSAGE_TOO_LONG(36006),
    KAKAO_SERVER_BAD_REQUEST(36007),
    KAKAO_SERVER_INVALID_LINK(36008),
    KAKAO_SERVER_CREATION_EXCEEDED(36009),
    KAKAO_SERVER_MEMBER_EXCEEDED(36010),
    KAKAO_SERVER_FEATURES_NOT_SUPPORTED(36011),
    KAKAO_SERVER_EXISTS_SAME_GUILD(36012),
    KAKAO_SERVER_NOT_EXISTS_GUILD(36013),
    KAKAO_SERVER_NOT_EXISTS_MEMBER(36014),
    KAKAO_SERVER_NOT_KAKAO_USER(36015),
    KAKAO_SERVER_HOST_NOT_MATCHED(36016),
    KAKAO_SERVER_NOT_SUPPORTED_BY_HOST(36017),
    KAKAO_SERVER_REQUEST_EXCEEDED(36018),
    KAKAO_SERVER_CHARACTER_LENGTH_EXCEEDED(36019),

    CODE_CART_INVALID_PARAMETER(37000),

    // MSU error code
    MSU_AUTHENTICATION_FAILED_BY_WALLET_API(38001),
    NEED_TO_VERIFY_EMAIL_FOR_MSU_WALLET(38002),
    MSU_AUTHENTICATION_FAILED_BY_MSU_API(38003),
    MSU_AUTHENTICATION_FAILED_BY_EMAIL_VERIFICATION_PAGE(38004),

    CODE_ON_PURCHASING_WITH_GOOGLE_ID(40001),
    CODE_GOOGLE_ID_NOT_MAPPED_TO_ACCOUNT(40002),
    CODE_MAPPED_GOOGLE_ID_ALREADY_EXISTS(40003),
    CODE_GOOGLE_ID_MAPPED_TO_ANOTHER_ACCOUNT(40004),
    CODE_REGISTER_GOOGLE_ID_TO_DEVICE(40010),
    CODE_NEXONCOM_SIGNUP_FAILED(40012),

    // Policy 관련 에러 코드
    CODE_POLICY_RESERVED(50000),                                                    // ***** 정책 관련 에러 코드 50000 영역 예약 *****
    CODE_POLICY_SETTING_NOT_FOUND(50001),// getPolicySetting : 약관조회 - 요청정보 오류
    CODE_POLICY_PUSH_SETTING_NOT_FOUND(50002),// getPushSetting : 푸시설정 조회 - 요청정보오류
    CODE_POLICY_SETTING_AGREE_TERMSOFUSE_IS_NEEDED(50003), // getPushSetting : 푸시설정 변경 - 약관동의필요
    CODE_POLICY_SETTING_EMAIL_NOT_COLLECTIBLE(50004), // getPushSetting : 푸시설정 변경 - 다른계정으로 수신동의 시도
    CODE_POLICY_NONRECIPIENT_USER(50010), // getAdConfirmInfo : 광고 수신 동의 고지 정보 조회 - 3일 미만 사용자
    CODE_POLICY_AD_MESSAGE_SETTING_NOT_FOUND(50011), // postADConfirmSetting : 광고 수신동의 저장 - 잘못된 nxpid
    CODE_POLICY_SETTING_OPERATION_FAILED(50020), // postADConfirmSetting : 광고수신 동의 저장 - 사용자가 수신 동의 처리 취소
    CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE(50021), // 해당 기능을 사용할 수 없는 사용자

    // Coupon 관련
    CODE_COUPON_INVALID_PARAMETER(67000), // 잘못된 파라미터 전송, 쿠폰 코드가 형식에 맞지 않을때

    // Custom Error Code
    CODE_NOT_SUPPORTED(90000),                                                                      // toyserver 에서 지원되지 않는 region 일 때
    NOT_REGISTERED_BANNER(90001),                                                              // 배너가 등록되지 않았을 때
    HAVENT_SHOW_BANNER(90002),                                                                 // 배너 rollback or update 를 호출 했을 때, 해당 배너를 show 하지 않았을 경우
    //Google Error Code
    FAILED_GET_GOOGLE_ACCOUNT(90010),                                                          // 구글 계정 불러오기 실패했을 때
    USER_CANCEL_LINK_GOOGLE_ACCOUNT(90011),                                                    // 게스트-글로벌 연동 중 유저가 구글 계정 선택을 하지 않았을 경우
    NOT_LOGINED_NEXON_COM(90012),                                                              // 넥슨 계정에 로그인 되어있지 않은 경우
    GOOGLE_PLAY_SERVICE_UNAVAILABLE(90013),                                                    // 구글 플레이 서비스를 사용할 수 없을때

    //Account Error Code
    UNAUTHORIZED_LOGIN_TYPE(90014),                                                            // 로그인을 지원하지 않는 LoginType 일 때
    NOT_FOUND_LOGIN_INFO(90015),                                                               // 로그인 정보를 찾을 수 없을 때
    TEMP_SNS_NOT_CONNECTED(90016),                                                             // 로그인 지원하지 않는 snsType일 때
    NEED_TO_GET_USER_INFO(90017),                                                              // 하부SDK의 단독 로그인만 진행할 경우 UserInfo를 알 수 없어 에러코드 발생
    GLOBAL_ACCOUNT_NOT_SUPPORTED(90018),                                                       // 글로벌 계정으로 로그인을 지원하지 않는 경우
    SIGNUP_NEXON_ACCOUNT_FAILED(90019),                                                        // 서비스 등급 계정 생성 실패
    UNREGISTER_NEXON_ACCOUNT_FAILED(90020),                                                    // 서비스 등급 계정 제거 실패
    UNREGISTER_NEXON_ACCOUNT_CANCEL(90021),                                                    // 서비스 등급 계정 제거 중 사용자가 작업 취소
    NOT_USED_GUEST_USER_OR_NOT_LOGINED_USER(90022),                                            // 지원하지 않는 플랫폼으로부터 제거 요청을 받았을때
    NOT_USED_UNREGISTER_NEXON_ATL_2_USER(90023),                                               // 제거작업을 진행할 사용자가 적절한 계정을 사용하지 않았을 때
    PROCESSING_UNREGISTER_NEXON_ACCOUNT(90024),                                                // 서비스 등급 계정 제거가 이미 진행 중일때
    NOT_VERIFIED_REAL_NAME(90025),                                                             // 본인 인증이 되지 않은 사용자
    NOT_SUPPORTED_ACCOUNT_TYPE(90026),                                                         // 지원되지 않는 계정 타입
    ALREADY_RUNNING_IN_ANOTHER_PROCESS(90027),                                                 // 다른 프로세스에서 이미 진행중일 때
    FAILED_QUERY_MAIN_AUTH_LEVEL(90028),                                                       // 메인 계정 조회에 실패하였을 때
    NEXON_ACCOUNT_WITHDRAWAL_NOT_SUPPORTED(90029),                                             // 넥슨 계정 회원탈퇴를 지원하지 않는 경우
    CODE_NOT_USED_SHOWTODAY(90030),
    /**
     * This shares 90030 with the constant above. Lookup by value always returns
     * CODE_NOT_USED_SHOWTODAY, never this one.
     */
    NOT_USED_SHOWTODAY(90030),                                                          // 서비스 명 : showToday / Api 설명 : showToday 광고 배너 화면 제거
    CODE_NOT_USED_SHOWWEB(90040),
    /**
     * This shares 90040 with the constant above. Lookup by value always returns
     * CODE_NOT_USED_SHOWWEB, never this one.
     */
    NOT_USED_SHOWWEB(90040),                                                           // 서비스 명 : showWeb / Api 설명 : showWeb 광고 배너(이미지) 화면 제거
    EMPTY_BATCH_NOTICE(90050),                                                                 // callbatchnotice 에서 orderId가 없을 경우
    ARENA_CS_PAGE_CLOSED(90060),                                                              /* Arena CS 페이지 에러 코드 */

    //Nexon Account Reload Error Code
    ALREADY_USING_EMAIL(90100),                                                                // 넥슨 이메일 로그인 연동시 등록이 되어 있을때
    BACKUP_NOT_GUEST_USER(90101),                                                              // 계정 복구[백업코드] 시 게스트 유저가 아닐때
    RESTORE_NOT_SIGNUP(90102),                                                                 // 계정 복구[백업코드] append 시 회원가입하지 않았을때
    RESTORE_CODE_INVALID(90103),                                                               // 계정 복구[백업코드]에 백업할 코드 없을때
    BACKUP_CANCEL(90104),                                                                      // 계정 복구[백업코드] 백업 취소
    RESTORE_CANCEL(90105),                                                                     // 계정 복구[백업코드] 복구 취소
    RESTORE_FAIL_EMAIL_MIGRATION(90106),                                                       // 이메일 로그인이 시도를 거쳐 여러 플랫폼에 존재하는 이메일을 서버로부터 받았을때
    BACKUP_FAIL_EMAIL_USING(90107),                                                            // 사용중인 이메일 백업을 시도하였을때
    BACKUP_INVALID_PARAMETER(90108),                                                            // 계정 복구[백업코드]에 백업을 시도하였지만 백업 파라미터가 이상함

    //FaceBook Error Code
    FACEBOOK_LOGIN_FAIL(90501),
    FACEBOOK_GRAPHAPI_FAIL(90502),
    FACEBOOK_INVALID_APPID_OR_HASHKEY(90503),
    FACEBOOK_UNKNOWN_ERR(90504),
    FACEBOOK_ME_FAILED(90505),
    FACEBOOK_LOAD_FBSESSION_FAILED_IN_ON_ACT_RESULT(90506),
    FACEBOOK_GET_WRITE_PERM_FAILED(90507),
    FACEBOOK_SESSION_CLOSED_DURING_FEED(90508),
    FACEBOOK_NOT_CONNECT(90509),
    FACEBOOK_GET_ACCESSTOKEN_FAILED(90510),
    FACEBOOK_LOGIN_USER_CANCELED(90511),
    FACEBOOK_WITHDRAWAL_USER(90512),// 이미 탈퇴한 유저 OR 아직 가입하지 않은 유저
    FACEBOOK_PERM_CHECK_ERROR(90513),
    FACEBOOK_PERM_NOT_GRANTED(90514),
    FACEBOOK_PERM_REGISTER_ERROR(90515),
    FACEBOOK_PERM_REGISTER_CANCEL(90516),
    FACEBOOK_FETCH_DEFERRED_APPLINKDATA_ERROR(90517),
    FACEBOOK_APP_INVITE_ERROR(90518),
    FACEBOOK_SHARE_ERROR(90519),
    FACEBOOK_SHARE_IMAGE_ERROR(90520),
    FACEBOOK_NOT_ASSOCIATED_BUSINESS(90521),
    FACEBOOK_INVALID_META_DATA(90522),

    SHARE_NOT_INSTALLED(90550),




    //Platform Error Code
    GOOGLE_GET_PERSON_FAILED(90601),
    GOOGLE_GET_TOKEN_FAILED(90602),
    GOOGLE_GET_USERINFO_CONNECT_FAILED(90603),
    GOOGLE_GET_FRIENDS_CONNECT_FAILED(90604),
    GOOGLE_GAME_LOAD_ACHEIVE_FAIL(90605),
    GOOGLE_GET_FRIENDS_LOAD_DATA_FAILED(90606),
    GOOGLE_EXPIRE_TOKEN(90607),                                                                 // 글로벌 회원 로그인: 토큰 유효성 체크가 필요하나 만료된 경우
    GOOGLE_LOGIN_GET_USERINFO_FAIL(90608),                                                              // 글로벌 회원 로그인: 토큰 유효성 체크를 할 때, 조회 조건을 만족하는 결과가 없는 경우
    GOOGLE_GET_USERINFO_FAIL(90609),                                                            // GetGidAuthTokenFromGoogle 에서 observable 결과값이 비어있어서 에러 코드 발생
    GOOGLE_LOGIN_FAIL(90610),                                                                   // 글로벌 회원가입 및 로그인: 글로벌 회원에 가입하거나 로그인할 때 시스템 오류가 발생
    GOOGLE_NOT_CONNECTED(90611),																// 구글과 연결되지 않은 경우
    GOOGLE_RECOVERABLE_ERROR(90612),																// 구글 플레이 서비스의 오류를 처리 가능한 경우
    GOOGLE_NOT_SUPPORT_DEVICE(90613),																   // 디바이스가 글로벌 플레이 서비스를 지원하지 않는 경우
    GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL(90614),                           // 현재 플레이어의 구글 리더보드 데이터를 불러오는데 실패.
    GOOGLE_CAPTURE_STATE_ALREADY_START(90615),                                 // 구글 컨트롤러 캡쳐의 상태가 이미 시작되어 있는 경우
    GOOGLE_PLAYER_STATS_FAIL(90616),                                             // 플레이어 개인 데이터를 불러오는데 실패
    GOOGLE_PLAYER_STATS_NULL(90617),                                             // 플레이어 개인 데이터가 null 인 경우
    GOOGLE_GET_ADVERTISING_FAILED(90618),	                                        // 광고 아이디를 가져오는데 실패한 경우
    GOOGLE_GAME_LOAD_ACHIEVE_FAIL(90619),                                          // 업적 데이터를 불러오는데 실패한 경우
    GOOGLE_GAME_RECONNECT_REQUIRED(90620),                                       // 재접속이 필요한 경우
    GOOGLE_GAME_SIGN_IN_FAILED(90621),                                            // 구글 로그인에 실패한 경우
    GOOGLE_GAME_LICENSE_FAILED(90622),                                            // 구글 라이센스 검증 오류.
    GOOGLE_GAME_APP_MISCONFIGURED(90623),                                         // 해당 앱이 어떠한 REALM을 통해 등록되어 있지않음
    GOOGLE_GAME_LEFT_ROOM(90624),                                                // 플레이어들이 방을 떠난 경우
    GOOGLE_GAME_NETWORK_FAILURE(90625),                                           // 네트워크 오류
    GOOGLE_GAME_SEND_REQUEST_FAILED(90626),                                             // 슬롯 부족으로 초대장 발송 실패
    GOOGLE_GAME_INVALID_ROOM(90627),                                                    // Room or RoomConfig or RoomId 가 NULL 인 경우,
    GOOGLE_LOGIN_USER_CANCEL(90628),                                                    // 구글 로그인 팝업을 취소한 경우
    GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL(90629),                         // 구글 플레이 게임 Achievement 잠금 해제 에러 코드
    GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL(90630),                     // 구글 플레이 게임 Achievement Increment 에러 코드
    GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL(90631),                     // 구글 플레이 게임 Achievement Set Steps 에러 코드
    GOOGLE_GAME_SHOW_ACHIEVEMENT_FAIL(90632),                                    // 구글 플레이 게임Achievement Show 에러 코드
    GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL(90633),                               // 구글 플레이 게임 리더보드 점수 전송
    GOOGLE_GAME_SHOW_LEADERBOARD_FAIL(90634),                                      // 구글 플레이 게임 리더보드 표시 에러 코드
    GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL(90635),                               // 구글 플레이 게임 모든 리더보드 표시 에러 코드
    @Deprecated GOOGLE_GAME_SCREEN_CAPTURE_FAIL(90636),                                                                 // 구글 플레이 게임 화면 캡쳐 에러 코드
    GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION(90637),                                       // 구글 플레이 게임 스냅샷 Response Remote Exception 에러 코드
    GOOGLE_GAME_FRIENDS_RESOLUTION_REQUIRED_EXCEPTION(90638),                           // 구글 플레이 게임 스냅샷 Friends Resolution Required Exception 에러 코드
    GOOGLE_GAME_LOGOUT_FAIL(90639),                                                     // 구글 플레이 게임 로그아웃 실패.
    GOOGLE_GAME_DISCONNECT_FAIL(90640),                                                 // 구글 플레이 게임 접속 끊기 실패.

    //Twitter error Code
    TWITTER_AUTH_FAIL(90801),
    TWITTER_ALREADY_AUTH_FAIL(90802),
    TWITTER_NOT_ENABLED(90803),
    TWITTER_GET_REQUEST_TOKEN_FAIL(90804),
    TWITTER_SHOW_USER_FAILED(90805),
    TWITTER_NEED_CHECK_TWITTER_SETTING(90806),
    TWITTER_TOKEN_SETUP_FAIL(90807),
    TWITTER_GET_TOKEN_FAIL(90808),
    TWITTER_GET_FRIENDS_FAIL(90809),
    TWITTER_USER_CANCELED(90810),
    TWITTER_LOGIN_USER_CANCELED(90811),
    TWITTER_POST_FAILED(90812),
    TWITTER_INVALID_TOKEN(90813),


    GET_FRIENDS_FAILED(91001),
    //Common Sns Error Code
    SNS_NOT_CONNECTED(91002),
    SNS_ALREADY_LOGIN(91003),     					// sns로그인이 이미 진행중인 경우
    SNS_DONT_DISCONNECT_LOGINED_SNS(91004),								  // 로그인한 snsuser 를 logout 할 경우
    SNS_DONT_CONNECT_WITH_GUEST(91005),							  // 게스트 구글, 페이스북 로그인 문제
    SNS_GET_USERINFO_FAILED(91006),
    SNS_INVITE_FAILED(91007),
    
    // Nexon OTP Error Code
    NEXON_OTP_INPUT_EXCEED(91300),                                // 일정 시간 입력한 횟수가 초과될 때
    NEXON_OTP_EXCEED_THE_PERIOD(91301),                                   // otp 의 유효시간이 지났을 때
    NEXON_OTP_SERIAL_CODE_CHANGED(91302),                                 // otp 코드가 변경 되었을 때
    NEXON_OTP_SERIAL_CODE_ALREADY_USING(91303),                           // 이미 사용하고 있는 otp 일 때
    NEXON_OTP_UNDER_MAINTENANCE(91304),                                   // otp 가 점검 중 일 때
    NEXON_OTP_REQUEST_TOKEN_DECRYPT_FAILED(91305),                        // 토큰 복호화에 실패 하였을 때
    NEXON_OTP_COMPLETION_TOKEN_DECRYPT_FAILED(91306),                     // 토큰 복호화에 실패 하였을 때
    NEXON_OTP_SERIAL_NUMBER_NOT_FOUND(91307),                             // 시리얼 넘버를 찾지 못 하였을 때
    NEXON_OTP_TOKEN_NOT_EXISTS(91308),                                    // 토큰이 비어있을 때
    NEXON_OTP_UNKNOWN(91310),                                             // 알 수 없는 오류 (네트워크 제외)
    // NEXON_DEVICE_OTP
    NEXON_OTP_DEVICE_AUTH_TOKEN_TIMEOUT(91320),                           // 넥슨OTP 인증 토큰 시간 초과
    NEXON_OTP_DEVICE_REGISTRATION_TIMEOUT(91321),                         // 넥슨OTP 등록 시간 초과
    NEXON_OTP_DEVICE_EXCEED_AVAILABLE_DEVICE(91322),                      // 허용된 단말기 개수를 넘겼을 때 에러.
    NEXON_OTP_DEVICE_AUTH_TOKEN_DECRYPTION_FAILED(91323),                 // 인증 토큰 복호화 중 에러.
    NEXON_OTP_DEVICE_PAGE_TOKEN_DECRYPTION_FAILED(91324),                 // 페이지 토큰 복호화 중 에러.
    NEXON_OTP_DEVICE_AUTH_IDENTIFIER_MISMATCH(91325),                     // 개인 넥슨 ID 와 이전 페이지에서 사용된 ID 가 다를 때 발생하는 에러.
    NEXON_OTP_DEVICE_GAME_CODE_MISMATCH(91326),                           // 게임 코드가 다를 때 발생에러.
    NEXON_OTP_DEVICE_ALREADY_REGISTERED_DEVICE(91327),                    // 이미 등록된 디바이스일 경우
    NEXON_OTP_DEVICE_OPEN_REGISTRATION(91328),                            // 등록이 열려있지 않을 경우 에러 코드
    NEXON_OTP_DEVICE_UNKNOWN(91330),                                      // 넥슨OTP 디바이스 인증 중 그 외 에러 발생.
    // NEXON_OTP_INTENT - SDK scheme 설정 오류
    NEXON_OTP_SCHEME_SETTING_INVALID(91350),
    NEXON_OTP_SCHEME_PARSING_FAILED(91351),//OTP 인텐트 처리 중 구문 분석에 실패한 경우
    NEXON_OTP_INTERNAL_ERROR(91352),//넥슨 OTP 인증 처리 중 SDK 내부 에러가 발생한 경우


    ACCOUNT_REACTIVATION_USER_CANCEL(91500),                             //사용자가 계정 복구 웹 브라우저를 닫았을 때
    CHECK_MAINTENANCE_INVALID_GAME_SERVER_CODE(91510),														// 점검 체크시 게임 서버 코드를 지정하지 않아서 발생
    //Beanfun error Code
    BEANFUN_INVALID_CLIENT_ID(91600),                                              // Client ID 형식이 잘못 되었을 때
    BEANFUN_INVALID_SCHEME(91601),
    BEANFUN_FAILED_GET_OPEN_ID(91602),
    BEANFUN_INVALID_SIGNIN_RESPONSE(91603),

    // NexonPlay error code
    NEXON_PLAY_INVALID_SCHEME(91700),
    CANCELED_DUE_TO_NEXON_PLAY_APP_INSTALL(91701),
    CANCELED_NEXON_PLAY_APP_INSTALL(91702),

    // Cloudflare Turnstile
    TURNSTILE_SCHEME_PARSING_FAILED(91800),                                 // Turnstile 인터셉트 처리 중 구문 분석에 실패
    TURNSTILE_PAGE_TIMEOUT(91801),// Turnstile 로드 후 challenge response 를 받지 못하여 로드 실패한 경우.

    //Permission Error Code
    PERMISSION_DENIED(92000),

    //Service 정보 조회 실패
    GET_SERVICE_INFO_FAIL(92001),

    UNSUPPORTED(92002),              // 미지원 에러 코드

    FACEBOOK_NOT_SUPPORT(90200),
    FACEBOOK_USER_CANCEL(90201),																// Facebook 로그인에서 취소에 대해 ErrorManager 에서 Exception 만들 때, 참조되는 값임.
    FACEBOOK_UNKNOWN_ERROR(90202),															    // Facebook 로그인에서 에러에 대해 ErrorManager 에서 Exception 만들 때, 참조되는 값임.
    FACEBOOK_INVITE_FAIL(90203),

    //Center 약관 버전 확인
    FAILED_FIND_POLICY(93000),											// 약관 버전이 없습니다. 개인정보 수집동의 및 약관동의가 필요합니다.

    FAILED_GET_PHONE_NUMBER(93001),                            // 휴대폰 번호가 없습니다. 이용약관 및 개인정보수집 동의 요건 확인 시 발생 가능
    NOT_GLOBAL_OR_NOT_KOREA(93002),				// 글로벌 계정이 아니거나 국가 정보가 한국이 아닌 경우

    /**********NEXON NET***************/
    NXNET_AUTH_FAIL(94001),                                                             // 기기인증 실패
    NXNET_INVALID_METHOD(94002),														// HTTP 메소드 불일치
    NXNET_INVALID_ENDPOINT(94003),														// 엔드 포인트가 일치하지 않음 또는 잘못된 접근
    /**
     * This shares 94003 with NXNET_INVALID_ENDPOINT. Because that constant is declared first,
     * lookup by 94003 always returns it, never this one.
     */
    NXNET_INVALID_ACCESS(94003),														// 잘못된 접근
    NXNET_INVALID_JSON_FORMAT(94004),                                                   // JSON 형식 오류
    NXNET_INVALID_OR_MISSING_PARAMETER(94005),                                          // 파라미터 값 오류
    NXNET_INVALID_ACCESS_IP(94006),                                                     // 접근 IP 불일치
    NXNET_INVALID_USER_ID(94007),                                                       // 유저 id 유효성 체크
    NXNET_INVALID_CLIENTID_OR_SECRET_KEY(94008),                                        // 등록되지 않은 clientId 또는 시크릿 키 사용
    NXNET_INVALID_REQUEST_HEADER(94009),                                                // 요청시 필수 헤더값 누락
    NXNET_TOKEN_REQUIRED(94010),                                                        // 액세스 토큰 필요
    NXNET_INVALID_ACCESS_TOKEN(94011),                                                  // 유효하지 않은 액세스 토큰
    NXNET_SCOPE_RESTRICTION(94012),														// 토큰 데이터 권한 제한(확장 동의가 필요함)
    NXNET_ACCESS_LEVEL_RESTRICTION(94013),                                          // 엑세스 레벨 제한(인증된 멤버 계정을 사용하는 사용자만 접근 가능)
    NXNET_INVALID_TICKET(94014),														// 유효한 ticket 값이 아닐경우(재인증 필요)
    NXNET_SERVER_OR_SYSTEM_ERROR(94015),                                             // 넥슨 회원 서버 및 시스템에러 발생시
    NXNET_EMAIL_VERIFICATION_REQUIRED(94016),											// 이메일 인증이 필요한 경우(회원 서버)
    NXNET_EXPIRE_ACCESS_TOKEN(94017),                                                   // 엑세스 토큰 만료(재로그인 필요)
    NXNET_ALREADY_LOGGED_IN_DIFFERENT_IP(94018),										// 다른 IP 주소에서 로그인 되어 있는 상태(시간초과 로그아웃 등)
    NXNET_UNKNOWN(94019),
    NXNET_INVALID_REFRESH_TOKEN(94020),                                                 // 유효하지 않은 리프레시 토큰
    NXNET_NOT_CONNECT(94021),                                                           // 연결되지 않음
    NXNET_USER_CANCELED(94022),                                                         // 사용자 취소


    PROMOTION_DATA_EMPTY(95001), 				// Promotion Json Object 나 Json Array 가 비어 있는 경우
    PROMOTION_IMAGE_LOAD_FAIL(95002),				// Promotion Json Object 가 있는데 이미지 요청이 실패한 경우

    @Deprecated OFFERWALL_INCORRECT_CALL(95101),                                                                        // 배너가 등록이 되지 않았는데 INTENT_CHECK 를 호출 했을 경우


    //Web View error code
    WEBVIEW_UNKNOWN_ERROR(95200),
    WEBVIEW_UNSUPPORTED_AUTH_SCHEME(95201),
    WEBVIEW_FAILED_AUTHENTICATION(95202),
    WEBVIEW_FAILED_PROXY_AUTHENTICATION(95203),
    WEBVIEW_IO_ERROR(95204),
    WEBVIEW_REDIRECT_LOOP(95205),
    WEBVIEW_UNSUPPORTED_SCHEME(95206),

    WEBVIEW_FAILED_SSL_HANDSHAKE(95207),
    WEBVIEW_BAD_URL(95208),
    WEBVIEW_FILE_ERROR(95209),
    WEBVIEW_FILE_NOT_FOUND(95210),
    WEBVIEW_TOO_MANY_REQUESTS(95211),
    WEBVIEW_UNSAFE_RESOURCE(95212),


//Vkontakte Error Code
    @Deprecated VKONTAKTE_NOT_CONNECT(90301),
    @Deprecated VKONTAKTE_USER_CANCEL(90302),
    @Deprecated VKONTAKTE_GET_ACCESSTOKEN_FAILED(90303),
    @Deprecated VKONTAKTE_UNKNOWN_ERR(90304),
    @Deprecated VKONTAKTE_WITHDRAWAL_OR_BANNED_USER(90305),
    @Deprecated VKONTAKTE_TOO_MANY_REQUEST_PER_SECOND(90306),

    // SNS Error Code
    CODE_SNS_NOT_SUPPORT(90400),
    CODE_SNS_USER_CANCEL(90401),

    // Amazon Error Code
    @Deprecated AMAZON_NOT_CONNECTED(91100),//  Amazon local data 가져오다가 null 된 경우
    @Deprecated AMAZON_LOGIN_CANCELED(91101),//  Amazon 로그인시 account selection activity 에서 result cancel 로 넘어온 경우
    @Deprecated AMAZON_LOGIN_FAILED(91102), //  Amazon 로그인 시 account selection activity 에서 Exception 혹은 기타 에러로 받아오지 못하는 경우
    @Deprecated AMAZON_GET_TOKEN_FAILED(91103),//  Amazon 로그인 시 Token 을 받아올 수 없는 경우
    @Deprecated AMAZON_GET_USERINFO_FAILED(91104),//  Amazon 로그인 시 Uid 정보를 access_token 으로 조회 실패


    // Kakao Error Code
    KAKAO_CONNECTION_NOT_SUPPORTED(91200),
    KAKAO_NETWORK_ERROR(91201),
    KAKAO_FORBIDDEN(91202),                    // forbidden 이 떨어지는 경우 에러코드
    KAKAO_LOGIN_CANCELED(91203),                  // WithTalk 의 UserCancel
    KAKAO_LOGIN_FAILED(91204),
    KAKAO_LOGOUT_CANCELED(91205),                   // Logout 취소
    KAKAO_LOGOUT_FAILED(91206),
    KAKAO_NOT_CONNECTED(91207),
    KAKAO_NOT_KAKAOTALK_USER(91208),
    KAKAO_GET_USERINFO_FAILED(91209),
    KAKAO_GET_FRIENDS_FAILED(91210),
    KAKAO_EXCEED_DAILY_USAGE(91213),				// 일일 사용량 초과
    KAKAO_EXCEED_MONTHLY_USAGE(91214),				// 월 사용량 초과
    KAKAO_MESSAGE_SETTING_DISABLE(91215),
    KAKAO_MESSAGE_SETTINGS_FAILED(91216),
    KAKAO_NICKNAME_AGREEMENT_CANCELED(91217), // Agreement for the use of nicknames has been canceled
    KAKAO_GUILD_CHAT_AGREEMENT_CANCELED(91218), // Agreement for the use of Guild Chat has been canceled
    KAKAO_SEND_INVITE_MESSAGE_FAILED(91219), //sendInviteMessage 함수에서 메시지 보내기를 실패한 경우
    KAKAO_OPEN_CHATTING_TAB_FAILED(91220),
    KAKAO_SEND_INVITE_MESSAGE_CANCELED(91221), // 카카오톡 초대 메세지 발송 취소

// LINE Error Code
    LINE_UNKNOWN_ERROR(91400),
    LINE_NOT_CONNECTED(91401),
    LINE_NETWORK_ERROR(91402),
    LINE_LOGIN_USER_CANCELED(91403),
    LINE_LOGIN_FAILED(91404),
    LINE_GET_TOKEN_FAILED(91405),
    LINE_GET_PROFILE_FAILED(91406),

    // Permission Request Error Code
    SAVE_TERMS_OF_AGREE_FAIL(99001),                                                // 약관 처리 오류

    // WithDrawal Search Request Error Code
    GET_WITH_DRAWAL_INFO_FAIL(99002),
    GET_WITH_DRAWAL_INFO_DECRYPT_FAIL(99003),
    GET_WITH_DRAWAL_INFO_JSON_PARSE_FAIL(99004),



    USER_CANCEL(99999),
    /**
     * 90909090 is far outside the other ranges but still fits in an int, so it converts and
     * compares like any other code.
     */
    SNS_POST_FAILED(90909090),


    /**
     * This is also the fallback that convertIntErrorCodeToEnumErrorCode returns for unmatched
     * ints. Changing its value changes what unrecognised codes report through getCode().
     */
    UNKNOWN_ERROR(1004), // toyserver 에러와 sdk에러가 없을 때 사용하는 에러 코드


    // Second Password error code
    @Deprecated SECOND_PASSWORD_SERVER_ERROR_EMAIL_NOT_FOUDN(70000),                       // Not Found Member
    @Deprecated SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN(70001),                    // Not Found Password
    @Deprecated SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL(70002),                         // Invalid Member
    @Deprecated SECOND_PASSWORD_SERVER_ERROR_TOKEN_EXPIRED(70003),                         // Expired Token
    @Deprecated SECOND_PASSWORD_SERVER_ERROR_INFO_NOT_FOUND(70004),                        // Not Found Menu
    @Deprecated SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD(70005),                      // Invalid Password
    @Deprecated SECOND_PASSWORD_SERVER_ERROR_LOCKED(70006),                                // Locked Member
    @Deprecated SECOND_PASSWORD_SERVER_ERROR_CAN_NOT_REGISTER(70007),                      // Reach limit of daily registration
    @Deprecated SECOND_PASSWORD_NOT_RELEASED(96000),
    @Deprecated SECOND_PASSWORD_USER_NOT_FOUND(96001),                                                  // 유저를 찾을 수 없는 경우[2차비밀번호 사용자 패스워드 정보 없음]
    @Deprecated SECOND_PASSWORD_VERIFY_CANCELLED(96002),                                                // 2차 비밀번호 팝업 창을 닫은 경우[인증처리]
    @Deprecated SECOND_PASSWORD_VERIFY_REGISTER_CANCELLLED(96003),                                      // 2차 비밀번호 팝업 창을 닫은 경우[등록처리]
    @Deprecated SECOND_PASSWORD_VERIFY_PROCESSING_CANCELLED(96004),                                     // 2차 비밀번호 팝업 창을 닫은 경우[진행처리]
    @Deprecated SECOND_PASSWORD_VERIFY_RESET_CANCELLED(96005),                                          // 2차 비밀번호 팝업 창을 닫은 경우[재설정처리]
    @Deprecated SECOND_PASSWORD_VERIFY_SET_CANCELLED(96006),                                            // 2차 비밀번호 팝업 창을 닫은 경우[설정처리]
    @Deprecated SECOND_PASSWORD_VERIFY_LOCKED_CANCELLED(96007),                                           // 2차 비밀번호 잠금 상태 팝업 창을 닫은 경우[설정처리]


    //PushSDK error code
    CODE_PUSH_UNKNOWN_ERROR(120000),
    CODE_PUSH_UNSUPPORTED_VERSION_ERROR(120001),
    CODE_PUSH_NETWORK_ERROR(120002),
    CODE_PUSH_INTERNAL_PARSE_ERROR(120003),
    CODE_PUSH_DEVICE_TOKEN_DOES_NOT_EXIST(120004),
    CODE_PUSH_SETTING_NIGHT_PUSH_VIOLATION(120005),// 야간 푸시 설정 위반
    CODE_PUSH_REQUEST_TOKEN_CANCELED(120006),
    CODE_PUSH_PARAMETER_INVALID(120010),

    // polish Error Code
    CODE_PUSH_POLISH_DOES_NOT_EXIST_IN_DATABASE(30000),                         // Polish 가 데이터베이스에 없는 경우


    // URL Call Settings Error Code
    URL_CALL_SETTINGS_INVALID_PARAMETER(92100),                                            //  Uri 값이 있지만 형식이 맞지 않을때
    URL_CALL_SETTINGS_EMPTY_DATA(92101),

    URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED(92102), //현재 핸드폰에 커스텀탭을 지원하는 브라우저가 없는 경우
    URL_CALL_SETTINGS_INVALID_LINK_TYPE(92103),
    URL_CALL_SETTINGS_BROWSER_NOT_FOUND(92104),



    //BOARA error code
    BOARA_FAILED(110000),
    BOARA_INVALID_AUTHORIZATION(110001),
    BOARA_INVALID_PARAMETER(110002), // BOARA 접속 시 잘못된 파라미터 입력했을때
    BOARA_NOT_FOUND_RECORD(110003),//   BOARA WAS - 요청한 정보를 찾을 수 없는 경우

    BOARA_NOT_FOUND_SENDER(110004),//sender 값을 찾을 수 없음.
    BOARA_UNKNOWN(110020),





    // Nexon Secure Module
    NGSM_INVALID_USER(130000),
    NGSM_TOKEN_NOT_EXIST(130001),
    NGSM_TOKEN_VERIFY_NOT_COMPLETED(130002),
    NGSM_NOT_ENABLED(130003),
    NGSM_FEATURE_NOT_SUPPORTED(130004),

    //Play Now Error Code
    PLAY_NOW_INTERNAL_API_ERROR(140000), //API 호출 오류
    PLAY_NOW_INVALID_GID(140301), //INVALID GID

    // LogManager Error Code
    NXLOG_INVALID_PARAMETER(150100), // 파라미터 값이 이상할 때
    NXLOG_INVALID_PARAMETER_KEY_TYPE(150101), // KeyType 값으로 이상한 값이 들어왔을 때
    NXLOG_INVALID_PARAMETER_VALUE_INFO(150102), // ValueInfo 값으로 이상한 값이 들어왔을 때
    NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP(150103), // CONVERT TO MAP 실패했을 때
    NXLOG_INVALID_PARAMETER_DEV_LOG(150104), // DevelopmentLog 에 Message 가 이상할때
    NXLOG_INVALID_PARAMETER_DEV_MESSAGE(150105), // DevelopmentLog 에 Custom 즉 Message 가 이상할때
    NXLOG_INVALID_PARAMETER_STAGE_CODE(150106), // StageCodeLog 에 Message 가 이상할때
    NXLOG_INVALID_PARAMETER_CUSTOM_TYPE(150107), // GameLog 에 Message 가 이상할때

    NXLOG_META_OFF_SEND_LOG(150210), // LogManager 에서 MetaOff 설정 값으로 리턴한 경우

    NXLOG_NOT_INITIALIZE(151001),
    NXLOG_DB_ENQUEUE_FAILED(151110),
    NXLOG_USER_NOT_LOGIN(151210),


    /********* EventBuilder **********/
    EVENTBUILDER_WEB_CLOSED(190000),                    // 사용자가 EventBuilder 웹 view 를 닫았을 때 발생
    EVENTBUILDER_WEB_INVALID_PARAMETERS(190001),           // API 연동시 잘못된 파라미터를 입력했을 때
    EVENTBUILDER_WEB_INVALID_HEADERS(190002),              // 필수 헤더 값이 없을 때
    EVENTBUILDER_WEB_FAILURE_AUTH(190003),                 // 인증(NexonId, GameKey 확인) 실패
    EVENTBUILDER_WEB_FAILURE_FRONT(190004),                 // EventBuilder Front 에러

    EVENTBUILDER_EMPTY_PARAMETERS(191000),                 // 파라미터가 없을 때
    EVENTBUILDER_DO_NOT_SHOW_TODAY(191001),                // 오늘 다시 보지 않기로 설정
    EVENTBUILDER_OPEN_LINK_EMPTY_URL(191002),              // 오픈할 URL 없음
    EVENTBUILDER_OPEN_LINK_INVALID_TYPE(191003),           // URL 타입 에러
    EVENTBUILDER_OPEN_LINK_FAILURE_PARSE(191004),          // URL 파싱 에러
    EVENTBUILDER_OPEN_LINK_FAILURE_BROWSER(191005),        // Intent 실행 에러

    SDK_API_UNAUTHORIZED_AUTH_TOKEN(205001),    //  auth_token 이 없을 때,


    CLOUD_FILE_META_DATA_NOT_FOUND(209210), // 클라우드 meta 데이터를 찾을 수 없음. (LoadMetaFileListSuspended)
    CLOUD_FILE_DATA_NOT_FOUND(209211), // 클라우드 데이터 LoadFileSuspend (not found exception)
    FAILED_GET_CLOUD_FILE_DATA(209212), //loadImmediateSuspend (NXToyCloudFileResult.failed)
    FAILED_SAVE_CLOUD_FILE_DATA(209213), // saveImmediateSuspend (NXToyCloudFileResult.failed)
    FAILED_DELETE_CLOUD_FILE_DATA(209214), //deleteImmediateSuspend (NXToyCloudFileResult.failed)






    // OBD error code
    // Initialize
    CODE_OBD_UNINITIALIZED(500001),                                                                 // OBD 모듈이 초기화 되지 않았는데 다른 Api 사용 시(안드로이드만 존재)
    CODE_OBD_LIVE_MANIFEST_FAILED(500002),                                                         // Live Manifest File Fetch 시 실패(안드로이드만 존재)
    CODE_OBD_MISSING_CF_BUNDLE_VERSION(500003),                                                    // Player의 Build Version 이 없을 때(애플만 존재)
    CODE_OBD_BUILD_UPDATE_NEEDED(500004),                                                          // CF_API 에서 업데이트 요청이 있을 때
    CODE_OBD_API_ALREADY_RUNNING(500005),                                                          // 동일 API가 이미 실행중일 때

    // checkBuildVersion
    CODE_OBD_DOWNLOAD_MANIFEST_FAILED(500006),                                                      // Manifest File Download 시 실패(애플만 존재)
    CODE_OBD_NOT_ENOUGHT_STORATE(500007),                                                           // 주어진 다운로드 파일 크기의 용량을 가진 디스크가 없을 때

    // checkResource & startDownload Error Code
    CODE_OBD_DOWNLOAD_FAILED(500008),                                                               // 리소스 다운로드 시 Error 가 발생한 경우
    CODE_OBD_DOWNLOAD_TIME_OUT(500009),                                                             // 리소스 다운로드 시 Time Out 이 발생한 경우
    CODE_OBD_DOWNLOAD_DECOMPRESSED_FAILED(500010),                                                  // 리소스 다운로드 시 decompressed 발생한 경우 (안드로이드만 존재)
    CODE_OBD_DOWNLOAD_DIFF_FAILED(500011),                                                          // (안드로이드만 존재)
    CODE_OBD_DOWNLOAD_NETWORK_ERROR(500012),                                                        // Not Connected Network
    CODE_OBD_DOWNLOAD_SERVER_ERROR(500013),                                                         // CF API 에서 에러가 발생했을 때
    CODE_OBD_VALIDATE_RESOURCE_FAILED(500014),                                                      // 리소스 데이터를 검증하지 못했을 때(안드로이드만 존재)

    // 마이그레이션 관련 Error code
    CODE_OBD_MIGRATION_FAILED(500015),                                                              // (안드로이드만 존재)
    CODE_OBD_NETWORK_FAILED(500016),

    // 그외 상세 error code
    CODE_OBD_CHECK_BUILD_VERSION_NOT_CALLED(500017),
    CODE_OBD_CHECK_RESOURCE_NOT_CALLED(500018),                  // Initialize 를 호출하지 않았는데 checkResource 를 호출했을 때
    CODE_OBD_FILE_URL_FAILED(500019),                            // OBD 파일 URL 을 만드는데 실패 했을 때

    // 인증 관련 Error Code
    CODE_OBD_UNAUTHORIZED_USER(500204),                         // 로그인이 되지 않은 유저에 의한 OBD Api call 시
    CODE_OBD_UNKNOWN(500999),                                    // OBD 에서 발생될 수 있는 다른 에러일때(안드로이드만 존재)
    CODE_SCREENSHOT_INVALID_PARAMETER(700001),					// 스크린샷 설정 정보 없음. 스크린샷설정 값이 이상할때
    CODE_SCREENSHOT_NOT_SUPPORTED_ACCOUNT_TYPE(700002); 				// 스크린샷 지원하지 않는 계정인 경우

    /**
     * The field is public and final, so it is fixed per constant, and getCode() and direct field
     * reads always agree.
     */
    public final int value;

    NXToyErrorCode(int value) {
        this.value = value;
    }

    public int getCode() {
        return value;
    }

    /**
     * This is plain int equality on the stored value. Two constants with the same value both
     * report true here.
     */
    public boolean equalsValue(int otherValue) {
        return value == otherValue;
    }

    /**
     * Maps a raw int code back to its constant by scanning values() in declaration order and
     * returning the first match. Several values are declared twice: 90030
     * (CODE_NOT_USED_SHOWTODAY, NOT_USED_SHOWTODAY), 90040 (CODE_NOT_USED_SHOWWEB,
     * NOT_USED_SHOWWEB) and 94003 (NXNET_INVALID_ENDPOINT, NXNET_INVALID_ACCESS). For these, the
     * first one declared is always the one returned, so moving constants changes the result. Any
     * int that no constant holds comes back as UNKNOWN_ERROR. Negative codes and 0 are matched
     * like any other value.
     */
    public static NXToyErrorCode convertIntErrorCodeToEnumErrorCode(int errorCode) {
        // values() returns a fresh copy of the constant array on each call, and the scan is linear
        // over every constant, including the @Deprecated ones. Deprecated codes such as 31204
        // still resolve to their constants.
        for (NXToyErrorCode info : NXToyErrorCode.values()) {
            if (info.equalsValue(errorCode)) {
                return info;
            }
        }
        // UNKNOWN_ERROR is itself declared with 1004, so a caller cannot tell an unmatched code
        // from a real 1004 by the result. For example, 12345 and 1004 both return UNKNOWN_ERROR.
        return UNKNOWN_ERROR;
    }
}
