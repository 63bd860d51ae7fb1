/*
 * Base for requests to the Bolt server, turning the caller's auth credential and the request
 * configuration into headers, an encrypted npparams header and a base URL. Each property is a
 * getter, so every read rebuilds its value from current state, including a fresh encryption of
 * npparams and a fresh lookup of the server URL and game server code. The body comes from the
 * subclass through messageBody(). The credential is mutable only through npToken, and the new
 * token shows up in later header builds.
 */
package com.callalin.core_ktx.core.networking.rpcs.bolt

import android.os.Build
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.util.CipherUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.interfaces.NXPEncryptable
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.rpcs.NXPRequestKeys
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games

abstract class NXPBoltRequestBase(
    private var _authRequestCredential: NXPAuthRequestCredential,
    val requestConfiguration: NXPRequestConfiguration,
) : NXPRequest, NXPEncryptable, NXPRequestBodyDelegate {
    /**
     * Keeps the credential given to the constructor; headers, cryptoKey and npToken read the
     * private backing property instead, which the npToken setter can replace.
     */
    val authRequestCredential: NXPAuthRequestCredential = _authRequestCredential

    /**
     * A new map is built on each read, so callers that read headers twice pay for two encryptions
     * and two HMACs.
     */
    override val headers: Map<String, Any>
        get() = mutableMapOf(
            NXPRequestKeys.NPSN_HEADER_FIELD_NAME to _authRequestCredential.npsn,
            NXPRequestKeys.X_TOY_SERVICE_ID_HEADER_FIELD_NAME to requestConfiguration.gid,
            NXPRequestKeys.ACCEPT_LANGUAGE_HEADER_FIELD_NAME to requestConfiguration.acceptLanguage,
            NXPRequestKeys.ACCEPT_COUNTRY_HEADER_FIELD_NAME to requestConfiguration.acceptCountry,
            NXPRequestKeys.INITIAL_COUNTRY_HEADER_FIELD_NAME to requestConfiguration.initialCountry,
            NXPRequestKeys.DEVICE_COUNTRY_HEADER_FIELD_NAME to requestConfiguration.deviceCountry,
            NXPRequestKeys.UUID_HEADER_FIELD_NAME to requestConfiguration.uuid,
            NXPRequestKeys.UUID2_HEADER_FIELD_NAME to requestConfiguration.uuid2,
            NXPRequestKeys.CHARSET_HEADER_FIELD_NAME to NXPRequestKeys.CHARSET_HEADER_FIELD_VALUE,
            NXPRequestKeys.GAME_SERVER_CODE to (Games.getInstance().getGameServerCode() ?: ""),
            NXPRequestKeys.NPPARAMS_HEADER_FIELD_NAME to getNpParams(),
            // HMAC-hashed advertising id; empty when there is none or hashing fails
            NXPRequestKeys.GAID_HEADER_FIELD_NAME to requestConfiguration.adid.takeIf { it.isNotEmpty() }
                ?.let {
                    // A hashing failure is logged and turns into null, which orEmpty then maps to
                    // an empty string, so header building never throws here.
                    runCatching {
                        NXCrypto.encodeHmacSha256ToHexString(
                            NXPRequestKeys.GAID_ENCODING_KEY,
                            it,
                        )
                    }.onFailure { exception ->
                        ToyLog.e(DefaultCategory.COMMON, "Catch exception. message is ${exception.message}")
                    }.getOrNull()
                }.orEmpty(),
            NXPRequestKeys.APP_SET_ID_SCOPE_HEADER_FIELD_NAME to requestConfiguration.appSetScope.toString(),
            NXPRequestKeys.APP_SET_ID_HEADER_FIELD_NAME to requestConfiguration.appSetID,
            NXPRequestKeys.OS_VERSION_HEADER_FIELD_NAME to "${"Android"} ${Build.VERSION.RELEASE}",
        )

    // Device and session parameters, serialized to JSON, encrypted with the npsn key and hex-encoded
    private fun getNpParams(): String {
        // Reads npToken and the time zone offset at call time, so a token set through npToken
        // after construction is included.
        val npStringParams = mapOf(
            NXPRequestKeys.SDK_VERSION_HEADER_FIELD_NAME to "1.6.28",
            NXPRequestKeys.OS_TYPE_HEADER_FIELD_NAME to "A",
            NXPRequestKeys.SERVICE_ID_HEADER_FIELD_NAME to requestConfiguration.gid,
            NXPRequestKeys.NPTOKEN_HEADER_FIELD_NAME to npToken,
            NXPRequestKeys.APP_VERSION_CODE_HEADER_FILED_NAME to requestConfiguration.appVersionCode,
            NXPRequestKeys.APP_ID_HEADER_FIELD_NAME to requestConfiguration.applicationID,
            NXPRequestKeys.TIME_ZONE_UTC_HEADER_FIELD_NAME to NXPDateUtil.getCurrentTimeZoneOffset(),
            NXPRequestKeys.ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME to requestConfiguration.adid,
            NXPRequestKeys.MNC_HEADER_FIELD_NAME to requestConfiguration.mnc,
            NXPRequestKeys.MCC_HEADER_FIELD_NAME to requestConfiguration.mcc,
            NXPRequestKeys.MODEL_HEADER_FIELD_NAME to requestConfiguration.deviceModel,
            NXPRequestKeys.CARRIER_NAME_HEADER_FIELD_NAME to requestConfiguration.carrierName,
            NXPRequestKeys.MARKET_TYPE_HEADER_FIELD_NAME to NXPApplicationConfigManager.getInstance().storeType,
        )

        // toByteArray uses UTF-8 by default in Kotlin, so the encrypted bytes are the UTF-8 form
        // of this JSON.
        val parseJsonString = NXPJsonUtil.toJsonString(npStringParams).orEmptyJsonString()
        // If encryption returns null the npparams header is sent as an empty string rather than
        // failing the request.
        return CipherUtil.encrypt(
            target = parseJsonString.toByteArray(),
            type = cryptoType,
            npsn = cryptoKey,
        )?.toHexString() ?: ""
    }

    /**
     * Bolt requests fill no path variables by default.
     */
    override val pathVariable: List<Pair<String, String>>?
        get() = null

    /**
     * Empty here; since override members stay open, subclasses can override it to add
     * request-specific headers.
     */
    override val additionalHeaders: Map<String, Any>
        get() = mapOf()

    /**
     * The body comes entirely from the NXPRequestBodyDelegate implementation in the subclass.
     */
    override val requestValues: Map<String, Any?>
        get() = messageBody()

    /**
     * Same npsn that getNpParams passes to CipherUtil, so the body and npparams share one key.
     */
    override val cryptoKey: Long
        get() = _authRequestCredential.npsn

    /**
     * Looked up on every read, so a change of server config takes effect on the next request.
     */
    override val baseUrl: String
        get() = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Bolt)

    /**
     * Getter yields an empty string when the credential has no token.
     */
    var npToken: String
        get() = _authRequestCredential.npToken.orEmpty()
        set(value) {
            // Builds a new credential from the current guid and the given token.
            _authRequestCredential = NXPAuthRequestCredential(_authRequestCredential.guid, value)
        }
}
