package com.callalin.core.requestpostman.interfaces

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential

interface NXPToyTokenExpiryHandler {
    /**
     * 인증 통신 후 성공, 실패 값과 해당 결과에 따른 토큰 업데이트를 여부를 확인합니다.
     *
     * @param errorCode 인증통신의 성공, 실패 여부를 판별하기 위한 에러코드
     * @return 해당 에러코드에 따른 인증 상태
     */
    fun validateAuth(errorCode: Int): AuthState

    /**
     * 실패 시 해당 실패 이유에 따라 각각의 유스케이스에 대한 토큰을 갱신합니다.
     *
     * @param npToken 성공 후 새 npToken
     * */
    fun updateWith(npToken: String)

    /**
     * 소유한 NPToken 을 갱신합니다.
     *
     * @param successCallback 성공 콜백
     * @param failureCallback 실패 콜백
     * */
    fun refreshToken(
        successCallback: TokenRefreshSuccessCallback,
        failureCallback: TokenRefreshFailureCallback
    )

    /**
     * 소유한 AuthRequestCredential을 설정합니다.
     * 소유한 AuthRequestCredential을 가져옵니다.
     * */
    var authRequestCredential: NXPAuthRequestCredential

    enum class AuthState(val value: Int) {
        // The numeric values are what fromValue looks up; changing them changes how incoming codes
        // are classified.
        Normal(0),
        UnauthorizedAuthToken(1),
        ExpiredAuthToken(2);

        companion object {
            /**
             * Built once from entries keyed by value, so two entries sharing a value would leave
             * only the last one in the map.
             */
            private val CACHE: Map<Int, AuthState> = entries.associateBy { it.value }

            /**
             * Any unknown error value maps to Normal, so an unrecognized code is treated as no
             * auth problem rather than triggering a refresh.
             */
            fun fromValue(value: Int): AuthState {
                return CACHE[value] ?: Normal
            }
        }
    }

    fun interface TokenRefreshSuccessCallback {
        /**
         * 토큰 갱신 성공
         * @param token 성공 후 새 npToken
         * */
        fun onSuccess(token: String)
    }

    /**
     * Reports the failure reason for a token refresh started through refreshToken.
     */
    fun interface TokenRefreshFailureCallback {
        /**
         * 토큰 갱신 실패
         * @param errorCode 실패에 따른 에러코드
         * @param errorText 에러 텍스트
         * @param errorDetail 에러 일 경우 디테일
         * */
        fun onFailed(errorCode: Int, errorText: String?, errorDetail: String?)
    }
}
