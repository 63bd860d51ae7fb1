/*
 * Produces an encrypted user code either through a callback or as a suspend call, and both run the
 * same resolution on one shared background scope. Resolution first checks the system type from the
 * identity manager. Otherwise it encrypts the user id plus the current epoch seconds with app
 * constants through the sodium helper.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.constant.KmmEnvConstant
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.SodiumUtil
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmSystemType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object KmmUserCodeManager {
    /**
     * Shared by both entry points; work runs on the Default dispatcher, so results arrive off the
     * caller's thread.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Default)
    
    /**
     * 암호화 된 유저 코드를 얻습니다.
     * @param userId 유저 식별자
     */
    fun getEncryptedUserCode(
        userId: String?,
        callback: (String?) -> Unit
    ) {
        scope.launch {
            try {
                callback(resolveUserCode(userId))
            }
            catch (throwable: Throwable) {
                throwable.printStackTrace()
                // Failures come back as null, the same value as the cases where no code applies.
                callback(null)
            }
        }
    }
    
    suspend fun getEncryptedUserCode(userId: String?): String? = suspendCoroutine { continuation ->
        scope.launch {
            try {
                continuation.resume(resolveUserCode(userId))
            }
            catch(throwable: Throwable) {
                throwable.printStackTrace()
                // Unlike the callback form, errors reach the awaiting caller as exceptions.
                continuation.resumeWithException(throwable)
            }
        }
    }

    /**
     * Branch order matters: APP always yields null and TOY_SDK returns the stored token even when
     * userId is null.
     */
    private suspend fun resolveUserCode(userId: String?)
        = when {
            ///앱 인 경우
            KmmIdentityManager.systemType == KmmSystemType.APP -> null
            
            ///토이 SDK 인경우
            KmmIdentityManager.systemType == KmmSystemType.TOY_SDK
                    -> KmmIdentityManager.nexon_np_token
            
            ///리서치 SDK 인경우
            userId == null || !Platform.getUseLibsodium() -> null
            
            else -> makeCode(userId)
        }
    
    private suspend fun makeCode(userId: String): String {
        val appSecret = KmmEnvConstant.appSecret.encodeToBytes()
        val appKey = KmmEnvConstant.appKey.encodeToBytes()
        // Id u1 at 42 epoch seconds gives u1**42, so calls in different seconds give different
        // codes.
        val userCode
            = "$userId**${Clock.System.INSTANCE.now().epochSeconds}".encodeToBytes()
        
        return SodiumUtil.encryptCode(
            secretKey = appKey,
            salt = userCode,
            nonce = appSecret
        )
    }
    
    /**
     * UTF-8 bytes reinterpreted as unsigned for the sodium helper.
     */
    private fun String.encodeToBytes(): UByteArray = encodeToByteArray().asUByteArray()
}
