package com.callalin.platform.ui.community.models

/**
 * 커뮤니티 지역 변경 정책
 *
 * @property communityId 커뮤니티 아이디
 * @property userTitle 유저 타이틀
 * @property communityType 커뮤니티 타입
 * @property countryCodes 서비스 국가 코드
 * @property alias 커뮤니티 별칭
 * @property languageCode locale language code
 * @property gaCode GA 코드
 * @property stickerUseYn 스티커 사용 여부
 */
data class NUIRegionChange(
    var communityId: Long,
    var userTitle: String?,
    var communityType: String?,
    var countryCodes: List<String>?,
    var alias: String?,
    var languageCode: String?,
    var gaCode: String?,
    var stickerUseYn: String?,
    var sdkFooterYn: String?
)
