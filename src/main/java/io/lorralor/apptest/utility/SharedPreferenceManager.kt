/*
 * Stores String, Long and Boolean values in the private "lorralor" shared preferences of the
 * application context taken from ApplicationTracker.topActivity, and offers them as Kotlin
 * property delegates. getProperty sends each read or write to the get or put overload for the
 * reified type. Each get writes its default on the first read, so later reads see that same value.
 * When no activity is tracked, reads return the default and writes do nothing.
 */
package io.lorralor.apptest.utility

import android.content.Context
import android.content.SharedPreferences
import io.lorralor.apptest.ApplicationTracker
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal object SharedPreferenceManager {

    private fun getAppContext() : Context? {
        return ApplicationTracker.topActivity?.applicationContext
    }

    private fun getPreferences() : SharedPreferences? {
        return getAppContext()?.getSharedPreferences("lorralor", Context.MODE_PRIVATE)
    }

    /**
     * Only String, Long and Boolean reach storage; for other types, reads return defaultValue and
     * writes are ignored. defaultValue is evaluated once, when the delegate is created, so
     * SessionManager's random default id is fixed per delegate and is persisted only if the key is
     * absent.
     */
    inline fun <reified T> getProperty(key: String, defaultValue: T) : ReadWriteProperty<Any, T> =
        object : ReadWriteProperty<Any, T> {

            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: Any, property: KProperty<*>): T =
                when (T::class) {
                    String::class -> get(key, defaultValue as String) as T
                    Long::class -> get(key, defaultValue as Long) as T
                    Boolean::class -> get(key, defaultValue as Boolean) as T
                    else -> {
                        defaultValue
                    }
                }

            override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
                when (T::class) {
                    String::class -> put(key, value as String)
                    Long::class -> put(key, value as Long)
                    Boolean::class -> put(key, value as Boolean)
                }
            }
        }

    /**
     * When the key is missing, the default is stored and returned, so later reads get the same
     * value. Without preferences, the default is returned and nothing is saved.
     */
    fun get(k: String, default: String): String {
        return getPreferences()?.run {
            if (!this.contains(k)) {
                put(k, default)
                default
            } else {
                // getString is nullable in its signature, so the default covers a null result.
                this.getString(k, default) ?: default
            }
        } ?: default
    }

    fun get(k: String, value: Long): Long {
        return getPreferences()?.run {
            if (!this.contains(k)) {
                put(k, value)
                value
            } else {
                this.getLong(k, value)
            }
        } ?: value
    }

    fun get(k: String, value: Boolean): Boolean {
        return getPreferences()?.run {
            if (!this.contains(k)) {
                put(k, value)
                value
            } else {
                this.getBoolean(k, value)
            }
        } ?: value
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * an immediate get already sees the value.
     */
    fun put(key: String, value: String) {
        getPreferences()?.edit()?.putString(key, value)?.apply()
    }

    fun put(key: String, value: Long) {
        getPreferences()?.edit()?.putLong(key, value)?.apply()
    }

    fun put(key: String, value: Boolean) {
        getPreferences()?.edit()?.putBoolean(key, value)?.apply()
    }

}
