/*
 * Keeps a most-recent-first list of cached login sessions and per-account display metadata, stored
 * as JSON strings in encrypted shared preferences and parsed again on every read. initialize must
 * run before anything else: it opens the preferences, reads the cache cap and the auto-cache flag
 * from the app config, and registers a session observer and a token observer. Session changes
 * update or drop the matching cached entry. Token deletions for accounts other than the logged-in
 * one remove that account, and token updates hold a refreshed copy that getTokenRefreshedAccount
 * hands out once. Methods that change the list write with commit and then pass the new list to
 * registered observers, and the read-modify-write methods are @Synchronized on this object.
 */
package com.callalin.core.auth.inappaccount

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXPEncryptedSharedPreferences
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

object NXPInAppAccount {
    private const val INAPP_ACCOUNT_INFO_LIST = "InAppAccountInfoList"
    private const val INAPP_ACCOUNT_ALREADY_MIGRATED = "InAppAccountAlreadyMigrated"
    private const val INAPP_ACCOUNT_METADATA_MAP = "InAppAccountMetadataMap"
    private const val INAPP_ACCOUNT_METADATA_CUSTOM_DISPLAY_NAME = "customDisplayName"
    private const val INAPP_ACCOUNT_METADATA_DISPLAY_EMAIL = "displayEmail"
    private const val INAPP_ACCOUNT_METADATA_DISPLAY_NAME = "displayName"
    private const val TAG = "[NXPInAppAccount]"

    /**
     * Copy-on-write, so observers can add or remove themselves while a notification loop is
     * running.
     */
    private val inAppAccountObserverList = CopyOnWriteArrayList<NXPInAppAccountObserver>()

    fun addObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.add(observer)
    }

    fun removeObserver(observer: NXPInAppAccountObserver) {
        inAppAccountObserverList.remove(observer)
    }

    private fun notifyToObserver(cachedAccountList: List<NXToySession>) {
        ToyLog.dd("$TAG notifyToObserver - observerCount: ${inAppAccountObserverList.size}, accountCount: ${cachedAccountList.size}")
        inAppAccountObserverList.forEach { observer -> observer.onChange(cachedAccountList) }
    }

    /**
     * Reads and parses the whole stored list on each access.
     */
    val cachedCount: Int
        get() = cachedAccountList.size

    /**
     * Any access before initialize throws UninitializedPropertyAccessException, because every read
     * and write goes through this property.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * Calls preferences.edit() on each use, so each write chain below builds and commits its own
     * edit.
     */
    private val editor: SharedPreferences.Editor
        get() = preferences.edit()

    fun initialize(applicationContext: Context) {
        ToyLog.dd("$TAG initialize")
        preferences = NXPEncryptedSharedPreferences(applicationContext, "encryptedInAppAccountInfoPref")
        maxCacheableCount = NXPApplicationConfigManager.getInstance().inAppLoginMaxCacheCount
        inAppLoginAutoCacheEnabled = NXPApplicationConfigManager.getInstance().inAppLoginAutoCacheEnabled
        ToyLog.dd("$TAG initialize - maxCacheableCount: $maxCacheableCount, inAppLoginAutoCacheEnabled: $inAppLoginAutoCacheEnabled")

        // The null-checks in both helpers mean a repeated initialize reopens the preferences and
        // rereads the config but doesn't register the observers a second time.
        addToySessionObserver()
        addToyTokenUpdateObserver()
    }

    private var toySessionObserver: NXPToySessionObserver? = null

    private fun addToySessionObserver() {
        if (toySessionObserver != null) return

        // onChange and onUpdate both route into the same handler, so a plain update of the
        // logged-in session also refreshes its cached entry.
        val observer = object : NXPToySessionObserver {
            override fun onChange(session: NXToySession?) = handleSessionChange(session)
            override fun onUpdate(session: NXToySession) = handleSessionChange(session)
        }

        NXToySessionManager.getInstance().addToySessionObserver(observer)
        toySessionObserver = observer
    }

    /**
     * Set only by clearCurrentSession, and consumed by the next null session event, so a
     * deliberate logout keeps the cached account.
     */
    private var didSendClearUserEvent = false
    private var cachedCurrentUserId = "" // change 이벤트 시점에는 이미 null로 전환되었으므로 별도로 저장

    /**
     * A non-null session only refreshes an account that is already cached and never adds one. A
     * null session is matched through cachedCurrentUserId, because the event itself carries no
     * user.
     */
    @Synchronized
    private fun handleSessionChange(session: NXToySession?) {
        if (session != null) {
            cachedCurrentUserId = session.userId
            ToyLog.dd("$TAG handleSessionChange - session valid, userId: ${session.userId}")
            // 캐시된 계정인지 판단
            val cachedAccount = getCachedAccount(session.userId)
            if (cachedAccount != null) {
                // updateCachedAccount finds the entry through the session's equals, while this
                // lookup matched by userId only.
                if (cachedAccount.type != session.type) {
                    // 세션 타입이 바뀌면 캐시에 반영
                    updateCachedAccount(session)
                }
                if (inAppLoginAutoCacheEnabled) {
                    updateDisplayMetadataFromSession(session)
                }
            }
        } else {
            if (didSendClearUserEvent) {
                ToyLog.dd("$TAG handleSessionChange - session cleared by API request, keeping cache for userId: $cachedCurrentUserId")
                didSendClearUserEvent = false
            } else {
                // Any null event not started by clearCurrentSession counts as invalidation. If
                // userId "" has no cached entry, nothing is removed.
                ToyLog.dd("$TAG handleSessionChange - session invalidated, removing cache for userId: $cachedCurrentUserId")
                getCachedAccount(cachedCurrentUserId)?.let { account -> removeCachedAccount(account) }
            }
            cachedCurrentUserId = ""
        }
    }

    private val toyTokenUpdatePublisher: NXPToyTokenEventPublisher = NXPToyTokenEventPublisherImpl
    private var toyTokenUpdateObserver: NXPToyTokenUpdateEvent? = null
    private fun addToyTokenUpdateObserver() {
        if (toyTokenUpdateObserver != null) return

        // Both callbacks skip the logged-in account, whose token is handled by the active session,
        // and act only on guids found in the cache.
        val observer = object : NXPToyTokenUpdateEvent {
            override fun onUpdateToken(
                guid: String?,
                npToken: String
            ) {
                if (guid == null) return

                val currentGuid = NXToySessionManager.getInstance().validSession?.userId
                // 로그인 중인 계정의 토큰 갱신은 무시함
                if (guid == currentGuid) return

                // Only the refreshed copy is kept; the stored list keeps the old token. A second
                // refresh before getTokenRefreshedAccount replaces the first copy.
                getCachedAccount(guid)?.let { invalidatedAccount ->
                    val refreshedAccount = invalidatedAccount.copyWith(npToken)
                    tokenRefreshedSession.set(refreshedAccount)
                    ToyLog.dd("$TAG onUpdateToken - cached token refreshed for guid: $guid")
                }
            }

            override fun onDeleteToken(
                guid: String?,
                npToken: String
            ) {
                if (guid == null) return

                val currentGuid = NXToySessionManager.getInstance().validSession?.userId
                // [중요] 로그인 중인 계정의 토큰은 무시함
                if (guid == currentGuid) return

                // 삭제되는 토큰의 주체가 캐시된 계정임을 검증
                getCachedAccount(guid)?.let { canceledSession ->
                    // 유효하지 않게 된 토큰의 세션을 캐시 목록에서 제거
                    ToyLog.dd("$TAG onDeleteToken - removing cached account for guid: $guid")
                    removeCachedAccount(canceledSession)
                }
            }
        }

        toyTokenUpdatePublisher.addToyTokenUpdateEventObserver(observer)
        toyTokenUpdateObserver = observer
    }

    /**
     * An absent key parses as "[]". Corrupt JSON is logged and yields an empty list instead of
     * throwing.
     */
    val cachedAccountList: List<NXToySession>
        get() {
            val json = preferences.getString(INAPP_ACCOUNT_INFO_LIST, null) ?: "[]"
            return try {
                NXPJsonUtil.serializeNullsGson.fromJson<List<NXToySession>>(json, object : TypeToken<List<NXToySession>>() {}.type)
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonLength:${json.length}")
                null
            } ?: emptyList()
        }

    /**
     * These two lookups compare userId. The list edits below compare whole sessions through
     * equals.
     */
    fun isCachedAccount(guid: String): Boolean = cachedAccountList.any { it.userId == guid }

    fun getCachedAccount(guid: String): NXToySession? = cachedAccountList.firstOrNull { it.userId == guid }

    private fun getCachedAccountMetadata(guid: String): Map<String, String> {
        if (guid.isBlank()) return emptyMap()
        return cachedAccountMetadataMap[guid]?.toMap() ?: emptyMap()
    }

    fun getCachedAccountDisplayName(guid: String): String? {
        val metadata = getCachedAccountMetadata(guid)
        // A name set by the user takes priority over the name copied from the session. Unlike the
        // email, it is returned untrimmed.
        return metadata[INAPP_ACCOUNT_METADATA_CUSTOM_DISPLAY_NAME] ?: metadata[INAPP_ACCOUNT_METADATA_DISPLAY_NAME]
    }

    fun getCachedAccountDisplayEmail(guid: String): String? = readMetadataValue(guid, INAPP_ACCOUNT_METADATA_DISPLAY_EMAIL)

    /**
     * Writes an entry even for a guid that isn't in the account list. Doesn't notify observers,
     * and always returns true.
     */
    @Synchronized
    fun setCachedAccountDisplayName(guid: String, displayName: String): Boolean {
        val metadataMap = cachedAccountMetadataMap
        val metadata = metadataMap[guid]?.toMutableMap() ?: mutableMapOf()
        metadata[INAPP_ACCOUNT_METADATA_CUSTOM_DISPLAY_NAME] = displayName
        metadataMap[guid] = metadata
        saveCachedAccountMetadataMap(metadataMap)

        ToyLog.dd("$TAG setCachedAccountDisplayName - guid: $guid, customDisplayName: $displayName")
        return true
    }

    /**
     * Puts the session at the front. For example, with a cap of 3 and [A, B, C] stored, saving B
     * gives [B, A, C], while saving a new D is skipped and logged. The list can't grow past the
     * cap this way, although a lower cap in the config doesn't trim a longer stored list.
     */
    @Synchronized
    fun saveInAppAccountCache(session: NXToySession) {
        val accountList = cachedAccountList.toMutableList()
        if (accountList.size >= maxCacheableCount && !accountList.contains(session)) {
            ToyLog.e(Authentication.AUTHENTICATION, "$TAG saveInAppAccountCache - skipped by maxCacheableCount, userId: ${session.userId}, currentCount: ${accountList.size}, maxCacheableCount: $maxCacheableCount")
            return
        }

        accountList.remove(session)
        // A positive memberSNForAutoSignIn also evicts one other entry with the same number, so
        // one member keeps one slot even if its session differs.
        if (session.memberSNForAutoSignIn > 0L) {
            accountList.firstOrNull { it.memberSNForAutoSignIn == session.memberSNForAutoSignIn }?.let { accountList.remove(it) }
        }
        accountList.add(0, session) // 최근 사용 순서로 정렬
        // If serialization returns null, "[]" is written, which clears the stored list.
        editor.putString(INAPP_ACCOUNT_INFO_LIST, NXJsonUtil.toJsonString(accountList) ?: "[]").commit()
        ToyLog.dd("$TAG saveInAppAccountCache - userId: ${session.userId}, totalCount: ${accountList.size}")
        if (inAppLoginAutoCacheEnabled) updateDisplayMetadataFromSession(session)
        notifyToObserver(accountList.toList())
    }

    /**
     * Replaces the entry in place, so its recency position doesn't change. Does nothing if equals
     * matches no entry.
     */
    @Synchronized
    fun updateCachedAccount(session: NXToySession) {
        val accountList = cachedAccountList.toMutableList()
        val index = accountList.indexOf(session)
        if (index < 0) return

        accountList[index] = session
        editor.putString(INAPP_ACCOUNT_INFO_LIST, NXJsonUtil.toJsonString(accountList) ?: "[]").commit()
        ToyLog.dd("$TAG updateCachedAccount - userId: ${session.userId}, index: $index")
        notifyToObserver(accountList.toList())
        // 여기서 tokenRefreshedSession을 사용하지 않음
    }

    /**
     * Writes and notifies even when nothing matched, and also drops that userId's metadata.
     */
    @Synchronized
    fun removeCachedAccount(session: NXToySession) {
        val accountList = cachedAccountList.toMutableList()
        val removed = accountList.remove(session)
        ToyLog.dd("$TAG removeCachedAccount - userId: ${session.userId}, removed: $removed, remainingCount: ${accountList.size}")
        editor.putString(INAPP_ACCOUNT_INFO_LIST, NXJsonUtil.toJsonString(accountList) ?: "[]").commit()
        removeCachedAccountMetadata(session.userId)
        notifyToObserver(accountList.toList())
    }

    @Synchronized
    fun removeAllCachedAccount() {
        ToyLog.dd("$TAG removeAllCachedAccount")
        // Clears accounts and metadata but leaves the migration flag set.
        editor.remove(INAPP_ACCOUNT_INFO_LIST).remove(INAPP_ACCOUNT_METADATA_MAP).commit()
        notifyToObserver(emptyList())
    }

    /**
     * Stays 0 until initialize reads the configured value.
     */
    private var maxCacheableCount = 0
    fun maxCacheableCount() = maxCacheableCount

    private var inAppLoginAutoCacheEnabled = false
    fun isInAppLoginAutoCacheEnabled() = inAppLoginAutoCacheEnabled

    /**
     * The flag must be set before onUpdateUser(null) so the resulting null event keeps the cache.
     * The monitor is reentrant, so a handler called back on the same thread can still enter.
     */
    @Synchronized
    fun clearCurrentSession() {
        ToyLog.dd("$TAG clearCurrentSession - cachedCurrentUserId: $cachedCurrentUserId")
        didSendClearUserEvent = true
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    fun alreadyMigrated(): Boolean = preferences.getBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, false)

    /**
     * The flag is set after the save even if the cap skipped the save, so alreadyMigrated only
     * reports that migration ran.
     */
    @Synchronized
    fun migrateInAppAccountCache(session: NXToySession) {
        ToyLog.dd("$TAG migrateInAppAccountCache - userId: ${session.userId}")
        saveInAppAccountCache(session)
        editor.putBoolean(INAPP_ACCOUNT_ALREADY_MIGRATED, true).commit()
    }

    private val tokenRefreshedSession = AtomicReference<NXToySession?>(null)
    /**
     * getAndSet hands each refreshed session out once; a second call returns null until another
     * token update arrives.
     */
    fun getTokenRefreshedAccount(): NXToySession? {
        val session = tokenRefreshedSession.getAndSet(null)
        ToyLog.dd("$TAG getTokenRefreshedAccount - userId: ${session?.userId}")
        return session
    }

    /**
     * Returns a fresh mutable copy built from the stored JSON. Callers edit it and pass it to
     * saveCachedAccountMetadataMap, and edits that aren't saved are lost. A missing, null or
     * corrupt value gives an empty map.
     */
    private val cachedAccountMetadataMap: MutableMap<String, MutableMap<String, String>>
        get() {
            val serialized = preferences.getString(INAPP_ACCOUNT_METADATA_MAP, null) ?: "{}"
            return try {
                NXPJsonUtil.serializeNullsGson.fromJson<Map<String, Map<String, String>>>(serialized, object : TypeToken<Map<String, Map<String, String>>>() {}.type)
                    ?: emptyMap()
            } catch (e: Exception) {
                ToyLog.e(DefaultCategory.COMMON, "NXPJsonUtil.fromObject exception $e\n originalJsonString:$serialized")
                emptyMap()
            }.mapValues { it.value.toMutableMap() }.toMutableMap()
        }

    private fun saveCachedAccountMetadataMap(metadataMap: Map<String, Map<String, String>>) {
        editor.putString(INAPP_ACCOUNT_METADATA_MAP, NXJsonUtil.toJsonString(metadataMap) ?: "{}").commit()
    }

    /**
     * Only non-blank trimmed values overwrite. For example, nickname "  Kim " with a blank masked
     * email stores displayName "Kim" and keeps any earlier displayEmail. When both are blank,
     * nothing is written.
     */
    @Synchronized
    private fun updateDisplayMetadataFromSession(session: NXToySession) {
        val guid = session.userId ?: return
        if (guid.isBlank()) return

        val metadataMap = cachedAccountMetadataMap
        val metadata = metadataMap[guid]?.toMutableMap() ?: mutableMapOf()
        val displayName = session.nexonNickName?.takeIfNonBlank()
        displayName?.let { metadata[INAPP_ACCOUNT_METADATA_DISPLAY_NAME] = it }
        val displayEmail = session.maskedEmailId.takeIfNonBlank()
        displayEmail?.let { metadata[INAPP_ACCOUNT_METADATA_DISPLAY_EMAIL] = it }
        if (displayEmail == null && displayName == null) return

        metadataMap[guid] = metadata
        saveCachedAccountMetadataMap(metadataMap)
        ToyLog.dd("$TAG updateDisplayMetadataFromSession - guid: $guid")
    }

    /**
     * Null or blank guids are ignored. The map is rewritten only when an entry was actually
     * removed.
     */
    @Synchronized
    private fun removeCachedAccountMetadata(guid: String?) {
        val trimmedGuid = guid?.takeIf { it.isNotBlank() } ?: return
        val metadataMap = cachedAccountMetadataMap
        if (metadataMap.remove(trimmedGuid) != null) saveCachedAccountMetadataMap(metadataMap)
    }

    /**
     * A stored "  " reads as null and " a@b " reads as "a@b".
     */
    private fun readMetadataValue(guid: String, key: String): String? = getCachedAccountMetadata(guid)[key].takeIfNonBlank()

    private fun String?.takeIfNonBlank(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
}
