package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.KmmSurveyPack
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Each call goes through KmmNetworkManager.parseCloudKMM and decodes the reply with
 * KmmNetworkManager.json; errors propagate to the caller rather than being swallowed.
 */
object KmmParseCloud {

    @Throws(Throwable::class)
    suspend fun getNEXONCashBalance(memberSn: String) {
        val params = mapOf(
            "memberSn" to memberSn
        )

        // The cast throws ClassCastException if the reply is not a JSON object, so the stored
        // balance is left unchanged.
        val response = KmmNetworkManager.parseCloudKMM(
            functionName = "getNEXONCashBalance",
            params = notNullParams(params),
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        // Replaces the previous balance only after decoding succeeds.
        KmmThinkerDataManager.nexonCashBalance = KmmNetworkManager.json.decodeFromJsonElement(response)
    }

    @Throws(Throwable::class)
    suspend fun getNEXONCashTransactions(memberSn: String) {
        val params = mapOf(
            "memberSn" to memberSn
        )

        val response = KmmNetworkManager.parseCloudKMM(
            functionName = "getNEXONCashTransactions",
            params = notNullParams(params),
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        KmmThinkerDataManager.nexonCashTransactions = KmmNetworkManager.json.decodeFromJsonElement(response)
    }

    @Throws(Throwable::class)
    suspend fun getNEXONUser() {
        val response = KmmNetworkManager.parseCloudKMM(
            functionName = "getNEXONUser",
            params = null,
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        // Only keys present in changeValue are applied; unknown keys are ignored and a null
        // changeValue changes nothing.
        KmmNetworkManager.json.decodeFromJsonElement<_NEXONUserResponse>(response).changeValue?.forEach {
            when (it.key) {
                "phoneNumber" -> {
                    // Phone number and email are passed on even when null, while screenName below
                    // is set only when non-null.
                    KmmIdentityManager.setUnHashedPhoneNumber(it.value)
                }
                "email" -> {
                    KmmIdentityManager.setUnHashedEmail(it.value)
                }
                "screenName" -> {
                    it.value?.let { value ->
                        KmmIdentityManager.setUnHashedScreenName(value)
                    }
                }
            }
        }
    }

    @Throws(Throwable::class)
    suspend fun getNEXONValuesFromHashes(params: List<Map<String, String>>, type: String): List<Map<String, String>> {
        val requestParam = mapOf(
            "hashValues" to params,
            "type" to type,
        )

        val response = KmmNetworkManager.parseCloudKMM(
            functionName = "getNEXONValuesFromHashes",
            params = notNullParams(requestParam),
            responseType = KmmParseResponseType.JSON_ARRAY
        ) as JsonArray
        // The result keeps the server's array order, one map per element; an element that is not a
        // string-to-string object fails decoding and throws.
        return response.map { KmmNetworkManager.json.decodeFromJsonElement(it) }
    }

    @Throws(Throwable::class)
    suspend fun getProfileSurveyPacks(): Map<String, List<Any>> = try {
        val params = mapOf(
            "deviceLocale" to Platform.locale
        )
        val response = KmmNetworkManager.parseCloudKMM(
            functionName = "getProfileSurveyPacks",
            params = params,
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        val all = response["all"]?.let { it as JsonArray }?.map { KmmNetworkManager.json.decodeFromJsonElement<KmmSurveyPack>(it) }
        // A missing "completed" key becomes an empty list, so every pack counts as not completed;
        // a present value that is not an array throws ClassCastException.
        val completed = response["completed"]?.let { it as JsonArray }?.map { KmmNetworkManager.json.decodeFromJsonElement<String>(it) }?: listOf()
        // Only a missing "all" key is treated as failure; an empty array still stores packs and
        // returns normally.
        all?.let {
            KmmThinkerDataManager.setProfileQuestionPacks(it, completed)
            mapOf(
                "all" to it,
                "completed" to completed
            )
        }?: throw Throwable("getProfileSurveyPacks - no result")
    } catch (e: Throwable) {
        // Logs before rethrowing, so callers still receive the original exception and must handle
        // it.
        printError(e)
        throw e
    }

    @Throws(Throwable::class)
    suspend fun getProfilingQuestionPacks(): Map<String, List<Any>> = try {
        val response = KmmNetworkManager.parseCloudKMM(
            functionName = "getProfilingQuestionPacks",
            params = null,
            responseType = KmmParseResponseType.JSON_OBJECT
        ) as JsonObject
        val all = response["all"]?.let { it as JsonArray }?.map { KmmNetworkManager.json.decodeFromJsonElement<KmmProfilingQuestionPack>(it) }
        // A missing "completed" key becomes an empty list, same as in getProfileSurveyPacks.
        val completed = response["completed"]?.let { it as JsonArray }?.map { KmmNetworkManager.json.decodeFromJsonElement<String>(it) }?: listOf()
        all?.let {
            KmmThinkerDataManager.setProfileQuestionPacks(it, completed)
            mapOf<String, List<Any>>(
                "all" to it,
                "completed" to completed
            )
        }?: throw Throwable("getProfileSurveyPacks - no result")
    } catch (e: Throwable) {
        printError(e)
        throw e
    }
}
