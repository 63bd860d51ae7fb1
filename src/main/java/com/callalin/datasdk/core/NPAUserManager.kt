/*
 * Kotlin object singleton holding the user info and extra key-value pairs. getInstance returns the
 * same object, for callers that expect that style.
 */
package com.callalin.datasdk.core

import com.callalin.datasdk.NXDUserInfo
import com.callalin.datasdk.util.NXDErrorUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * The user info and user extra info that every log header carries once set.
 */
object NPAUserManager {
    @Volatile
    private var userInfo: NXDUserInfo? = null
    /**
     * A ConcurrentHashMap rejects null values, which is why setUserExtraInfo turns a null value
     * into a removal.
     */
    private val userExtraInfo: MutableMap<String, Any> = ConcurrentHashMap()

    fun getInstance(): NPAUserManager = this

    /**
     * Keeps a copy, so later changes to the caller's object do not reach the logs.
     */
    fun setUserInfo(userInfo: NXDUserInfo) {
        this.userInfo = NXDUserInfo(userInfo)
    }

    fun clearUserInfo() {
        userInfo = null
    }

    fun getUserInfo(): NXDUserInfo? = userInfo

    fun setUserExtraInfo(key: String, value: String?, callback: NXDCallbackManager.Callback?) {
        if (value == null) {
            userExtraInfo.remove(key)
        } else {
            userExtraInfo[key] = value
        }
        // The callback gets SUCCESS on both paths, even when removing a key that was never set.
        NXDCallbackManager.callbackHandler(callback, NXDErrorUtil.SUCCESS)
    }

    /**
     * Returns a copy, so callers cannot change the stored map. With no extras it returns null
     * instead of an empty map.
     */
    fun getUserExtraInfo(): Map<String, Any>? = if (userExtraInfo.isEmpty()) null else HashMap(userExtraInfo)
}
