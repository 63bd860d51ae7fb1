package kr.co.callalin.npaccount.auth.request.model

import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.extensions.base64EncodedString

/**
 * Provides secure descriptor information for user.
 */
internal class NXPArenaUserSecurityInfoBody(
    private val deviceIdentifier: String
) :
      UserSecurityInfoOptionalBodyInterface {

    private var memType = 0
    private var id: String? = null
    private var fbBizToken: String? = null
    private var passwdChars: CharArray? = null
    private var email: String? = null
    /**
     * Built once on first read from a copy of passwdChars, so the caller's array is not changed
     * here; a null password gives an empty array.
     */
    private val passwd by lazy { passwdChars?.copyOf()?.let { NXByteUtil.charArrayToBytes(it) } ?: byteArrayOf() }
    private var platformUserIdForAutoSignIn: String? = null

    /**
     * Initialize properties.
     *
     * @param memType Sign-In method
     * @param id Arena ID
     * @param passwdChars Arena password
     * @param fbBizToken Facebook Business token
     * @param deviceIdentifier device identifier
     */
    internal constructor(
        memType: Int,
        id: String? = null,
        passwdChars: CharArray?,
        fbBizToken: String?,
        deviceIdentifier: String,
        email: String? = null
    ) : this(deviceIdentifier) {
        this.memType = memType
        this.id = id
        this.fbBizToken = fbBizToken
        this.passwdChars = passwdChars
        this.email = email
    }

    /**
     * Constructors to be used for auto-login.
     *
     * @param deviceIdentifier device identifier
     * @param platformUserIdForAutoSignIn auto-login platform user id
     */
    internal constructor(
        deviceIdentifier: String,
        platformUserIdForAutoSignIn: String?
    ) : this(deviceIdentifier) {
        this.platformUserIdForAutoSignIn = platformUserIdForAutoSignIn
    }

    /**
     * Converts the properties to be included in the request body of the securityInfo API.
     *
     * @return request body in [HashMap] format.
     */
    override fun getUserSecurityInfoBody(): HashMap<String, Any> {
        // Null id is sent as an empty userID; memType stays 0 and id stays null when the
        // auto-login constructor is used.
        val param = hashMapOf(
            "memType" to memType,
            "userID" to (id ?: ""),
            "passwd" to passwd.base64EncodedString(),
            "deviceIdentifier" to deviceIdentifier,
            "optional" to createOptionalInfo()
        )
        // Runs only after the password has been Base64-encoded into param, so the request still
        // carries it while the raw bytes are zeroed.
        passwd.fill(0)
        return param
    }

    /**
     * platformType is always present; each other key is added only when its value is non-null, so
     * absent values are omitted rather than sent empty.
     */
    private fun createOptionalInfo(): Map<String, String> {
        val info = mutableMapOf("platformType" to "arena")
        fbBizToken?.let { info.put("fbBizToken", it) }
        platformUserIdForAutoSignIn?.let { info.put("platformUserId", it) }
        email?.let { info.put("email", it) }
        return info
    }
}
