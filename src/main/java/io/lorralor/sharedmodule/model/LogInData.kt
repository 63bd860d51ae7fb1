/*
 * Turns a login response JSON object into typed settings, falling back to defaults when a key or
 * the whole object is missing. Each field is decoded with kotlinx.serialization through the shared
 * KmmNetworkManager.json instance. Property initializers and init blocks run top to bottom, so
 * each init block sees only the fields declared above it. Construction also pushes the decoded
 * participant and userId into KmmIdentityManager. Two flags take non-null overrides from
 * KmmRemoteAppTestDataManager ahead of the server value.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

data class LogInData(
    val data: JsonObject?
) {

    var quickFeedbacks: List<Feedback> = emptyList()

    var isInternalTester: Boolean = decodeFieldOrDefault<Boolean>(data, "isInternalTester", default = false)
    /**
     * A non-null forceHideHover wins over the server value, even when it is false.
     */
    var hideHoverButton: Boolean = KmmRemoteAppTestDataManager.forceHideHover ?: decodeFieldOrDefault<Boolean>(data, "hideHoverButton", default = false)
    var isScreenCaptureAllowed: Boolean = decodeFieldOrDefault<Boolean>(data, "isScreenCaptureAllowed", default = false)
    var isScreenStreamAllowed: Boolean =
        KmmRemoteAppTestDataManager.forceStream ?: decodeFieldOrDefault<Boolean>(data, "isScreenStreamAllowed", default = false)
    var isMicrophoneAllowed: Boolean = decodeFieldOrDefault<Boolean>(data, "isMicrophoneAllowed", default = false)
    var isCameraStreamAllowed: Boolean = decodeFieldOrDefault<Boolean>(data, "isCameraStreamAllowed", default = false)
    var forceBlockScreenRecording: Boolean = decodeFieldOrDefault<Boolean>(data, "forceBlockScreenRecording", default = false)
    var allowUserToDeclineRecording: Boolean = decodeFieldOrDefault<Boolean>(data, "allowUserToDeclineRecording", default = false)
    var blockEmulator: Boolean = decodeFieldOrDefault<Boolean>(data, "blockEmulator", default = false)
    /**
     * Gives the same result as decodeFieldOrDefault with false: an absent key or a JSON null both
     * yield false.
     */
    var isTouchpointAllowed: Boolean = decodeField<Boolean?>(data, "isTouchpointAllowed") ?: false

    var sessionCount: Long = decodeFieldOrDefault<Long>(data, "sessionCount", 0)
    /**
     * Falls back to 120 when the key is absent.
     */
    var defaultStreamLengthMin: Long = decodeFieldOrDefault<Long>(data, "defaultStreamLengthMin", 120)
    var totalSessionTime: Long = decodeFieldOrDefault<Long>(data, "totalSessionTime", 0)

    // minimumTestBuildNumber for ios and android
    var iOSMinimumTestBuildNumber: Int = 0
    var androidMinimumTestBuildNumber: Int = 0

    init {
        // If the object is absent, both platforms stay at 0; if only the "ios" or "android" key is
        // missing, that platform stays at 0.
        decodeField<Map<String, Int>>(data, "minimumTestBuildNumber")?.let { minimumTestBuildNumber ->
            iOSMinimumTestBuildNumber = minimumTestBuildNumber["ios"] ?: 0
            androidMinimumTestBuildNumber = minimumTestBuildNumber["android"] ?: 0
        }
    }

    // Participant
    var updatedParticipant: KmmCampaignParticipant? = decodeField(data, "updatedParticipant")

    var gateType: String? = decodeField(data, "gateType")

    init {
        // Runs after updatedParticipant is decoded, and a null participant overwrites the
        // manager's value with null.
        KmmIdentityManager.participant = this.updatedParticipant
    }

    var sessionBasedSurveyPacks: List<KmmSurveyPack>? = decodeFieldList(data, "sessionBasedSurveyPacks")
    var timeBasedSurveyPacks: List<KmmSurveyPack>? = decodeFieldList(data, "timeBasedSurveyPacks")
    var permissions: List<String>? = decodeFieldList(data, "permissions")

    // Participants
    var participantId: String? = decodeField(data, "participantId")

    // Users
    var userId: String? = decodeField(data, "userId")

    init {
        // Placed after userId's initializer so it reads the decoded value, and a missing userId
        // clears the manager's value.
        KmmIdentityManager.userId = this.userId
    }

    // Campaigns
    var campaignId: String? = decodeField(data, "campaignId")

    var taskDeepLink: String? = decodeField(data, "taskDeepLink")
    var announcementDeepLink: String? = decodeField(data, "announcementDeepLink")

    var screenName: String? = decodeField(data, "screenName")

    var campaignName: String? = decodeField(data, "campaignName")

    var statusResult: _StatusResult? = decodeField(data, "statusResult")

    init {
        // 고객 응대 만족도
        quickFeedbacks = decodeFieldList(data, "quickFeedbacks")
    }

    /**
     * True only when at least one feedback element was decoded.
     */
    val isShowQuickFeedback: Boolean get() = quickFeedbacks.isNotEmpty()

    // Returns null when the object or the key is missing.
    private inline fun <reified T> decodeField(obj: JsonObject?, key: String): T? {
        // A key holding JSON null is still decoded, so callers use a nullable T to accept it;
        // decode failures from decodeFromJsonElement are not caught here.
        val element = obj?.get(key) ?: return null
        return KmmNetworkManager.json.decodeFromJsonElement<T>(element)
    }

    private inline fun <reified T> decodeFieldOrDefault(obj: JsonObject?, key: String, default: T): T =
        decodeField<T?>(obj, key) ?: default

    private inline fun <reified T> decodeFieldList(obj: JsonObject?, key: String): List<T> {
        // A missing or non-array value returns an empty list, never null, so the nullable list
        // fields above always end up non-null.
        val array = obj?.get(key) as? JsonArray ?: return emptyList()
        // mapNotNull drops only elements that decode to null; an element that fails to decode
        // throws.
        return array.mapNotNull { KmmNetworkManager.json.decodeFromJsonElement<T>(it) }
    }
}
