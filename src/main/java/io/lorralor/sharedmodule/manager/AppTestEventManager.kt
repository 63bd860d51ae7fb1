/*
 * Holds the app test events read from a serialized login response and runs the first event that
 * matches each incoming NX log. A JSON log is split into its type key and that key's nested
 * object, then matched through isSatisfied. A matched event is removed unless it is a bookmark. A
 * bookmark is then sent remotely with the handler's session id, and any other event goes to the
 * handler as a survey. Until setActionHandler is called, the handler is a no-op.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.AppTestEventType
import io.lorralor.sharedmodule.model.KmmAppTestEvent
import io.lorralor.sharedmodule.model.KmmNXLogModel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Manages all AppTest event
 */
object AppTestEventManager {
    /**
     * App test event list.
     */
    private var events = listOf<KmmAppTestEvent>()
    /**
     * Event handler.
     */
    private var actionHandler: AppTestActionHandler = DummyAppTestActionHandler

    fun setActionHandler(actionHandler: AppTestActionHandler) {
        this.actionHandler = actionHandler
    }

    /**
     * Fetch matching event
     */
    private fun findEvent(requestType: String, jsonString: String): KmmAppTestEvent? {
        // Events are checked in list order, so the earliest satisfied event wins.
        events.forEach { event ->
            if (event.isSatisfied(nxLog = KmmNXLogModel(requestType, jsonString))) {
                return event
            }
        }
        return null
    }

    /**
     * Remove event
     * - Don't remove bookmark event.
     */
    private fun removeEvent(event: KmmAppTestEvent) {
        if (event.eventType == AppTestEventType.BOOKMARK)
            return
        this.events = events.filter { it.id != event.id }
    }

    /**
     * Handle client code NXlog key.
     */
    fun handleClientCode(eventName: String) {
        // A client code becomes a log key with an empty JSON body, so "login" becomes
        // mtk_client_code_login.
        handleNXLog("mtk_client_code_${eventName}", "{}")
    }

    fun handleNXLog(nxLog: String) {
        // Expects a shape like {"type":"x","x":{...}}; a missing nested object is matched as "{}",
        // and a missing type runs nothing.
        catchOrDefault(block = {
            val jsonObject = Json.parseToJsonElement(nxLog).jsonObject
            jsonObject["type"]?.jsonPrimitive?.content?.let { requestType ->
                handleNXLog(requestType, jsonObject[requestType]?.jsonObject?.toString() ?: "{}")
            }
        })
    }

    fun handleNXLog(key: String, jsonString: String) {
        findEvent(key, jsonString)?.let { event ->
            runEvent(event)
        }
    }

    /**
     * Run event.
     */
    fun runEvent(event: KmmAppTestEvent) {
        // Removal comes first, so a repeated log does not rerun a question event, while bookmark
        // events stay and can fire again.
        removeEvent(event = event)
        when (event.eventType) {
            AppTestEventType.BOOKMARK -> {
                sendBookmark(event = event)
            }
            AppTestEventType.QUESTION -> {
                actionHandler.onSurvey(event)
            }
        }
    }

    private fun sendBookmark(event: KmmAppTestEvent) {
        actionHandler.sessionId?.let {
            KmmRemoteAppTestNetwork.callBookmark(eventId = event.id, sid = it)
        }
    }

    /**
     * nxLogEventsJson 은 LoginResponse 직렬화값
     */
    internal fun setNXLogEvents(nxLogEventsJson: String?) {
        events =
            catchOrDefault(emptyList()) {
                nxLogEventsJson?.toDataClass(LoginResponse::class)?.result?.nxlogEvents
            } ?: emptyList()
    }
}
