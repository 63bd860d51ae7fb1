package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

/**
 * 스탬프 응답의 베이스 클래스
 * 
 * 모든 스탬프 API 응답은 이 클래스를 상속받습니다
 */
abstract class NXPStampResponseBase : NXPResponse
