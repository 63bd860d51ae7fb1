/*
 * Stores livestream settings of type Int, Long, Double and String in a private SharedPreferences
 * file named Livestream. initialize must run first: until preference is set, each setter is
 * skipped and each getter returns its default. Doubles are kept as the raw bits of a Long, so a
 * value written by setValue(Double) must be read back with getValue(Double).
 */
package com.callalin.platform.inface.livestream

import android.content.Context
import android.content.SharedPreferences

internal object NXPUserPreference {
    private var preference: SharedPreferences? = null

    fun initialize(context: Context) {
        val pref = context.getSharedPreferences("Livestream", Context.MODE_PRIVATE)
        preference = pref;
    }

    fun setValue(key: String, value: Int)
    {
        setPreference(key, value)
    }

    fun setValue(key: String, value: Long) {
        setPreference(key, value)
    }

    fun setValue(key: String, value: Double) {
        setPreference(key, value)
    }

    fun setValue(key: String, value: String)
    {
        setPreference(key, value)
    }

    fun getValue(key: String, def: Int): Int
    {
        val preference = preference ?: return def
        return preference.getInt(key, def)
    }

    fun getValue(key: String, def: Long): Long
    {
        val preference = preference ?: return def
        return preference.getLong(key, def)
    }

    fun getValue(key: String, def: Double): Double
    {
        val preference = preference ?: return def
        // The default is converted to bits too, so a missing key yields def unchanged; for
        // example, 1.5 goes to bits and comes back as 1.5.
        return java.lang.Double.longBitsToDouble(preference.getLong(key, java.lang.Double.doubleToRawLongBits(def)))
    }

    fun getValue(key: String, def: String): String
    {
        val preference = preference ?: return def
        // Because def is non-null, a missing key gives a non-null result.
        return preference.getString(key, def)!!
    }

    @Synchronized
    private fun <T> setPreference(key: String, value: T) {
        val preference = preference ?: return

        val editor = preference.edit()
        // Types other than the listed ones return before anything is written.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Double -> editor.putLong(key, java.lang.Double.doubleToRawLongBits(value))
            else -> return
        }

        editor.commit()
        editor.apply()
    }
}
