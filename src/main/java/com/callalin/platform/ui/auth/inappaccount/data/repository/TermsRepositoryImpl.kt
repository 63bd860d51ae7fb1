package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.repository.TermsRepository
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 약관 레포지토리 구현체
 *
 * TermsRepository 구현체로 NXPTermsManager를 통한
 * 약관 API 연동을 담당합니다.
 *
 * 콜백 기반 API를 suspend 함수로 변환하여 제공하며,
 * Result 타입으로 성공/실패를 명시적으로 처리합니다.
 *
 * @see TermsRepository
 * @see NXPTermsManager
 */
class TermsRepositoryImpl : TermsRepository
{

    /**
     * 약관 목록을 가져옵니다.
     *
     * NXPTermsManager.getTermsList()를 suspendCancellableCoroutine으로 감싸
     * 콜백 기반 API를 suspend 함수로 변환합니다.
     *
     * 약관 목록이 null이면 빈 리스트를 반환합니다.
     *
     * @param credential API 요청을 위한 인증 자격 정보
     * @return 약관 목록 (성공) 또는 오류 정보 (실패)
     */
    override suspend fun getTermsList(credential: NXPAuthRequestCredential): Result<List<NXToyTerm>>
    {
        // The callback must resume exactly once; safeResume is used so a late callback after
        // cancellation does not resume twice.
        return suspendCancellableCoroutine { continuation ->

            NXPTermsManager.getInstance().getTermsList(
                credential,
                object : NXPTermsManager.NUIFetchTermsListCallback
                {
                    override fun onResult(termsList: List<NXToyTerm>?, error: NUIError?)
                    {
                        // An error wins even when a terms list is also present, so partial data
                        // that comes with an error is dropped.
                        when
                        {
                            // 오류 발생 시 Result.Failure 반환
                            error != null ->
                            {
                                ToyLog.dd("getTermsList:failed | code=${error.code}, message=${error.message}")
                                continuation.safeResume(Result.failure(error))
                            }

                            // 성공 시 Result.Success 반환 (null이면 빈 리스트)
                            else -> continuation.safeResume(Result.success(termsList ?: emptyList()))
                        }
                    }
                }
            )
        }
    }
}
