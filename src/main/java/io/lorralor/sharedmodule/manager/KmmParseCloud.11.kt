package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._ParseError
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmParseCloud {

    suspend fun getUsersWithObjectIds(params: Map<String, Any>, callback: (List<KmmUser>?, Throwable?) -> Unit) {
        try {
            // Any network or decoding failure here lands in the outer catch, which delivers no
            // users at all.
            val response = KmmNetworkManager.parseCloudKMM("getUsersWithObjectIds", params, KmmParseResponseType.JSON_ARRAY) as? JsonArray
            if (response == null) {
                // A missing or non-array result is reported as an error with no users.
                callback(null, Throwable("createChatSession - no result"))
                return
            }
            val userList = response.map { jsonPrimitive ->
                KmmNetworkManager.json.decodeFromJsonElement(KmmUser.serializer(), jsonPrimitive)
            }
            // Outside the isNexon() case screen names are returned as received, with no unhashing
            // round trip.
            if (KmmIdentityManager.isNexon().not()) {
                KmmThinkerDataManager.addChatUsers(userList)
                callback(userList, null)
                return
            }

            // Business users and users whose screen name is already unhashed need no lookup
            val info = userList.filter { it.initialRole != "business" && it.objectId !in (KmmThinkerDataManager.unHashedScreenNameDic?.keys ?: mutableListOf()) }
            val users = info.mapNotNull { user ->
                user.screenName?.let { screenName -> mapOf("key" to user.objectId!!, "value" to screenName) }
            }
            // Nothing left to unhash, so the second cloud call is skipped entirely.
            if (users.isEmpty()) {
                KmmThinkerDataManager.addChatUsers(userList)
                callback(userList, null)
                return
            }
            try {
                // Each result entry is passed to the unhashed screen name cache before the users
                // are added, so the cache is filled when callers read the list.
                getNEXONValuesFromHashes(users, "screenName").forEach {
                    KmmThinkerDataManager.updateUnHashedScreeNames(it)
                }
                KmmThinkerDataManager.addChatUsers(userList)
                callback(userList, null)
            } catch (e: Throwable) {
                // The users are still delivered, together with the unhashing error
                KmmThinkerDataManager.addChatUsers(userList)
                callback(userList, e)
            }
        } catch (e: Throwable) {
            printError(e)
            callback(null, e)
        }
    }

    suspend fun handleNEXONMSRequest(npsn: String, requestType: String, phoneNumber: String): _MSRequestResponse {
        val params = notNullParams(mapOf(
            "npsn" to npsn,
            "requestType" to requestType,
            "phoneNumber" to phoneNumber
        ))
        // Unlike the login calls, errors are not converted here; a failed call or a non-object
        // result throws to the caller.
        return KmmNetworkManager.json.decodeFromJsonElement<_MSRequestResponse>(KmmNetworkManager.parseCloudKMM("handleNEXONMSRequest", params, KmmParseResponseType.JSON_OBJECT) as JsonObject)
    }

    suspend fun loginWithCredential(type: String, socialLoginType: String, socialLoginId: String, role: String, email: String, screenName: String, imageUrl: String, deviceLocale: String, installationId: String, token: String, password: String): _MTKLoginResponse {
        try {
            val params = notNullParams(mapOf(
                "type" to type,
                "socialLoginId" to socialLoginId,
                "socialLoginType" to socialLoginType,
                "role" to role,
                "email" to email,
                "screenName" to screenName,
                "imageURL" to imageUrl,
                "deviceLocale" to deviceLocale,
                "os" to Platform.system,
                "installationId" to installationId,
                "token" to token,
                "password" to password,
            ))
            return KmmNetworkManager.json.decodeFromJsonElement<_MTKLoginResponse>( KmmNetworkManager.parseCloudKMM("loginWithCredential", params, KmmParseResponseType.JSON_OBJECT) as JsonObject)
        } catch (e: Throwable) {
            // The exception message carries the server's error as JSON
            val error = KmmNetworkManager.json.decodeFromString<_ParseError>(e.message ?: throw e)
            // Only the error field is set, so callers must check it before using the other fields.
            return _MTKLoginResponse(null, null, null, error)
        }
    }

    suspend fun loginWithNEXONId(memberSn: String, loginType: String, npsn: String, npToken: String, npaCode: String, ngsmToken: String, deviceLocale: String, installationId: String): _MTKLoginResponse {
        try {
            val params = notNullParams(mapOf(
                "memberSn" to memberSn,
                "loginType" to loginType,
                "npsn" to npsn,
                "npaCode" to npaCode,
                "ngsmToken" to ngsmToken,
                "npToken" to npToken,
                "deviceType" to "mobile",
                "deviceLocale" to deviceLocale,
                "os" to Platform.system,
                "installationId" to installationId
            ))
            // The cloud function name carries a "2" suffix while this method keeps the plain name.
            return KmmNetworkManager.json.decodeFromJsonElement<_MTKLoginResponse>( KmmNetworkManager.parseCloudKMM("loginWithNEXONId2", params, KmmParseResponseType.JSON_OBJECT) as JsonObject)
        } catch (e: Throwable) {
            // The exception message carries the server's error as JSON
            val error = KmmNetworkManager.json.decodeFromString<_ParseError>(e.message ?: throw e)
            return _MTKLoginResponse(null, null, null, error)
        }
    }
}
