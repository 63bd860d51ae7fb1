/*
 * Implements SharedPreferences by forwarding every call to a backing store that is chosen once, on
 * first use. If the installed SDK API version recorded by NXToyCommonPreferenceController is 23 or
 * higher and no keystore exception has been recorded, it builds a Jetpack
 * EncryptedSharedPreferences. If that fails, it clears the plain file of the same name and tries
 * once more. If the retry also fails, it records the exception so that later instances go straight
 * to NXPSecureSharedPreference, which is also the store used below API 23.
 */
package com.callalin.core.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.callalin.core.toylog.ToyLog

class NXPEncryptedSharedPreferences(context: Context, fileName: String) : SharedPreferences {
    /**
     * The default lazy is synchronized, so concurrent first calls still pick the store only once,
     * and that choice stays fixed for this instance.
     */
    private val sharedPreferences : SharedPreferences by lazy {
        // API Level 23 이상에서 Master와 EncryptedPreference를 다루려면 Jetpack의 security 패키지 필요
        val sdkToyInstalledVersion = NXToyCommonPreferenceController.getInstance().installedSdkApiVersion
        // Once this flag is true, every later instance skips the keystore path. For example, after
        // one instance fails both the creation and the retry, all new instances use
        // NXPSecureSharedPreference.
        val strictSecureStorageEnabled = NXToyCommonPreferenceController.getInstance().didOccurredKeyStoreException()
        if (sdkToyInstalledVersion >= 23 && !strictSecureStorageEnabled) {
            runCatching {
                createEncryptedSharedPreference(context, fileName)
            }.recoverCatching {
                // EncryptedSharedPreferences.create keeps its data in a normal preference file
                // with the given name. Clearing that file with a synchronous commit removes the
                // unreadable entries before the single retry.
                ToyLog.e("In NPTEncryptedSharedPreferences, exception: $it")
                // 기존 파일을 삭제 후 재생성합니다.
                context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                    .edit().clear().commit()
                createEncryptedSharedPreference(context, fileName)
            }.onFailure {
                // 재생성도 실패하면 NXPSecureSharedPreference로 대체합니다
                ToyLog.e("In NPTEncryptedSharedPreferences, secondary exception: $it")
                // onFailure runs only when the retry inside recoverCatching also throws. getOrNull
                // then yields null, and the elvis falls back to NXPSecureSharedPreference.
                NXToyCommonPreferenceController.getInstance().setOccurredKeyStoreException(true)
            }.getOrNull() ?: NXPSecureSharedPreference(context, fileName)
        } else {
            NXPSecureSharedPreference(context, fileName)
        }
    }

    private fun createEncryptedSharedPreference(context: Context, fileName: String): SharedPreferences {
        // Any exception from creating the keystore master key propagates to the caller, where it
        // is handled by runCatching or recoverCatching.
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // 암호화 파일 생성
        return EncryptedSharedPreferences.create(
            fileName,
            masterKey,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    override fun getAll(): MutableMap<String, *> {
        return sharedPreferences.all
    }

    override fun getString(key: String, defValue: String?): String? {
        return sharedPreferences.getString(key, defValue)
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        return sharedPreferences.getStringSet(key, defValues)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return sharedPreferences.getLong(key, defValue)
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return sharedPreferences.getFloat(key, defValue)
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    override fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    /**
     * The editor comes from whichever store was chosen, so writes are encrypted by that store.
     */
    override fun edit(): SharedPreferences.Editor {
        return sharedPreferences.edit()
    }

    override fun toString(): String {
        return sharedPreferences.toString()
    }

    /**
     * Listeners are registered on the chosen store. With the NXPSecureSharedPreference fallback,
     * they receive decrypted key names.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
