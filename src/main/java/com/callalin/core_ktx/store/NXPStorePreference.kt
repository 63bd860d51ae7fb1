/*
 * Persists the OneStore license key and the store UUID in one private SharedPreferences file.
 * initialize must run first: until then every getter returns an empty string and every setter
 * returns false.
 */
package com.callalin.core_ktx.store

import android.content.Context

internal object NXPStorePreference {
    private var preference: StorePreference? = null
    private const val ONESTORE_LICENSE_KEY = "com.callalin.platform.store.internal.ONESTORE_LICENSE"
    private const val UUID_KEY = "com.callalin.platform.store.internal.uuid"

    fun initialize(context: Context) {
        preference = StorePreference(context)
    }

    fun getLicenseKeyForOneStore(): String {
        // An empty string comes back both before initialize and when the key was never written, so
        // callers cannot tell these apart.
        return preference?.getString(ONESTORE_LICENSE_KEY, "") ?: ""
    }

    fun setLicenseKeyForOneStore(licenseKey: String): Boolean {
        return preference?.putString(ONESTORE_LICENSE_KEY, licenseKey) ?: false
    }

    fun getUuid(): String {
        return preference?.getString(UUID_KEY, "") ?: ""
    }

    fun setUUID(uuid: String): Boolean {
        return preference?.putString(UUID_KEY, uuid) ?: false
    }

    private class StorePreference(context: Context) {
        private val preference = context.getSharedPreferences("com.callalin.platform.store.internal.preferences.APP_SETTINGS", Context.MODE_PRIVATE)

        /**
         * Null or empty values are rejected with false and nothing is written, so an empty string
         * is never stored; commit writes synchronously and reports whether it succeeded.
         */
        fun putString(key: String, value: String?): Boolean {
            value?.let {
                if (value.isNotEmpty()) {
                    return preference.edit().putString(key, value).commit()
                } else {
                    return false
                }
            } ?: return false
        }

        fun getString(key: String, defaultValue: String? = null): String? =
            preference.getString(key, defaultValue)

    }
}
