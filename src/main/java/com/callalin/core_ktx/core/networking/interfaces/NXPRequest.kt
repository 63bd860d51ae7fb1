package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import kotlin.Pair

/**
 * 일반적인 Network 요청을 구성하기 위한 인터페이스
 * BaseUrl, Path, HttpMethod 로 api 네트워킹 요청을 보낼 수 있음

 * @property baseUrl API 요청 시 baseUrl 주소
 * @property path API 요청 시 baseUrl 하위 path 주소
 * @property httpMethod API 요청 시 HttpMethod 형태
 * @property headers API 요청 시 기본 기본 header parameters
 * @property additionalHeaders 기본 제공 이외에 추가할 header 필요한 경우
 * @property contentType Header 의 'Content-Type' 값에 들어갈 문자열
 * @property requestValues API 요청 시 추가되는 RequestBody Map 형태
 * @property pathVariable @NXPPathVariable 사용하는 ' Request ' 클래스가 특정 API 대한 path 주소가  동적으로 필요한 경우
 * @property retryCount 목적한 Response 를 받기 위해 재시도해야하는 횟수를 지정, 예) 2회 재시도 필요한 경우 retryCount = 2, 2회 재시도를 보내면 총 3회 시도 수행 함.
 * @see NXPResponse
 */
interface NXPRequest {
    val baseUrl: String
    val path: String
    val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.POST
    val headers: Map<String, Any?>
    val additionalHeaders: Map<String, Any?>?
    val contentType: String
        get() = "application/json; charset=utf-8"
    val requestValues: Map<String, Any?>?
        get() = mapOf()
    /**
     * When this is null, assembledPaths returns an empty string.
     */
    val pathVariable: List<Pair<String, String>>?

    /**
     * API 요청 시 Retry 전략 사용을 위한 재시도 횟수, 목적한 Response 를 받기 위해 재시도 필요함.
     * 재시도 횟수를 바꿔야 하는 경우 아래와 같이 Override 함
     *
     * ``` Kotlin
     *  override val retryCount: Int
     *      get() = // 재시도 정책관련
     * ```
     *
     * RetryStrategy 2회 재시도 시 총 3회 호출을 발생 시킴
     */
    val retryCount: Int
        get() = 2
}
