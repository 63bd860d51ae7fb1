package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmBookmark
import io.lorralor.sharedmodule.model.KmmChatObject
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmTaskApplication
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmParseCloud {
    /**
     * The post helpers hop to the UI thread before invoking the callback; the error slot is always
     * null on these paths.
     */
    private fun postSuccessOnUiThread(function: SuccessCallback) {
        Platform.runOnUiThread { deliverSuccess(function) }
    }

    private fun deliverSuccess(function: SuccessCallback) {
        function(true, null)
    }

    private fun postListOnUiThread(function: ListCallback, list: List<*>) {
        Platform.runOnUiThread { deliverList(function, list) }
    }

    private fun deliverList(function: ListCallback, list: List<*>) {
        function(list, null)
    }

    private fun postSessionOnUiThread(function: SessionCallback, session: KmmChatSession) {
        Platform.runOnUiThread { deliverSession(function, session) }
    }

    private fun deliverSession(function: SessionCallback, session: KmmChatSession) {
        function(session, null)
    }

    private fun postSessionCallbackOnUiThread(function: SessionCallback, session: KmmChatSession) {
        Platform.runOnUiThread { deliverSessionCallback(function, session) }
    }

    private fun deliverSessionCallback(function: SessionCallback, session: KmmChatSession) {
        function(session, null)
    }

    suspend fun addEssayToApplication(applicationId: String, essay: String, campaignGigId: String): KmmTaskApplication {
        val parameters = notNullParams(mapOf("applicationId" to applicationId, "essay" to essay, "campaignGigId" to campaignGigId, "os" to Platform.system))
        val response = KmmNetworkManager.parseCloudKMM("addEssayToApplication", parameters, KmmParseResponseType.JSON_OBJECT)

        // Decoding uses the shared KmmNetworkManager.json instance, so field names and unknown-key
        // handling follow that one configuration for every cloud call.
        return KmmNetworkManager.json.decodeFromJsonElement(
            KmmTaskApplication.serializer(),
            response as JsonObject
        )
    }

    suspend fun applicationPreCheck(gigId: String): _ApplicationPreCheck {
        val parameters = notNullParams(mapOf("gigId" to gigId))
        val response = KmmNetworkManager.parseCloudKMM("applicationPreCheck", parameters, KmmParseResponseType.JSON_OBJECT)

        return KmmNetworkManager.json.decodeFromJsonElement<_ApplicationPreCheck>(
            response as JsonObject
        )
    }

    suspend fun checkEmailAvailability(email: String): _CheckEmailResponse? {
        val parameters = notNullParams(mapOf("email" to email))
        val response = KmmNetworkManager.parseCloudKMM("checkEmailAvailability", parameters, KmmParseResponseType.JSON_OBJECT)

        // The nullable target type allows a JSON null to decode to null, but the cast to
        // JsonObject above it fails first if the response is not an object.
        return KmmNetworkManager.json.decodeFromJsonElement<_CheckEmailResponse?>(
            response as JsonObject
        )
    }

    suspend fun convertBYOUUserToThinker(password: String) {
        // The STRING result is discarded; success is only signalled by this call returning without
        // throwing.
        KmmNetworkManager.parseCloudKMM(
            "convertBYOUUserToThinker",
            notNullParams(mapOf("password" to password)),
            KmmParseResponseType.STRING
        )
    }

    /**
     * Creates a new anonymous user and installs the returned sessionToken as the current
     * sessionToken — callers don't do that step themselves.
     * Returns the new sessionToken.
     */
    suspend fun createAnonymousUser(os: String, authData: String, installationId: String): String {
        val parameters = notNullParams(mapOf(
            "os" to os,
            "authData" to authData,
            "installationId" to installationId
        ))
        val response = KmmNetworkManager.parseCloudKMM("createAnonymousUser", parameters, KmmParseResponseType.STRING)
        // The call asks for a STRING response, so the cast assumes the server returns the token as
        // a plain string; any other shape throws ClassCastException here and the token is left
        // unchanged.
        val sessionToken = response as String
        // Stored before returning, so requests made after this call, including ones the caller
        // starts as soon as it resumes, already see the new token.
        KmmIdentityManager.sessionToken = sessionToken
        return sessionToken
    }

    suspend fun createBookmarkJanus(inputData: Map<String, Any>): KmmBookmark {
        // Caller-built maps go through the same notNullParams step as the fixed ones, so the keys
        // sent are whatever the caller supplies.
        val parameters = notNullParams(inputData)
        val response = KmmNetworkManager.parseCloudKMM("createBookmarkJanus", parameters, KmmParseResponseType.JSON_OBJECT)

        return KmmNetworkManager.json.decodeFromJsonElement(
            KmmBookmark.serializer(),
            response as JsonObject
        )
    }

    suspend fun createChatObject(inputData: Map<String, Any>): KmmChatObject {
        val parameters = notNullParams(inputData)
        // The cloud function name differs from the Kotlin method name, so renaming either side
        // will not keep them in step.
        val response = KmmNetworkManager.parseCloudKMM("createChatS3Object", parameters, KmmParseResponseType.JSON_OBJECT)

        return KmmNetworkManager.json.decodeFromJsonElement(
            KmmChatObject.serializer(),
            response as JsonObject
        )
    }

}
