package com.callalin.core_ktx.policy

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request.NXPGetNexonOpenApiPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.request.NXPSetNexonOpenApiPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.response.NXPNexonOpenApiPolicyResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * 넥슨 오픈 API 서비스 연동 기능을 활성화하거나 비활성화 또는 정책 값을 확인할 수 있습니다.
 */
@ExcludeFromDocs
class NXPNexonOpenApiPolicy {

    /**
     * 넥슨 오픈 API 서비스 연동 기능 정책 값을 확인합니다.<br/>
     *
     * @return 정책 값에 대한 [Result] 객체를 반환합니다.<br/>
     * 성공일 경우 [NXPNexonOpenApiEnable], 실패일 경우 예외를 확인해주세요.
     */
    suspend fun getPolicy(): Result<NXPNexonOpenApiEnable> {
        // Each call builds its own manager and suspends until the request finishes.
        val boltRequestManager = NXPBoltRequestManager()
        val response = boltRequestManager.execute(
            NXPGetNexonOpenApiPolicyRequest(
                NXToySessionManager.getInstance().authRequestCredential,
                NXPAuth.getRequestConfiguration()
            ),
            NXPNexonOpenApiPolicyResponse::class.java
        )
        // A successful call with no policy in the response body becomes an InvalidNetworkException
        // failure.
        return response.toDataResult()
    }

    /**
     * 넥슨 오픈 API 서비스 연동 기능을 활성화하거나 비활성화 합니다.<br/>
     *
     * @param enable 넥슨 오픈 API 서비스의 변경할 연동 상태입니다.
     * @return 요청에 대한 성공 여부를 반환합니다.<br/>
     *  서버가 돌려준 상태가 요청한 상태와 다르면 [OperationFailedException] 으로 실패합니다.
     */
    suspend fun setPolicy(enable: NXPNexonOpenApiEnable): Result<Unit> {
        val boltRequestManager = NXPBoltRequestManager()
        val response = boltRequestManager.execute(
            NXPSetNexonOpenApiPolicyRequest(
                NXToySessionManager.getInstance().authRequestCredential,
                NXPAuth.getRequestConfiguration(),
                enable.state
            ),
            NXPNexonOpenApiPolicyResponse::class.java
        )
        val result = response.toDataResult()
        return if (result.isSuccess) {
            try {
                val setState = result.getOrThrow()
                // The server echoes the state it stored; a mismatch counts as failure even though
                // the request itself succeeded.
                if (enable.state != setState.state) {
                    throw OperationFailedException()
                }
                Result.success(Unit)
            } catch (ex: Throwable) {
                Result.failure(ex)
            }
        } else {
            // The non-null assertion holds because a failed Result always carries an exception.
            Result.failure(result.exceptionOrNull()!!)
        }
    }

    /**
     * Turns a response Result into its policy payload, so callers never receive a null policy.
     */
    private fun Result<NXPNexonOpenApiPolicyResponse>.toDataResult():
            Result<NXPNexonOpenApiEnable> {
        return if (this.isSuccess) {
            try {
                // The throw inside the try is caught below, turning a missing result into
                // Result.failure rather than an escaping exception.
                Result.success(this.getOrThrow().result ?: throw InvalidNetworkException())
            } catch (ex: Throwable) {
                Result.failure(ex)
            }
        } else {
            Result.failure(this.exceptionOrNull()!!)
        }
    }

    class InvalidNetworkException : Exception()
    class OperationFailedException : Exception()
}
