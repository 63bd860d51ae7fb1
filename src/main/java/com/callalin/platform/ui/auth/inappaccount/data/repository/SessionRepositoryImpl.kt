package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXPSignInResultType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.NXPAuthProviderCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.auth.inappaccount.domain.repository.SessionRepository

/**
 * 세션 관리 레포지토리 구현체
 *
 * SessionRepository 구현체로 NXToySessionManager/NXPInAppAccount와
 * 실제 연동을 담당합니다.
 *
 * ## 기능
 * - 현재 세션 조회
 * - OTP 사용자 세션 조회
 * - 세션 활성화 및 termsList 설정
 * - 세션 정리
 *
 * @see SessionRepository
 */
class SessionRepositoryImpl : SessionRepository
{

    /**
     * 현재 세션을 반환합니다.
     *
     * NXToySessionManager.getValidSession()을 사용하여 유효한 세션을 조회합니다.
     *
     * @return 유효한 세션 데이터 (없으면 null)
     */
    override fun getCurrentSession(): NXToySession?
    {
        return NXToySessionManager.getInstance().validSession
    }

    /**
     * OTP 인증을 사용하는 세션을 반환합니다.
     *
     * NXToySessionManager에서 otpUserSession을 조회하고,
     * loginTypeNotLogined인 경우 null로 필터링합니다.
     *
     * @return OTP 인증 세션 (미인증 상태면 null)
     */
    override fun getOtpUserSession(): NXToySession?
    {
        val otpUserSession = NXToySessionManager.getInstance().otpUserSession

        // loginTypeNotLogined 필터링 (미인증 상태)
        return if (otpUserSession.type == NXToyLoginType.LoginTypeNotLogined.value) null
        else otpUserSession
    }

    /**
     * 인앱 계정 관리에 사용 가능한 세션을 반환합니다.
     *
     * OTP 세션 우선, 없으면 현재 세션.
     * 메인 프로바이더 타입만 유효.
     *
     * @return 유효한 세션 (없으면 null)
     */
    override fun getValidSessionForInAppAccount(): NXToySession?
    {
        // An OTP session takes precedence even when a valid current session also exists.
        val session = getOtpUserSession() ?: getCurrentSession()

        if (session == null) return null

        // A session whose type is not a main provider type is rejected even if it is otherwise
        // valid, so callers get null rather than a session from another provider.
        if (NXPAuthProviderCode.isMainProviderType(session.type).not()) return null

        return session
    }

    /**
     * 세션을 활성화하고 termsList를 설정합니다.
     *
     * @param session 활성화할 세션 데이터
     * @param termsList 약관 목록
     */
    override fun activateSession(session: NXToySession, termsList: List<NXToyTerm>)
    {
        // 현재 세션의 userId 조회 (결과 타입 판단용)
        val prevUserId = NXToySessionManager.getInstance().session?.userId

        // 로그인 결과 타입 결정
        val signInResultType = determineSignInResultType(prevUserId, session.userId)

        // NXPUpdatedUser 객체 생성
        val proc = NXPUpdatedUser.Builder()
        proc.setUserId(session.userId)
        proc.setNpToken(session.nptoken)
        proc.setNpaCode(session.npaCode)
        proc.setUserMasterKey(session.umKey)
        proc.setLoginType(session.type)
        proc.setSessionToken(session.sessionToken)
        proc.setLoginTermsList(termsList)

        // 세션 정보 설정
        proc.setEmail(session.emailId)
        proc.setExternalAuthId(session.externalAuthId)
        proc.setExternalAuthToken(session.externalAuthToken)
        proc.setName(session.name)
        proc.setDisplayName(session.displayName)
        proc.setMaskedEmail(session.maskedEmailId)
        proc.setNexonSN(session.nexonSn)
        proc.setNexonAuthLevel(session.nexonAuthLevel)
        proc.setNexonNickName(session.nexonNickName)
        proc.setSignInResultType(signInResultType)

        // 자동 로그인용 memberSN 라운드 트립
        if (session.memberSNForAutoSignIn > 0L)
        {
            proc.setMemberSNForAutoSignIn(session.memberSNForAutoSignIn)
        }

        // 세션 업데이트
        NXToySessionManager.getInstance().onUpdateUser(proc.build())

        ToyLog.dd(
            "activateSession:completed" +
                " | previousUserId=${prevUserId}" +
                ", userId=${session.userId}" +
                ", resultType=${signInResultType.name}"
        )
    }

    /**
     * 현재 활성 세션을 정리합니다.
     *
     * NXPInAppAccount.clearCurrentSession()을 호출합니다.
     */
    override fun clearCurrentSession()
    {
        ToyLog.dd("clearCurrentSession:requested")
        NXPInAppAccount.clearCurrentSession()
    }

    /**
     * 로그인 결과 타입을 결정합니다.
     *
     * @param prevUserId 이전 userId (null이거나 비어 있으면 신규 로그인)
     * @param newUserId 새로운 userId
     * @return 로그인 결과 타입
     */
    private fun determineSignInResultType(prevUserId: String?, newUserId: String): NXPSignInResultType
    {
        return when
        {
            // 로그인 (신규)
            prevUserId.isNullOrEmpty() -> NXPSignInResultType.Login

            // 동일 계정 연동
            prevUserId == newUserId -> NXPSignInResultType.Linked

            // 다른 계정으로 로그인
            else -> NXPSignInResultType.Changed
        }
    }
}
