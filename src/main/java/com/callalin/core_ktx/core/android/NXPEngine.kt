/*
 * Detects whether the app runs inside a Unity or Unreal host by loading known engine class names
 * without initializing them. Each class lookup is lazy and runs once; isEngine is computed when
 * the object is first initialized, which triggers the Unreal and Unity lookups. Activity checks
 * test subclassing of the engine activity, and for Unity also scan declared fields up the Activity
 * hierarchy for a UnityPlayer-typed field, caching that scan per activity class name.
 */
package com.callalin.core_ktx.core.android

import android.app.Activity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

/**
 * 엔진 체킹용 유틸 함수
 */
object NXPEngine {
    private const val UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity"
    private const val UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer"
    private const val UE_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.unreal.GameActivity"
    private const val UE4_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity"

    val unrealClass: Class<*>? by lazy {
        // The first name that loads wins; the second is tried only when the first fails.
        loadClassOrNull(UE_GAME_ACTIVITY_CLASS_NAME)
            ?: loadClassOrNull(UE4_GAME_ACTIVITY_CLASS_NAME)
    }
    val unityClass: Class<*>? by lazy {
        loadClassOrNull(UNITY_MAIN_ACTIVITY_CLASS_NAME)
    }
    val unityPlayerClass: Class<*>? by lazy {
        loadClassOrNull(UNITY_PLAYER_CLASS_NAME)
    }
    /**
     * Keyed by activity class name; holds only field-scan results, not the subclass test.
     */
    private val unityActivityCheckedMap = mutableMapOf<String, Boolean>()

    /**
     *  엔진 여부 체킹
     */
    val isEngine: Boolean =
        (unrealClass != null) or (unityClass != null)

    /**
     * Unreal Activity 체킹
     */
    fun isUnrealActivity(activity: Activity): Boolean {
        return NXPEngine.unrealClass?.isAssignableFrom(activity.javaClass) ?: false
    }

    /**
     * Unity Activity 체킹
     */
    fun isUnityActivity(activity: Activity): Boolean {
        // Returns false whenever the Unity activity class cannot be loaded, even if the activity
        // holds a UnityPlayer field.
        return NXPEngine.unityClass?.let { unity ->
            // 결과는 Activity 클래스 이름별로 캐싱됨
            unity.isAssignableFrom(activity.javaClass) ||
                unityActivityCheckedMap.getOrPut(activity.javaClass.name) {
                    hasMember(activity.javaClass, UNITY_PLAYER_CLASS_NAME)
                }
        } ?: false
    }

    /**
     * 하나의 depth up 한 클래스내 멤버필드에 대해 체킹하고, 상위 클래스에 대하여 recursive하게 호출함.
     */
    private fun hasMember(
        cls: Class<out Activity>?,
        memberTypeName: String,
    ): Boolean {
        // Recursion stops at a null class or at android.app.Activity itself, whose fields are
        // never scanned.
        if (cls == null || Activity::class.java.name == cls.name) return false
        return runCatching {
            // Only fields declared on this exact class are checked; inherited ones are reached
            // through the superclass recursion.
            if (cls.declaredFields.any { memberTypeName == it.type.name }) return true

            // superClass가 Activity 서브인 경우에만 체킹을 위한 recursive call 지속
            val superCls = cls.superclass
            if (superCls != null && Activity::class.java.isAssignableFrom(superCls))
                hasMember(superCls.asSubclass(Activity::class.java), memberTypeName)
            else false
        }.getOrElse { ex ->
            ToyLog.e(DefaultCategory.COMMON, "isUnityClass exception: $ex")
            // Any reflection failure counts as no member, and the caller caches that false result.
            false
        }
    }

    /**
     * Class Type 로딩
     */
    private fun loadClassOrNull(className: String): Class<*>? =
        runCatching {
            // Passing false loads the class without running its static initializers.
            Class.forName(className, false, this::class.java.classLoader)
        }.getOrNull()
}
