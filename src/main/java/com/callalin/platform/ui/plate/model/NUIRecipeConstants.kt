package com.callalin.platform.ui.plate.model

/**
 * Nexon UI Recipe 타입별 상수
 */
enum class NUIRecipeConstants(val type: String) {
    // 데이터 없는 레시피들
    BATCH_NOTICE("BATCH_NOTICE"),
    /**
     * The type strings are the values that recipe types are compared with. For example, URL
     * matches "GO_URL_WEB_VIEW" in UrlRecipeFactory. The enum names can differ from these strings.
     */
    NOTICE("NOTICE"),
    FAQ("FAQ"),
    TERMS("TERMS"),
    ACCOUNT("MY_ACCOUNT"),
    CUSTOMER_CENTER("CUSTOMER_CENTER"),
    NEXON_CUSTOMER_CENTER("CUSTOMER_CENTER_NCS"),

    // 데이터 있는 레시피들
    GAME_INFO("GAME_RATING"),           // 게임 정보
    URL("GO_URL_WEB_VIEW"),             // URL 이동
    URL_BYPASS_AUTH("BYPASS_AUTH_URL_WEB_VIEW"), // URL 이동 (Bypass Auth)
    URL_EXTERNAL("GO_URL_BROWSER"),     // 외부 URL 이동
    DATA_BACKUP("GAME_DATA_BACKUP"),    // 게임 데이터 백업
    DATA_RESTORE("GAME_DATA_RESTORE"),  // 게임 데이터 복구
    META("META"),                       // 넥슨계정 메타
    PUSH_SETTING("PUSH"),               // 푸시설정
    TODAY("TODAY"),                     // 오늘 하루 보지 않기
    PROBABILITY("PROBABILITY"),         // 게임 확률 정보
    COMMUNITY("COMMUNITY"),             // 게임 커뮤니티

    /**
     * Changing a string here changes which incoming type the entry matches.
     */
    KRPC_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_KR"),
    GLOBAL_ACCOUNT_DELETION("ACCOUNT_UNREGISTER_ARENA"),
    KAKAO_ACCOUNT("KAKAO_ACCOUNT_SETTINGS"),
    USER_CONSENT_LIST("CONSENT_POPUP"),
    NEXON_OPEN_API_POLICY("NX_OPEN_API")
}
