/*
 * Holds in-memory session state in one singleton: campaign participant details keyed by
 * participant id, gig lists, chat sessions with their cached users, profile packs and several
 * caches, and answers screen queries from them. Participant details arrive as JSON through
 * addParticipantDetail and become _ParticipantDetail records. Their lists are read with the
 * reified getItem/getItems and changed through updateItem/removeItem. Lookups such as
 * getParticipant and getCampaignObject try the live details first, then the historical participant
 * list, then KmmBYOUManager's invited user. The user-fetch methods collect ids, drop those already
 * cached or the signed-in user, and call KmmParseCloud only for the rest; resetData clears most of
 * this state together with KmmIdentityManager's.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.model.KmmAIChatbotTask
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmConfig
import io.lorralor.sharedmodule.model.KmmImageAsset
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPackCompletion
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmThinkerDataManager {
    /**
     * String keys accepted by the deprecated getItems(participantId, type); any other key makes
     * that method throw.
     */
    const val BUILD_SETTING_KEY = "buildSetting"
    const val AI_CHATBOT_TASKS_KEY = "aiChatbotTasks"

    private fun runGigUsersCallback(
        callback: () -> Unit,
        users: List<*>?,
        error: Throwable?,
    ) {
        callback()
    }

    private fun runChatUsersCallback(
        callback: () -> Unit,
        users: List<*>?,
        error: Throwable?,
    ) {
        callback()
    }

    private fun runProjectUsersCallback(
        callback: () -> Unit,
        users: List<*>?,
        error: Throwable?,
    ) {
        callback()
    }

    /**
     * Cash balance and transactions from KmmParseCloud; both are set back to null by resetData.
     */
    var nexonCashBalance: KmmParseCloud._NEXONCashBalance? = null
    var nexonCashTransactions: KmmParseCloud._NEXONCashTransactions? = null

    /**
     * Grows one entry per updateUnHashedScreenNames call; the old map is copied and replaced,
     * never changed in place.
     */
    var unHashedScreenNameDic: Map<String, String>? = null
    /**
     * Image assets per key, merged by updateAnnouncementAssets so that a later map overwrites
     * earlier entries with the same key.
     */
    var announcementImageAssets: Map<String, List<KmmImageAsset>>? = null

    /**
     * Kept unsorted by addChatSession, which appends; sortChatSessions has to be called to order
     * it by latest chat.
     */
    var chatSessions: List<KmmChatSession>? = null
    // Cache of fetched chat users, so the same users are not fetched again
    var chatUsers: MutableMap<String, KmmUser>? = null

    private var invitedUser: KmmInvitedUser? = null
    var myParticipant: KmmCampaignParticipant? = null

    var currentParticipant: KmmCampaignParticipant? = null

    /**
     * Flags read elsewhere to force a screen reload; here they are only reset to false by
     * resetData.
     */
    var forceRefreshHomeFragment: Boolean = false
    var forceRefreshChatFragment: Boolean = false
    var forceRefreshGigFragment: Boolean = false
    var forceRefreshMainActivity: Boolean = false

    /**
     * Gig lists keyed by bucket name; the "applied" bucket feeds appliedGigIds and is left out of
     * getPinnedGigList. Only updateAllGigs and removeGig replace it.
     */
    var allGigData: Map<String, List<KmmCampaignGig>>? = null
        private set
    /**
     * Ids of gigs the user applied to, filled from the "applied" bucket, from historical
     * applications and by addToAppliedGigs. Nothing removes an id except resetData.
     */
    private val appliedGigIds: MutableSet<String> = mutableSetOf()
    var historicalGigApplications: List<KmmTaskApplication>? = emptyList()
        set(value) {
            // Null is stored as an empty list, so readers only see null if something else assigns
            // it; every gig in the new list is also marked as applied.
            val processedValue = value ?: emptyList()
            field = processedValue
            addAppliedGigIds(processedValue.mapNotNull { it.campaignGig })
        }
    var historicalCampaignParticipants: List<KmmCampaignParticipant>? = emptyList()
        set(value) {
            // Null is normalised to an empty list, just as for historicalGigApplications.
            field = value ?: emptyList()
        }

    /**
     * Holds only packs that passed setProfileQuestionPacks' filter, so the completion rate counts
     * shown packs only.
     */
    var profileQuestionPacks: List<KmmParseObject>? = null
    /**
     * Always a subset of profileQuestionPacks' ids when set through setProfileQuestionPacks or
     * updateCompletedProfilePack, so the completion rate stays at or below 1.
     */
    var completedProfilePackIds: List<String>? = null

    var kmmConfig: KmmConfig? = null

    /**
     * Keyed by participant objectId: updateParticipant stores under that id, and getParticipant
     * and getSurveyItems read with it.
     */
    private val participantDetails: MutableMap<String, _ParticipantDetail> = mutableMapOf()

    init {
        KmmUtility.printLog("MTKThinker DataManager initialized")
    }

    fun addChatSession(session: KmmChatSession) {
        // Drops any session with the same objectId and then appends, so an updated session
        // replaces the old one but moves to the end of the list.
        chatSessions = (chatSessions?.filter { it.objectId != session.objectId }?.toMutableList() ?: mutableListOf()).apply {
            add(session)
        }
    }

    fun addChatUser(user: KmmUser) {
        // Users without an objectId are ignored, and the signed-in user is never cached;
        // getChatUser and isFetchedChatUser handle that id separately.
        val userId = user.objectId ?: return
        if (user.objectId != KmmIdentityManager.getMyUserId()) {
            // Creates the cache lazily on the first stored user; until then chatUsers stays null.
            chatUsers?.let { it[userId] = user }
                ?: run { chatUsers = mutableMapOf(userId to user) }
        }
    }

    fun addChatUsers(data: List<KmmUser>?) {
        data?.forEach {
            addChatUser(it)
        }
    }

    /**
     * Decoded from JSON in addParticipantDetail, so every property needs a default for keys the
     * payload may leave out.
     */
    @Serializable
    data class _ParticipantDetail(
        var campaign: KmmCampaign? = null,
        var participant: KmmCampaignParticipant? = null,
        var buildSetting: List<KmmAppTestBuildSetting>? = null,
        var surveys: List<KmmSurveyPack>? = null,
        var announcements: List<KmmCampaignItem>? = null,
        var aiChatbotTasks: List<KmmAIChatbotTask>? = null,
    ) {
        /**
         * Chooses the list by the requested class; an unsupported type or a null list gives an
         * empty list. The unchecked cast is sound only because each branch returns the list of
         * that same class.
         */
        inline fun <reified T : KmmParseObject> getItems(): List<T> {
            return when (T::class) {
                KmmAppTestBuildSetting::class -> buildSetting
                KmmSurveyPack::class -> surveys
                KmmCampaignItem::class -> announcements
                KmmAIChatbotTask::class -> aiChatbotTasks
                else -> null
            } as? List<T> ?: listOf()
        }
        /**
         * Matches by objectId rather than equality. A null list stays null, and types with no list
         * here are ignored.
         */
        fun <T : KmmParseObject> removeItem(item: T) {
            when (item) {
                is KmmAppTestBuildSetting -> buildSetting = buildSetting.withoutItem(item)
                is KmmSurveyPack -> surveys = surveys.withoutItem(item)
                is KmmCampaignItem -> announcements = announcements.withoutItem(item)
                is KmmAIChatbotTask -> aiChatbotTasks = aiChatbotTasks.withoutItem(item)
            }
        }
        /**
         * Works as an upsert: any entry with the same objectId is removed and the item appended.
         * For example, updating b in [a, b, c] gives [a, c, b], and a null list becomes [item].
         */
        fun <T : KmmParseObject> updateItem(item: T) {
            when (item) {
                is KmmAppTestBuildSetting -> buildSetting = buildSetting.withReplacedItem(item)
                is KmmSurveyPack -> surveys = surveys.withReplacedItem(item)
                is KmmCampaignItem -> announcements = announcements.withReplacedItem(item)
                is KmmAIChatbotTask -> aiChatbotTasks = aiChatbotTasks.withReplacedItem(item)
            }
        }
        /**
         * Replaces only the participant and keeps the campaign and item lists in this record.
         */
        fun updateParticipant(p: KmmCampaignParticipant?) {
            participant = p
        }
        private fun <T : KmmParseObject> List<T>?.withoutItem(item: T): List<T>? = this?.filter { it.objectId != item.objectId }
        private fun <T : KmmParseObject> List<T>?.withReplacedItem(item: T): List<T> {
            val existing = this.orEmpty().filter { it.objectId != item.objectId }
            return existing + item
        }
    }

    fun addParticipantDetail(key: String, el: JsonElement) {
        // Overwrites any previous detail for the key; invalid JSON makes the decode throw a
        // kotlinx serialization exception to the caller.
        participantDetails[key] = KmmNetworkManager.json.decodeFromJsonElement(el)
    }

    fun addToAppliedGigs(id: String?) {
        id?.let {
            appliedGigIds.add(it)
        }
    }

    private fun addAppliedGigIds(gigs: List<KmmCampaignGig>?) {
        gigs?.forEach {
            it.objectId?.let { objectId ->
                appliedGigIds.add(objectId)
            }
        }
    }

    /**
     * Runs the same set comparison as getAnnouncementsNeedsAssets on Dispatchers.Default, away
     * from the caller's thread.
     */
    suspend fun announcementsNeedsAssets(announcements: List<KmmCampaignItem>?): List<String> =
        withContext(Dispatchers.Default) {
            getAnnouncementsNeedsAssets(announcements)
        }

    suspend fun checkIfGigIsRecommended(
        selectedGig: Any?,
        gigId: String?,
        showChineseOrJapanese: Boolean,
        callback: (isSafe: Boolean) -> Unit,
    ) {
        // Skips the server check and reports true when the localized flag is set, when there is no
        // gig id, or for the one platform type tested here.
        if (showChineseOrJapanese || gigId == null || KmmIdentityManager.platform == KmmPlatformType.NEXON) {
            callback(true)
        } else {
            try {
                // The server answer decides the result; a false result is delivered on
                // Dispatchers.Main, while true goes to the callback on the current context.
                val checkResult = KmmParseCloud.applicationPreCheck(gigId)
                if (checkResult.validApplication) {
                    callback(true)
                } else {
                    withContext(Dispatchers.Main) {
                        callback(false)
                    }
                }
            } catch (e: Throwable) {
                // A failing check is reported through KmmCommonUtil and then treated as a pass, so
                // the callback is still called exactly once.
                KmmCommonUtil.invokeFirebaseErrorCallback(e)
                callback(true)
            }
        }
    }

    fun clearParticipantDetails() {
        participantDetails.clear()
    }

    /**
     * Null input gives null; malformed JSON throws from kotlinx decodeFromString.
     */
    fun convertChatSession(data: String?) =
        data?.let {
            KmmNetworkManager.json.decodeFromString<KmmChatSession>(data)
        }

    /**
     * Reflects appliedGigIds only; nothing here removes an id when a gig is withdrawn, so only
     * resetData clears this answer.
     */
    fun didIApplied(objectId: String): Boolean = appliedGigIds.contains(objectId)

    fun getAllParticipants(): List<KmmCampaignParticipant> {
        // Only participants held in the live details count; historical participants are not
        // included.
        return participantDetails.values.mapNotNull { it.participant }
    }

    fun getAnnouncementsNeedsAssets(announcements: List<KmmCampaignItem>?): List<String> {
        // Returns the objectIds of announcements whose attached image assets differ from their
        // imageAssetIds. Items with no asset ids are skipped, and a null input gives an empty
        // list.
        return announcements?.mapNotNull { item ->
            // check if image assets need to be updated
            val assetIds =
                item.imageAssetIds.takeUnless { it.isNullOrEmpty() } ?: return@mapNotNull null
            // An item with no attached assets compares as an empty list, so any announcement with
            // asset ids is then returned.
            val currentAssetIds = item.getAttachedImageAssets()?.map { it.objectId } ?: listOf()
            // Set equality through containsAll in both directions, ignoring order and duplicates:
            // ids [a, b] against attached [b, a] match and are skipped, while attached [a] alone
            // does not match, so the item's id is returned.
            val willUpdate = currentAssetIds.containsAll(assetIds) && assetIds.containsAll(currentAssetIds)
            if (willUpdate) {
                return@mapNotNull null
            } else {
                item.objectId
            }
        } ?: listOf()
    }

    fun getAvailableAnnouncements(participantId: String): List<KmmCampaignItem> {
        // Reads only the live details, so a participant known only from the historical list gets
        // no announcements.
        val detail = participantDetails[participantId]
        val announcements = detail?.announcements?:listOf()
        return announcements.filter { item ->
            val isToMe = ((item.toParticipants?.contains(participantId))?:false).or(item.availableForAll)
            val participant = getParticipant(participantId)
            // A suspended participant sees only announcements flagged isSuspended, and the
            // deletion, visibility, audience and date checks are skipped for them.
            if (participant?.isSuspended?:false) item.isSuspended
            else !item.isDeleted && item.isVisible && isToMe && run {
                val startEpoch = item.startAvailable?.epoch
                val endEpoch = item.endAvailable?.epoch
                // Epoch seconds, the same unit as the availability epochs it is compared with.
                val currentTime = Clock.System.INSTANCE.now().epochSeconds

                when {
                    // Both ends are inclusive: with start 100 and end 200, a current time of
                    // exactly 200 still shows the item. A missing bound leaves that side open.
                    startEpoch != null && endEpoch != null -> currentTime in startEpoch..endEpoch
                    startEpoch != null -> currentTime >= startEpoch
                    endEpoch != null -> currentTime <= endEpoch
                    else -> true
                }
            }
        }.sortedByDescending { it.startAvailable?.epoch }
    }

    /**
     * Looks for the campaign in the live details first, then takes the invited user's campaign
     * only if its objectId matches; a null id gives null.
     */
    fun getCampaign(objectId: String?): KmmCampaign? = objectId?.let {
        participantDetails.entries.firstOrNull { it.value.campaign?.objectId == objectId }?.value?.campaign
            ?: KmmBYOUManager.currentInvitedUser?.campaign?.takeIf { it.objectId == objectId }
    }

    /**
     * Lookup by participant id, in order: the live detail, then a historical participant that has
     * a campaign, then the invited user if their participant id matches.
     */
    fun getCampaignObject(participantId: String?): KmmCampaign? {
        return participantId?.let {
            participantDetails[it]?.campaign
                ?: historicalCampaignParticipants?.firstOrNull {
                    it.objectId == participantId && it.campaign != null
                }?.campaign
                ?: if (KmmBYOUManager.currentInvitedUser?.participant?.objectId == participantId) {
                    KmmBYOUManager.currentInvitedUser?.campaign
                } else null
        }
    }

    /**
     * Linear search; null when the sessions are not loaded yet.
     */
    fun getChatSession(sessionId: String) = chatSessions?.firstOrNull { it.objectId == sessionId }

    fun getChatUser(userId: String?): KmmUser? {
        // Returns null while the cache has never been created, even for the signed-in user's own
        // id.
        if (userId == null || chatUsers == null) return null
        return if (KmmIdentityManager.getMyUserId() == userId) {
            KmmIdentityManager.myKmmUser
        } else chatUsers!![userId]
    }

    /**
     * Searches every gig bucket, then the historical applications. If neither has the id, it
     * returns the invited user's gig without comparing its id.
     */
    fun getGigWith(objectId: String): KmmCampaignGig? {
        allGigData?.values?.forEach { gigs ->
            gigs.firstOrNull { it.objectId == objectId }?.let { return@getGigWith it }
        }
        historicalGigApplications?.let { applications ->
            applications.firstOrNull { it.campaignGig?.objectId == objectId }?.let { return@getGigWith it.campaignGig }
        }
        return KmmBYOUManager.currentInvitedUser?.campaignGig
    }

    /**
     * Reified so T::class picks the list at runtime; a null participant id, a missing detail, an
     * unsupported type or an unmatched objectId all give null.
     */
    inline fun <reified T: KmmParseObject> getItem(participantId: String?, objectId: String): T? {
        if (participantId == null) return null
        val detail = getParticipantDetail(participantId)
        return when (T::class) {
            KmmAppTestBuildSetting::class -> detail?.buildSetting
            KmmSurveyPack::class -> detail?.surveys
            KmmCampaignItem::class -> detail?.announcements
            KmmAIChatbotTask::class -> detail?.aiChatbotTasks
            else -> null
        }?.firstOrNull { it.objectId == objectId } as? T
    }

    /**
     * Same type-to-list mapping as _ParticipantDetail.getItems, but starting from a participant
     * id; a missing detail gives an empty list.
     */
    inline fun <reified T: KmmParseObject> getItems(participantId: String): List<T> {
        val detail = getParticipantDetail(participantId) ?: return emptyList()
        return when (T::class) {
            KmmAppTestBuildSetting::class -> detail.buildSetting
            KmmSurveyPack::class -> detail.surveys
            KmmCampaignItem::class -> detail.announcements
            KmmAIChatbotTask::class -> detail.aiChatbotTasks
            else -> null
        } as? List<T> ?: listOf()
    }

    @Deprecated(message = "The type param will be removed")
    fun getItems(participantId: String, type: String): List<KmmParseObject>? {
        // Unlike the reified versions, a missing detail gives null here, and a key other than the
        // two constants throws IllegalArgumentException.
        val detail = participantDetails[participantId] ?: return null
        return when (type) {
            BUILD_SETTING_KEY -> detail.buildSetting ?: listOf<KmmParseObject>()
            AI_CHATBOT_TASKS_KEY -> detail.aiChatbotTasks ?: listOf<KmmParseObject>()
            else -> throw IllegalArgumentException("no type matched")
        }
    }

    /**
     * Required tasks come first, then optional ones. Null or blank localized names are dropped,
     * and a campaign without tasks gives an empty list.
     */
    fun getLocalizedTaskNamesFrom(tasks: Any?, campaign: KmmCampaign?): List<String> {
        campaign?.tasks?.let { campaignTasks ->
            return (campaignTasks.required.orEmpty() + campaignTasks.optional.orEmpty()).mapNotNull { task ->
                val taskName = task.getLocalizedTaskName(tasks)
                return@mapNotNull if (taskName!=null && taskName.isNotBlank()) {
                    taskName
                } else {
                    null
                }
            }
        }
        return listOf()
    }

    fun getParticipant(participantId: String?): KmmCampaignParticipant? {
        // Falls back to the historical participants when there is no live detail; a null id looks
        // up the null key and then matches a historical participant with a null objectId, if any.
        return participantDetails[participantId]?.participant
            ?: historicalCampaignParticipants?.firstOrNull { it.objectId == participantId }
    }

    fun getParticipantDetail(participantId: String?): _ParticipantDetail? {
        return participantDetails[participantId]
    }

    fun getParticipantWithCampaignId(campaignId: String?): KmmCampaignParticipant? {
        if (campaignId == null) return null
        // The first live detail whose campaign matches wins over any historical participant for
        // the same campaign.
        participantDetails.entries.find { it.value.campaign?.objectId == campaignId }?.let { return it.value.participant }
        return historicalCampaignParticipants?.find { it.campaign?.objectId == campaignId }
    }

    fun getPinnedGigList(): List<KmmCampaignGig> {
        // Leaves out the "applied" bucket, keeps gigs whose campaign is pinned, and sorts the rest
        // newest first by epochUpdated; with no gig data it returns an empty list.
        return allGigData?.filterKeys { it != "applied" }
            ?.flatMap { (_, campaignGigs) ->
                campaignGigs.filter { it.campaign?.isPinned == true }
            }?.sortedByDescending { it.epochUpdated }
            ?: return listOf()
    }

    fun getSurveyItems(participantId: String, completed: Boolean): List<KmmSurveyPack> {
        val detail = getParticipantDetail(participantId)
        val surveys = detail?.surveys ?: listOf()
        val filtered = surveys.filter { pack ->
            val isForMe = ((pack.toParticipants?.contains(participantId))?:false).or(pack.availableForAll)
            // A pack is dropped if it is deleted, not live, not addressed to this participant, or
            // expired according to KmmSurveyDataManager.
            if (pack.isDeleted || pack.isLive.not() || isForMe.not() || KmmSurveyDataManager.checkSurveyExpired(pack)) false
            else run {
                val startEpoch = pack.startAvailable?.epoch
                val currentTime = Clock.System.INSTANCE.now().epochSeconds
                // Packs whose start time is still in the future are hidden; packs with no start
                // time pass this check.
                !(startEpoch != null && currentTime < startEpoch)
            }
        }

        val myParticipant = getParticipant(participantId)
        val myCompletedSurveys = myParticipant?.surveyCompleted
        // Without a participant or a completed list no survey counts as completed, so asking for
        // completed ones gives an empty list and asking for open ones gives every filtered pack.
        return if (myParticipant == null || myCompletedSurveys == null) {
            if (completed) emptyList()
            else filtered.sortedBy { it.startAvailable?.epoch }
        } else {
            filtered.filter { survey ->
                val surveyId = survey.objectId!!
                val isCompleted = myCompletedSurveys.contains(surveyId)
                // The completed flag picks one side of the split, so the two calls together return
                // every filtered pack exactly once.
                if (completed) isCompleted else !isCompleted
            }.sortedBy { it.startAvailable?.epoch }
        }
    }

    suspend fun getUnFetchedCreatorsFromGigs(
        selectedGig: KmmCampaignGig?,
        onComplete: () -> Unit,
    ) {
        val userIds = mutableListOf<String>()
        // A selected gig with a creator id limits the fetch to that one user; otherwise creators
        // from every gig bucket and every historical application are gathered.
        selectedGig?.user?.objectId?.let { userIds.add(it) } ?: run {
            val allGigs = mutableListOf<KmmCampaignGig>()
            allGigData?.values?.forEach { allGigs.addAll(it) }
            allGigs.addAll(historicalGigApplications?.mapNotNull { it.campaignGig }.orEmpty())
            allGigs.forEach { campaignGig ->
                campaignGig.user?.objectId?.let { userIds.add(it) }
            }
        }

        val distinctIds = userIds.distinct()
        // Ids already cached, and the signed-in user's id, are removed; an empty result becomes
        // null so the branch below can complete at once.
        val unFetchedUserIds = distinctIds.filter { !isFetchedChatUser(it) }.takeIf { it.isNotEmpty() }
        unFetchedUserIds?.let { unFetchedIds ->
            KmmParseCloud.getUsersWithObjectIds(mapOf("objectIds" to unFetchedIds)) { users, error ->
                runGigUsersCallback(onComplete, users, error)
            }
        } ?: run {
            // Nothing is left to fetch, so the caller is notified right away without a network
            // call.
            onComplete()
        }
    }

    suspend fun getUnFetchedUsersFromChatSessions(
        chatSession: KmmChatSession?,
        onComplete: () -> Unit,
    ) {
        val userIds = mutableListOf<String>()
        // With a given session, only its customers and businesses are gathered; with none, every
        // stored session's participants are.
        chatSession?.run {
            customers?.let { userIds.addAll(it) }
            businesses?.let { userIds.addAll(it) }
        } ?: run {
            chatSessions?.forEach { session ->
                session.customers?.let { userIds.addAll(it) }
                session.businesses?.let { userIds.addAll(it) }
            }
        }
        // Same dedupe, skip-cached and fetch-or-complete steps as getUnFetchedCreatorsFromGigs.
        val distinctIds = userIds.distinct()
        val unFetchedUserIds = distinctIds.filter { !isFetchedChatUser(it) }.takeIf { it.isNotEmpty() }
        unFetchedUserIds?.let { unFetchedIds ->
            KmmParseCloud.getUsersWithObjectIds(mapOf("objectIds" to unFetchedIds)) { users, error ->
                runChatUsersCallback(onComplete, users, error)
            }
        } ?: run {
            onComplete()
        }
    }

    suspend fun getUnFetchedUsersFromProjectsItems(campaign: KmmCampaign?, onComplete: () -> Unit) {
        val userIds = mutableListOf<String>()
        // A campaign's creator alone is fetched when present; otherwise the authors of every
        // announcement in every live detail are gathered.
        campaign?.creator?.objectId?.let { userIds.add(it) } ?: run {
            participantDetails.values.forEach { detail ->
                detail.announcements?.forEach { item ->
                    item.user?.objectId?.let { userIds.add(it) }
                }
            }
        }
        // Same dedupe, skip-cached and fetch-or-complete steps as the other two user-fetch
        // methods.
        val distinctIds = userIds.distinct()
        val unFetchedUserIds = distinctIds.filter { !isFetchedChatUser(it) }.takeIf { it.isNotEmpty() }
        unFetchedUserIds?.let { unFetchedIds ->
            KmmParseCloud.getUsersWithObjectIds(mapOf("objectIds" to unFetchedIds)) { users, error ->
                runProjectUsersCallback(onComplete, users, error)
            }
        } ?: run {
            onComplete()
        }
    }

    /**
     * Zero when sessions are not loaded; otherwise counts the sessions for which hasUnreadMessages
     * is true.
     */
    fun getUnreadChatSessionCount(): Int {
        return this.chatSessions?.count {
            this.hasUnreadMessages(it)
        } ?: 0
    }

    fun hasImageAssetsOnAnnouncements(announcements: List<KmmCampaignItem>?): Boolean {
        // True only if at least one announcement lists image asset ids; null or empty input gives
        // false.
        return !announcements.isNullOrEmpty() && announcements.any {
            !it.imageAssetIds.isNullOrEmpty()
        }
    }

    fun hasSignedProjectNDA(campaign: KmmCampaign?, participant: KmmCampaignParticipant?): Boolean {
        // If no campaign can be found from the argument, from the participant, or by looking up
        // the participant id, no NDA is required and the answer is true.
        val projectCampaign = campaign ?: participant?.campaign ?: getCampaignObject(participant?.objectId) ?: return true
        if (projectCampaign.NDAType == null) return true
        // A campaign with an NDA type counts as signed as soon as the participant has any
        // signature.
        return participant?.signature != null
    }

    fun hasUnreadMessages(session: KmmChatSession): Boolean {
        // lastChatCheck maps user ids to the epoch of each user's last read. Without a signed-in
        // user id the session counts as read.
        return session.lastChatCheck?.let {
            val myUserId = KmmIdentityManager.getMyUserId() ?: return@let false
            val lastChatCheckEpoch = it[myUserId]
            lastChatCheckEpoch?.let { epoch ->
                epoch < (session.lastChatDate?.epoch ?: 0)
            } ?: run {
                // no last check has been done but there is chat object
                session.lastChatObject != null
            }
        } ?: run {
            // Without any read record, the session is unread exactly when it has a last chat
            // object.
            session.lastChatObject != null
        }
    }

    fun isActiveParticipant(participant: KmmCampaignParticipant): Boolean {
        // Compares objectIds against the live participant details, so a participant known only
        // from history is not active.
        return participant.objectId in getAllParticipants().map { it.objectId }
    }

    fun isFetchedChatUser(userId: String): Boolean {
        // The signed-in user always counts as fetched, which keeps the fetch methods from
        // requesting them; a null cache counts as not fetched.
        return (if (userId == KmmIdentityManager.getMyUserId()) true
        else chatUsers?.let { it[userId] != null }) == true
    }

    fun isMyLocaleLocalized(): Boolean {
        // False when the config is not loaded or lists no localized locales.
        return kmmConfig?.localizedLocale?.contains(Platform.locale) == true
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun nextProfileRedoDateInLong(packId: String?, isSurvey: Boolean): Long? {
        return if (packId == null) null
        else {
            try {
                // The cloud function name depends on the platform type, but both return a
                // completion object for the given pack id.
                val functionName = when(KmmIdentityManager.platform) {
                    KmmPlatformType.NEXON -> "getMyProfileSurveyCompletionObject"
                    else -> "getMyProfileCompletionObject"
                }
                val params = mapOf("packId" to packId)
                val result = KmmNetworkManager.parseCloudKMM(functionName, params, KmmParseResponseType.JSON_OBJECT)
                // A response that is not a JSON object gives null instead of an error.
                val jsonObject = (result as? JsonObject)?:return null
                // isSurvey picks the model that is decoded; only its epochUpdated is used for the
                // result.
                val completion = if (isSurvey) KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyCompletion>(jsonObject)
                else KmmNetworkManager.json.decodeFromJsonElement<KmmProfilingQuestionPackCompletion>(jsonObject)
                // a profile pack can be redone 29 days after its last update
                return completion.epochUpdated + 2505600
            } catch (e: Throwable) {
                // Any failure, including a decode error, is printed and reported through
                // KmmCommonUtil, and the method returns null.
                e.printStackTrace()
                KmmCommonUtil.invokeFirebaseErrorCallback(e)
                return null
            }
        }
    }

    /**
     * For example, 3 completed out of 7 shown packs gives about 0.43; a missing or empty list on
     * either side gives 0.
     */
    fun profileCompletionRateFloat(): Float {
        val packs = profileQuestionPacks
        val completedPacks = completedProfilePackIds
        return if (packs.isNullOrEmpty() || completedPacks.isNullOrEmpty()) 0F
        else completedPacks.count() * 1.0F / packs.count()
    }

    /**
     * Integer division truncates: 3 completed out of 7 packs gives 300 / 7 = 42.
     */
    fun profileCompletionRateInt(): Int {
        val packs = profileQuestionPacks
        val completedPacks = completedProfilePackIds
        return if (packs.isNullOrEmpty() || completedPacks.isNullOrEmpty()) 0
        else completedPacks.count() * 100 / packs.count()
    }

    fun removeGig(gigId: String?) {
        // Removes the gig from every bucket, "applied" included; appliedGigIds keeps its id.
        gigId?.let { allGigData = allGigData?.mapValues { it.value.filterNot { it.objectId == gigId } } }
    }

    fun <T: KmmParseObject> removeItem(obj: T, participantId: String) {
        // Silently does nothing when the participant has no live detail.
        val detail = getParticipantDetail(participantId) ?: return
        detail.removeItem(obj)
    }

    /**
     * Clears the user-specific state and calls KmmIdentityManager.resetData. kmmConfig,
     * currentParticipant and the screen-name and image-asset maps are kept.
     */
    fun resetData() {
        clearParticipantDetails()
        chatSessions = null
        chatUsers = null
        invitedUser = null
        myParticipant = null
        forceRefreshHomeFragment = false
        forceRefreshChatFragment = false
        forceRefreshGigFragment = false
        forceRefreshMainActivity = false
        allGigData = null
        // Cleared before the historical lists are reset, because the historicalGigApplications
        // setter adds to this set.
        appliedGigIds.clear()
        historicalCampaignParticipants = emptyList()
        historicalGigApplications = emptyList()
        profileQuestionPacks = null
        completedProfilePackIds = null
        nexonCashTransactions = null
        nexonCashBalance = null
        KmmIdentityManager.resetData()
    }

    fun setProfileQuestionPacks(
        profilePacks: List<KmmParseObject>?,
        completedPackIds: List<String>?,
    ) {
        // Collects completed ids while filtering, so the stored completed list only holds ids of
        // packs that are kept.
        val completedIds = mutableListOf<String>()
        val availablePacks = profilePacks?.mapNotNull { pack ->
            when (pack) {
                is KmmSurveyPack -> {
                    // Packs that should not be shown as profile packs are dropped along with their
                    // completion, so they never affect the completion rate.
                    if (pack.shouldShowAsProfilePack().not()) return@mapNotNull null
                    val packId = pack.objectId
                    // update completed ids list
                    if (packId != null && completedPackIds?.contains(packId) == true)
                        completedIds += packId
                    pack
                }
                is KmmProfilingQuestionPack -> {
                    if (pack.shouldShowAsProfilePack().not()) return@mapNotNull null
                    val packId = pack.objectId
                    // update completed ids list
                    if (packId != null && completedPackIds?.contains(packId) == true)
                        completedIds += packId
                    pack
                }
                else -> null
            }
        }
        // A null input list leaves profileQuestionPacks null and completedProfilePackIds an empty
        // list.
        profileQuestionPacks = availablePacks
        completedProfilePackIds = completedIds.toList()
    }

    fun shouldShowAsInternalGig(gig: KmmCampaignGig): Boolean {
        // Requires both that the gig is internal and that the signed-in user is among its target
        // users.
        return gig.internalGigTargetUsers?.contains(KmmIdentityManager.getMyUserId()) == true && gig.isInternal
    }

    fun sortChatSessions() {
        chatSessions?.let {
            if (it.isNotEmpty())
                // Newest chat first; sessions without a chat date sort last in descending order.
                chatSessions = it.sortedByDescending { session -> session.lastChatDate?.epoch }.toMutableList()
        }
    }

    fun sortSurveysByAvailableDate(surveys: List<KmmSurveyPack>?, desc: Boolean): List<KmmSurveyPack> {
        // Null input gives an empty list; packs without a start date come first in ascending order
        // and last in descending order.
        return if (surveys.isNullOrEmpty()) surveys.orEmpty()
        else if (desc) surveys.sortedByDescending { it.startAvailable?.epoch }
        else surveys.sortedBy { it.startAvailable?.epoch }
    }

    fun uncheckedAnnouncementsCount(pId: String): Int {
        val participant = getParticipant(pId)
        val announcements = getAvailableAnnouncements(pId)
        return announcements.count {
            // An announcement counts as unchecked unless its objectId is in the participant's
            // announcementChecked list; with no participant every available announcement counts.
            participant?.announcementChecked?.contains(it.objectId!!) != true
        }
    }

    fun updateAllGigs(gigMap: Map<String, List<KmmCampaignGig>>) {
        // Replaces the whole map, then marks every gig in the "applied" bucket as applied; ids
        // recorded earlier stay in the set.
        allGigData = gigMap
        gigMap.takeIf { it.isNotEmpty() }?.apply {
            addAppliedGigIds(gigMap["applied"])
        }
    }

    fun updateAnnouncementAssets(assets: Map<String, List<KmmImageAsset>>?) {
        // Null or empty maps are ignored. Otherwise keys in the new map overwrite existing ones:
        // old {a: [x]} plus new {a: [y], b: [z]} gives {a: [y], b: [z]}.
        assets?.takeIf { it.isNotEmpty() }?.apply {
            val oldMap = announcementImageAssets?.toMutableMap() ?: mutableMapOf()
            oldMap.putAll(assets)
            this@KmmThinkerDataManager.announcementImageAssets = oldMap.toMap()
        }
    }

    fun updateChatSessionsWithNewObject(session: KmmChatSession) {
        addChatSession(session)
    }

    /**
     * Ignores ids of packs that are not in the current pack list, so completedProfilePackIds stays
     * a subset of profileQuestionPacks.
     */
    fun updateCompletedProfilePack(packId: String) {
        val packIds =
            profileQuestionPacks?.map { it.objectId!! }?.takeIf { it.isNotEmpty() }?.takeIf {
                it.contains(packId)
            } ?: return
        val oldCompletedIds = completedProfilePackIds?.toMutableList()
        if (oldCompletedIds != null) {
            // A pack already recorded is not added again, so repeated calls do not raise the
            // completion rate.
            if (!oldCompletedIds.contains(packId)) oldCompletedIds.add(packId)
            completedProfilePackIds = oldCompletedIds.toList()
        } else {
            completedProfilePackIds = listOf(packId)
        }
    }

    /**
     * Does nothing when the item or key is null or no live detail exists for the key; otherwise it
     * upserts the item by objectId.
     */
    fun <T : KmmParseObject> updateItem(item: T?, projectId: String?) {
        item?.let {
            projectId?.let {
                participantDetails[projectId]?.updateItem(item)
            }
        }
    }

    @Deprecated(message = "The type param will be removed")
    fun updateItem(obj: Any, projectId: String?, type: String) {
        updateItem<KmmParseObject>(null, projectId)
    }

    fun updateParticipant(p: KmmCampaignParticipant?) {
        // Updates the participant in an existing detail and keeps its campaign and lists, or
        // creates a new detail that holds only this participant; a null participant or id is
        // ignored.
        p?.objectId?.let { id ->
            participantDetails[id]?.apply {
                updateParticipant(p)
            }?.let { participantDetails.put(id, it) }
                ?: participantDetails.put(id, _ParticipantDetail(participant = p))
        }
    }

    fun updateUnHashedScreenNames(dic: Map<String, String>?) {
        // The map carries a single pair in its "key" and "value" entries; {"key": "h1", "value":
        // "Ann"} adds h1 to Ann and keeps earlier pairs.
        dic?.takeIf {
            it.isNotEmpty() && it["key"] != null && it["value"] != null
        }?.apply {
            val oldMap = unHashedScreenNameDic?.toMutableMap() ?: mutableMapOf()
            oldMap[dic.get("key")!!] = dic.get("value")!!
            this@KmmThinkerDataManager.unHashedScreenNameDic = oldMap.toMap()
        }
    }

    fun updatedDeviceInfo(
        myInfo: List<Map<String, String>>?,
        deviceInfo: Map<String, String>?,
    ): List<Map<String, String>>? {
        // Returns a new list only when the stored device list must change, and null when no update
        // is needed or no device info is given.
        if (deviceInfo == null) return null

        var osUpdated = false
        var carrierUpdated = false

        var index = 0
        // Entries are matched on the "device" value; index ends at the last match, while
        // myDeviceInfo below is the first one.
        val filtered = myInfo?.filterIndexed { idx, item ->
            (item["device"] == deviceInfo["device"]).also { matched ->
                if (matched) index = idx
            }
        }.orEmpty()
        val myDeviceInfo = filtered.firstOrNull()
        val allInfo = myInfo?.toMutableList() ?: mutableListOf()

        if (myDeviceInfo != null) {
            carrierUpdated = deviceInfo["carrier"] != myDeviceInfo["carrier"]
            osUpdated = deviceInfo["os"] != myDeviceInfo["os"]
        }

        // An unknown device, or a changed "carrier", puts the new info at the front and keeps the
        // old entries, so [A] becomes [new, A].
        return if (myDeviceInfo == null || carrierUpdated) allInfo.also { it.add(0, deviceInfo) }.toList()
        else if (!osUpdated && index == 0) null
        else allInfo.filter {
            myDeviceInfo.hashCode() != it.hashCode()
        }.toMutableList().also { it.add(0, deviceInfo) }.toList()
    }
}
