/*
 * Gathers shared helpers for screen-name checks, error messages and push payloads.
 * isValidScreenName and showScreenNameValidationError use the same private length, digit and
 * punctuation checks: the first returns a verdict, and the second shows a toast for the first rule
 * broken. The error helpers parse Throwable.message with KmmNetworkManager.json and fall back to
 * the raw text or to code 400. The only stored state is randomGenerator, which
 * generateRandomString reuses.
 */
package io.lorralor.sharedmodule.utils

import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.enum_.KmmSystemType
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmPushNotification
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.model._ParseError
import kotlin.random.Random
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.decodeFromJsonElement

object KmmCommonUtil {
    private fun containsSpecialCharacters(str: String?): Boolean {
        if (str == null) return false
        // Any single listed punctuation character anywhere in the string makes this true; for
        // example, "ab_c" matches on the underscore.
        val specialCharPattern = "[\\{\\}\\[\\]\\/?.,;:|\\)*~`!^\\-_+<>@\\#\$%&\\\\\\=\\(\\'\\\"]".toRegex()
        return specialCharPattern.containsMatchIn(str)
    }

    private fun isNumericOnly(str: String?): Boolean {
        if (str == null) return false
        // matches needs the whole string to fit, so "123" is numeric-only and "12a" is not.
        return str.matches("^[0-9]+".toRegex())
    }

    private fun isTooLong(str: String?): Boolean {
        // A null name counts as length 0, so it is never too long.
        return (str?.length ?: 0) > 30
    }

    private fun isTooShort(str: String?): Boolean {
        // Null, empty and one-character names all count as too short.
        return (str?.length ?: 0) < 2
    }

    fun convertMapToPushObject(map: Map<String, Any>?): KmmPushNotification? {
        if (map == null) return null
        // A map that cannot be converted to JSON throws instead of returning null.
        val jsonObject = KmmNetworkManager.convertMapToJson(map) ?: throw Throwable("Json error")
        return KmmNetworkManager.json.decodeFromJsonElement<KmmPushNotification?>(jsonObject)
    }

    @JvmName("displayMessageOf")
    fun getDisplayMessage(error: Throwable): String = error.getDisplayMessage()

    fun Throwable.getDisplayMessage(): String {
        val string = message ?: return "No error message found."

        return try {
            // If the message parses as _ParseError but has no error field, the raw message is
            // returned; any parse failure also falls back to it.
            KmmNetworkManager.json.decodeFromString<_ParseError>(string).error ?: string
        } catch (_: Throwable) {
            message ?: "No error message found."
        }
    }

    fun Throwable.getErrorCode(): Int {
        val string = message

        return try {
            // A null message, or a body that does not parse, gives 400.
            KmmNetworkManager.json.decodeFromString<_ParseError>(string ?: return 400).code
        } catch (_: Throwable) {
            400
        }
    }

    fun invokeFirebaseErrorCallback(error: Throwable?) {
        error?.let {
            // The callback runs on the UI thread, and a null error posts nothing.
            Platform.runOnUiThread {
                notifyFirebaseCallback(it)
            }
        }
    }

    fun isAppTest(): Boolean =
        when(KmmIdentityManager.systemType) {
            KmmSystemType.APP_TEST_SDK, KmmSystemType.APP_TEST_PATCHER -> true
            else -> false
        }

    fun isValidScreenName(screenName: String?): Boolean {
        // The checks run in order and the first failure returns false; for example, null fails on
        // length and "12345" fails as digits-only.
        if (isTooShort(screenName))
            return false
        if (isTooLong(screenName))
            return false
        if (isNumericOnly(screenName))
            return false
        if (containsSpecialCharacters(screenName))
            return false
        return true
    }

    fun safeURLForNEXONMedia(urlStr: String?): String? {
        val nexon = urlStr ?: return null

        // Only the start of the string is tested, but replace rewrites every occurrence of the
        // prefix.
        return if (nexon.startsWith("https://first-admin"))
            nexon.replace("https://first-admin", "https://first")
        else nexon
    }

    fun screenNameOf(scope: Any?, user: KmmUser?, getUnHashedOnly: Boolean): String {

        if (user == null) return KmmStrings[scope, "common_text_unknown"]
        var userObj = user

        if (userObj.screenName == null && userObj.initialRole == null) {
            // The lookup by objectId may return null, so userObj is read through safe calls below.
            userObj = KmmThinkerDataManager.getChatUser(userObj.objectId)
        }

        if (getUnHashedOnly) {
            // The business role returns a fixed label before any name is read.
            if (userObj?.initialRole == "business")
                return KmmStrings[scope, "common_text_nexon_manager"]
            return userObj?.unHashedScreenName ?: userObj?.screenName ?: return KmmStrings[scope, "common_text_unknown"]
        }

        return userObj?.screenName ?: KmmStrings[scope, "common_text_unknown"]
    }

    // Shows a toast for the first failed check, then always invokes the callback
    suspend fun showScreenNameValidationError(scope: Any?, screenName: String?, onValid: (() -> Unit)?) {

        // Too-short names match none of these branches and get no toast.
        if (isTooLong(screenName))
            KmmUtility.showToast(scope, KmmStrings[scope, "common_msg_enter_name_length_guide"], 2)
        else if (containsSpecialCharacters(screenName))
            KmmUtility.showToast(scope, KmmStrings[scope, "common_msg_special_character_not_allowed"], 2)
        else if (isNumericOnly(screenName))
            KmmUtility.showToast(scope, KmmStrings[scope, "common_msg_only_number_not_allowed"], 2)
        onValid?.invoke()
    }

    fun generateRandomString(size: Int): String {
        val rng = randomGenerator

        return buildString {
            repeat(size) {

                val airdropWords: String = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
                // The upper bound of nextInt is exclusive, so index spans all 62 characters.
                val index = rng.nextInt(0, airdropWords.length)
                append(airdropWords.substring(index, index+1))
            }
        }
    }

    /**
     * This is created once when the object initializes and is shared by every generateRandomString
     * call.
     */
    private val randomGenerator: Random = Platform.getRandomGenerator()

    private fun notifyFirebaseCallback(error: Throwable) {
        KmmIdentityManager.firebaseCallback?.invoke(error)
    }
}
