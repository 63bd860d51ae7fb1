/*
 * Process-wide wrapper around SharedPreferences in which each call names a preference file (type)
 * and a key, plus helpers for fixed flags in the user file and for per-gig application timestamps.
 * getInstance keeps the first instance it creates along with the context it was first given. Most
 * writes use apply, which saves asynchronously. addStringArrayValue and reset use commit, which
 * finishes writing before it returns. Application times are stored per gig as a Gson list of at
 * most five epoch-millisecond values, and setApplicationTimeIfPossible checks them against a
 * 30-minute window.
 */
package io.lorralor.sdk.common.manager

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class PreferenceManager private constructor(private val context: Context) {

    companion object {
        private const val USER_TYPE = "user"
        private const val GIG_APPLICATION_TIME_TYPE = "gig_application_time_type"
        const val GIGS_SEEN_TYPE = "gigs_seen"
        const val CACHE_SURVEY_ANSWER_TYPE = "cache_survey_answer"
        const val HAPTIC_FEEDBACK = "haptic_feedback"

        private const val LAST_LOGIN_KEY = "last_login_type"
        const val SEEN_GIG_KEY = "seen_gig"
        private const val RANK_ODERR_GUIDE_KEY = "user_watched_rank_order_guide"

        const val CACHE_GIG_ID_KEY = "cache_gig_id"
        private const val SEEN_WALK_THROUGH = "seen_walkthrough"

        private var instance: PreferenceManager? = null

        /**
         * The method is synchronized, so concurrent first calls create only one instance; later
         * calls ignore their context and reuse the stored one.
         */
        @JvmStatic
        @Synchronized fun getInstance(context: Context): PreferenceManager =
            instance ?: PreferenceManager(context).apply { instance = this }
    }

    /**
     * Each gig gets its own key, e.g. gig "42" maps to "42_applicationTime".
     */
    private fun getApplicationTimeKey(gigId: String): String {
        return String.format("%s_applicationTime", gigId)
    }

    /**
     * Returns null when nothing usable is stored or the JSON does not parse as a list of longs.
     */
    private fun getApplicationTimeValue(gigId: String): ArrayList<Long>? {
        val gson = Gson()
        val json = context.getSharedPreferences(GIG_APPLICATION_TIME_TYPE, Context.MODE_PRIVATE).getString(getApplicationTimeKey(gigId), "")
        if(json == null) {
            return null
        }else {
            val type = object : TypeToken<ArrayList<Long>?>() {}.type
            try {
                return gson.fromJson<ArrayList<Long>>(json, type)
            } catch(e: Exception) {
                return null
            }
        }

    }

    private fun setApplicationTime(value: ArrayList<Long>, gigId: String) {
        val gson = Gson()
        val json = gson.toJson(value)
        context.getSharedPreferences(GIG_APPLICATION_TIME_TYPE, Context.MODE_PRIVATE).edit().putString(getApplicationTimeKey(gigId), json).apply()
    }

    /**
     * Stores a list as one comma-joined string and appends v only when it is absent, e.g. "a,b"
     * plus "c" becomes "a,b,c", while adding "b" again leaves the entry unchanged. A value that
     * contains a comma reads back as several items.
     */
    public fun addStringArrayValue(type: String?, key: String?, v: String) {
        val preferences = context.getSharedPreferences(type, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        val savedReuslt = getStringArrayValues(type, key)
        Log.e("Pre", "savedReuslt : " + savedReuslt)
        if(savedReuslt == null || savedReuslt.size == 0) {
            editor.putString(key, v)
        } else {
            if(!savedReuslt.contains(v)) {
                val stringBuilder = StringBuilder()
                for(item in savedReuslt) {
                    stringBuilder.append(item)
                    stringBuilder.append(",")
                }
                stringBuilder.append(v)
                editor.putString(key, stringBuilder.toString())
            }

        }
        editor.commit()
    }

    fun getBoolean(type: String?, key: String?, defValue: Boolean) =
        context.getSharedPreferences(type, Context.MODE_PRIVATE).getBoolean(key, defValue)

    fun getFloat(type: String?, key: String?, defValue: Float) =
            context.getSharedPreferences(type, Context.MODE_PRIVATE).getFloat(key, defValue)

    fun getInt(type: String?, key: String?, defValue: Int) =
        context.getSharedPreferences(type, Context.MODE_PRIVATE).getInt(key, defValue)

    public fun getLastLoginType(): String? = getString(USER_TYPE, LAST_LOGIN_KEY, null)

    fun getLong(type: String?, key: String?, defValue: Long) =
            context.getSharedPreferences(type, Context.MODE_PRIVATE).getLong(key, defValue)

    public fun getString(type: String?, key: String?, defValue: String?) =
        context.getSharedPreferences(type, Context.MODE_PRIVATE).getString(key, defValue)

    /**
     * Reads a string set as an array; element order follows the set's iteration, not the order
     * passed to putStringArray.
     */
    fun getStringArray(type: String?, key: String?): Array<String>? {
        context.getSharedPreferences(type, Context.MODE_PRIVATE).getStringSet(key, null)?.let {
            val array = ArrayList(it)
            val stringArray = Array(array.size, {i -> array.get(i)})
            return stringArray
        }
        return null
    }

    /**
     * Returns null for a missing, empty or blank entry; otherwise splits the stored string on
     * commas without trimming.
     */
    public fun getStringArrayValues(type: String?, key: String?): ArrayList<String>? {
        val preferences = context.getSharedPreferences(type, Context.MODE_PRIVATE)
        val savedReuslt = preferences.getString(key, "")
        if(savedReuslt.isNullOrBlank()) {
            return null
        } else {
            return ArrayList(savedReuslt.split(","))
        }
    }

    fun hasKey(type: String?, key: String?) =
            context.getSharedPreferences(type, Context.MODE_PRIVATE).contains(key)

    public fun isRankOrderGuideShown(): Boolean {
        return getBoolean(USER_TYPE, RANK_ODERR_GUIDE_KEY, false)
    }

    /**
     * value is forced non-null, so passing null throws NullPointerException.
     */
    fun putBoolean(type: String?, key: String?, value: Boolean?) {
        val editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, value!!)
        editor.apply()
    }

    fun putFloat(type: String?, key: String?, value: Float) {
        val editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    fun putInt(type: String?, key: String?, value: Int) {
        val editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun putLong(type: String?, key: String?, value: Long) {
        val editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun putString(type: String?, key: String?, value: String?) {
        val editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        editor.apply()
    }


    /**
     * The values are saved as a set, so duplicates collapse and order is lost.
     */
    fun putStringArray(type: String?, key: String?, v: Array<String>) {
        val editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
        editor.putStringSet(key, v.toHashSet())
        editor.apply()
    }

    fun remove(type: String?, key: String?) {
        val editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
        editor.remove(key)
        editor.apply()
    }

    fun removeAll(type: String?) {
        val editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.apply()
    }

    /**
     * Clears the user, seen-gigs, survey-cache and haptic files; stored application times and
     * other files are left as they are.
     */
    fun reset() {
        reset(USER_TYPE)
        reset(GIGS_SEEN_TYPE)
        reset(CACHE_SURVEY_ANSWER_TYPE)
        reset(HAPTIC_FEEDBACK)
    }

    public fun resetApplicationTime(gigId: String) {
        context.getSharedPreferences(GIG_APPLICATION_TIME_TYPE, Context.MODE_PRIVATE).edit().remove(getApplicationTimeKey(gigId)).apply()
    }

    public fun seenWalkThough(): Boolean {
        return getBoolean(USER_TYPE, SEEN_WALK_THROUGH, false)
    }

    /**
     * Records the current time and reports whether a new application passes the 30-minute check.
     * While fewer than five times are stored, it appends the current time and returns true.
     */
    public fun setApplicationTimeIfPossible(gigId: String): Boolean {
        //applicationTime 5회만 저장
        val last = 4
        val pivot = 1000 * 60 * 30 //30분
        var value = getApplicationTimeValue(gigId)
        if(value == null) {
            value = ArrayList()
        }
        // With five stored, the entry at index 4, the most recently written, is replaced by the
        // current time, and the result compares against the replaced time. For example, a call 20
        // minutes after that time returns false and a call 31 minutes after returns true. The list
        // is saved in both cases.
        if(value.size > last) {
            val changeValue = value[last]
            value.removeAt(last)
            value.add(Date().time)
            setApplicationTime(value, gigId)
            // This reads the clock again after the save, so it can differ slightly from the time
            // just stored.
            return Date().time > (changeValue + pivot)
        } else {
            value.add(Date().time)
            setApplicationTime(value, gigId)
            return true
        }
    }

    /**
     * A null login type is ignored and the previous value is kept.
     */
    public fun setLastLoginType(value: String?) { value?.let { putString(USER_TYPE, LAST_LOGIN_KEY, it) } }

    public fun setRankOrderGuideShown(value: Boolean) {
        putBoolean(USER_TYPE, RANK_ODERR_GUIDE_KEY, value)
    }

    public fun setSeenWalkThough() { putBoolean(USER_TYPE, SEEN_WALK_THROUGH, true) }

    /**
     * Uses commit rather than apply, so each file is cleared before the next reset call starts.
     */
    private fun reset(type: String) {
        val editor = context.getSharedPreferences(type, Context.MODE_PRIVATE).edit()
        editor.clear()
        editor.commit()
    }
}
