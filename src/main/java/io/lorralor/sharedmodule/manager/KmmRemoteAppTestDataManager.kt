/*
 * Holds the state of an app-test login: the parsed login data, the login time, one event-triggered
 * pack, and the time- and session-triggered pack queues stored inside LogInData. Packs are filed
 * by trigger type when queued. currentSurveyPackToShow picks the next pack in the order event,
 * then session, then time, and takes a session or time pack out of its queue as it does so.
 * initWithLoginResult must run first, because queue writes go through loginData and are skipped
 * while it is null. reset clears only loginData and the login time.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmAppTestAuthMethod
import io.lorralor.sharedmodule.model.KmmJanusRoomInfo
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.LogInData
import kotlinx.serialization.json.JsonObject

object KmmRemoteAppTestDataManager {
    var loginData: LogInData? = null
        private set
    var currentEventBasedPack: KmmSurveyPack? = null
    var campaignId: String? = null
    /**
     * Epoch seconds at login, used to add the minutes elapsed since login to the stored session
     * time.
     */
    private var loginTimeSeconds: Long = 0
    var janusRoomInfo: KmmJanusRoomInfo? = null
    var mobileUXId: String? = null
    var currentBuildNumber: Int = 0
    var forceStream: Boolean? = null
    var forceHideHover: Boolean? = null
    var authMethod: KmmAppTestAuthMethod? = KmmAppTestAuthMethod.USER_CODE

    fun initWithLoginResult(loginResult: JsonObject?) {
        loginData = LogInData(loginResult)
        loginTimeSeconds = Clock.System.INSTANCE.now().epochSeconds
    }

    val isLoggedIn: Boolean get() = loginData != null

    fun addInAppSurveyPackToQueue(pack: KmmSurveyPack?) {
        // A null pack, or one without a trigger rule, is ignored.
        val triggerRule = pack?.triggerRule ?: return
        when (triggerRule.type) {
            "time" -> {
                val updated = loginData?.timeBasedSurveyPacks?.toMutableList() ?: mutableListOf()
                updated.add(0, pack)
                // The newest pack goes to the front. distinct keeps the first of any equal
                // entries, so re-adding a pack moves it to the front. The assignment is skipped
                // when loginData is null.
                loginData?.timeBasedSurveyPacks = updated.distinct().toList()
            }
            "session" -> {
                val updated = loginData?.sessionBasedSurveyPacks?.toMutableList() ?: mutableListOf()
                updated.add(0, pack)
                loginData?.sessionBasedSurveyPacks = updated.distinct().toList()
            }
            "event" -> currentEventBasedPack = pack
        }
    }

    val currentSurveyPackToShow: KmmSurveyPack?
        get() {
            // The event pack is returned without being cleared; it stays until
            // removeInAppSurveyPackFromQueue is called.
            if (currentEventBasedPack != null) return currentEventBasedPack

            val sessionSurveyPack = loginData?.sessionBasedSurveyPacks?.firstOrNull { pack ->
                val rule = pack.triggerRule ?: return@firstOrNull false
                // With no session count the default of 1 is used. For example, activationSession 2
                // against sessionCount 1 is not yet eligible.
                rule.type == "session" && rule.activationSession <= (loginData?.sessionCount ?: 1)
            }
            // Reading this property removes the chosen pack by objectId, so two reads in a row can
            // return different packs.
            loginData?.sessionBasedSurveyPacks = loginData?.sessionBasedSurveyPacks?.filter { pack ->
                pack.objectId != sessionSurveyPack?.objectId
            }
            if (sessionSurveyPack != null) return sessionSurveyPack

            val timeSurveyPack = loginData?.timeBasedSurveyPacks?.firstOrNull { pack ->
                val rule = pack.triggerRule ?: return@firstOrNull false
                // stored session minutes plus the minutes elapsed since login
                val totalTime = (loginData?.totalSessionTime ?: 0) + ((Clock.System.INSTANCE.now().epochSeconds - loginTimeSeconds) / 60).toInt()
                // For example, a totalSessionTime of 10 plus 150 seconds since login gives 10 + 2
                // = 12 under integer division, so activationTime 12 qualifies.
                rule.type == "time" && rule.activationTime <= totalTime
            }
            loginData?.timeBasedSurveyPacks = loginData?.timeBasedSurveyPacks?.filter { pack ->
                pack.objectId != timeSurveyPack?.objectId
            }
            return timeSurveyPack
        }

    fun removeInAppSurveyPackFromQueue(pack: KmmSurveyPack?) {
        if (pack == null) return
        val packId = pack.objectId
        when (packId) {
            // When the id matches the event pack, only the event slot is cleared and both queues
            // are left as they are.
            currentEventBasedPack?.objectId -> currentEventBasedPack = null
            else -> {
                loginData?.timeBasedSurveyPacks = loginData?.timeBasedSurveyPacks?.filter { it.objectId != pack.objectId }
                loginData?.sessionBasedSurveyPacks = loginData?.sessionBasedSurveyPacks?.filter { it.objectId != pack.objectId }
            }
        }
    }

    val showFunctionButton: Boolean
        get() = loginData?.let { !it.hideHoverButton } ?: false

    val showQuickFeedbackButton: Boolean
        get() = !showFunctionButton && (loginData?.isShowQuickFeedback ?: false)

    fun reset() {
        loginData = null
        // currentEventBasedPack, campaignId and the other fields keep their values.
        loginTimeSeconds = 0
    }

    fun showMobileTouchPoint(): Boolean {
        // Defaults to false before login.
        return loginData?.isTouchpointAllowed ?: false
    }
}
