package com.callalin.platform.ui.auth.inappaccount.data.repository

import com.callalin.core.auth.inappaccount.NXPInAppAccount
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.auth.inappaccount.domain.repository.AccountCacheRepository
import kr.co.callalin.npaccount.auth.request.NXToyLogoutSVCRequest

/**
 * 계정 캐시 레포지토리 구현체
 *
 * AccountCacheRepository 구현체로 NXPInAppAccount 캐시 관리에 대한
 * 실제 SDK 연동을 담당합니다.
 *
 * ## 캐싱 기능
 * - 계정 캐시 조회/저장/삭제
 * - 캐시 용량 조회
 * - 토큰 갱신 완료 계정 관리
 * - 마이그레이션 여부 확인
 *
 * @see AccountCacheRepository
 */
class AccountCacheRepositoryImpl : AccountCacheRepository {

    /**
     * 캐시된 전체 계정 목록을 반환합니다.
     *
     * @return 캐시된 계정 세션 목록
     */
    override fun getCachedAccounts(): List<NXToySession> {
        return NXPInAppAccount.cachedAccountList
    }

    /**
     * 특정 유저의 캐시된 계정을 반환합니다.
     *
     * @param guid 유저 구분키
     * @return 캐시된 세션 정보, 없으면 null
     */
    override fun getCachedAccount(guid: String): NXToySession? {
        return NXPInAppAccount.getCachedAccount(guid)
    }

    /**
     * 캐시된 계정의 표시 이름을 반환합니다.
     *
     * @param guid 유저 구분키
     * @return 계정별 표시 이름
     */
    override fun getCachedAccountDisplayName(guid: String): String? {
        return NXPInAppAccount.getCachedAccountDisplayName(guid)
    }

    /**
     * 캐시된 계정의 표시 이메일을 반환합니다.
     *
     * @param guid 유저 구분키
     * @return 계정별 표시 이메일
     */
    override fun getCachedAccountDisplayEmail(guid: String): String? {
        return NXPInAppAccount.getCachedAccountDisplayEmail(guid)
    }

    /**
     * 캐시된 계정 여부를 확인합니다.
     *
     * @param guid 유저 구분키
     * @return 로그인 정보를 관리하고 있으면 true, 아니면 false
     */
    override fun isCachedAccount(guid: String): Boolean {
        return NXPInAppAccount.isCachedAccount(guid)
    }

    /**
     * 최대 캐싱 가능한 계정 수를 반환합니다.
     *
     * @return 최대 캐싱 가능한 계정 수
     */
    override fun getMaxCacheableCount(): Int {
        return NXPInAppAccount.maxCacheableCount()
    }

    /**
     * 현재 캐싱한 계정 수를 반환합니다.
     *
     * @return 캐싱된 계정 수
     */
    override fun getCachedCount(): Int {
        return NXPInAppAccount.cachedCount
    }

    /**
     * 인앱 로그인 계정 캐시 자동 저장 여부를 반환합니다.
     *
     * @return 자동 캐시 저장이 가능하면 true, 아니면 false
     */
    override fun isInAppLoginAutoCacheEnabled(): Boolean {
        return NXPInAppAccount.isInAppLoginAutoCacheEnabled()
    }

    /**
     * 캐시된 계정의 표시 이름을 설정합니다.
     *
     * 사용자가 변경한 이름을 SDK 캐시에 저장합니다.
     *
     * @param guid 유저 구분키
     * @param displayName 설정할 표시 이름
     * @return 성공 여부
     */
    override fun setCachedAccountDisplayName(guid: String, displayName: String): Boolean {
        return NXPInAppAccount.setCachedAccountDisplayName(guid, displayName)
    }

    /**
     * 계정을 수동으로 캐시에 저장합니다.
     *
     * @param session 저장할 계정 세션
     */
    override fun saveAccount(session: NXToySession) {
        NXPInAppAccount.saveInAppAccountCache(session)
    }

    /**
     * 계정을 캐시에서 삭제합니다.
     *
     * 캐시되어 있던 계정이고 expireServerToken이 true이면
     * 서버에 로그아웃을 요청합니다.
     *
     * @param session 삭제할 계정 세션
     * @param expireServerToken 서버 로그아웃 요청 여부
     * @return 계정이 캐시되어 있었다면 true, 아니면 false
     */
    override fun removeAccount(
        session: NXToySession,
        expireServerToken: Boolean
    ): Boolean {
        // The cached check must run before removal; once the account is removed this lookup would
        // report false and the server logout would never be sent.
        val isCachedAccount = NXPInAppAccount.isCachedAccount(guid = session.userId)
        NXPInAppAccount.removeCachedAccount(session = session)

        // Server logout only follows for an account that was actually cached, so removing an
        // unknown session never reaches the server even when expireServerToken is true.
        if (isCachedAccount && expireServerToken) {
            ToyLog.dd("logoutSvc:requested | userId=${session.userId}")
            requestLogoutSVC(session = session)
        }

        // Reports whether the account was cached beforehand, not whether removal succeeded.
        return isCachedAccount
    }

    /**
     * nptoken이 있는 경우 서버에 로그아웃 API를 요청합니다.
     */
    private fun requestLogoutSVC(session: NXToySession) {
        // A null or empty nptoken yields no credential, so the logout request is skipped silently
        // for that session.
        val credential = session.nptoken?.takeIf { it.isNotEmpty() }?.let {
            NXPAuthRequestCredential(
                session.userId,
                session.nptoken
            )
        }

        if (credential != null) {
            val request = NXToyLogoutSVCRequest(
                credential,
                null
            )

            // No callback is passed, so the logout result is not observed and a failure does not
            // change the return value of the caller.
            NXToyRequestPostman.getInstance().postRequest(
                request,
                null
            )
        }
    }

    /**
     * 계정을 캐시에서 삭제합니다. (guid 기반)
     *
     * @param guid 유저 구분키
     * @return 삭제 성공 시 true, 계정을 찾을 수 없는 경우 false를 반환합니다.
     */
    override fun removeAccount(guid: String): Boolean {
        // Unlike the session-based overload, this path never requests a server logout; it only
        // drops the local cache entry.
        val session = NXPInAppAccount.getCachedAccount(guid)
        if (session == null) {
            return false
        }
        NXPInAppAccount.removeCachedAccount(session)
        return true
    }

    /**
     * 모든 캐시된 계정을 삭제하고, 각 계정에 대해 서버 로그아웃을 요청합니다.
     */
    override fun removeAllAccounts() {
        // The list is read before clearing the cache, because afterwards it would come back empty
        // and no account would get its logout request.
        val list = NXPInAppAccount.cachedAccountList

        ToyLog.dd("removeAllAccounts:started | count=${list.size}")

        NXPInAppAccount.removeAllCachedAccount()

        // One logout request is sent per former account; sessions without an nptoken are skipped
        // inside requestLogoutSVC.
        list.forEach { session ->
            requestLogoutSVC(session = session)
        }
    }

    /**
     * 토큰 갱신이 완료된 계정을 반환합니다.
     *
     * @return 토큰 갱신 완료된 계정 세션, 없으면 null
     */
    override fun getTokenRefreshedAccount(): NXToySession? {
        return NXPInAppAccount.getTokenRefreshedAccount()
    }

    /**
     * 캐시 마이그레이션 완료 여부를 확인합니다.
     *
     * @return 완료 여부
     */
    override fun isAlreadyMigrated(): Boolean {
        return NXPInAppAccount.alreadyMigrated()
    }

    /**
     * 현재 사용자를 캐시로 마이그레이션합니다.
     *
     * @param session 마이그레이션할 세션
     */
    override fun migrateCurrentUser(session: NXToySession) {
        NXPInAppAccount.migrateInAppAccountCache(session)
    }
}
