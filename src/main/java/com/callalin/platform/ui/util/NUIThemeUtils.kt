package com.callalin.platform.ui.util

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.util.TypedValue

import androidx.annotation.AttrRes
import androidx.appcompat.app.AppCompatDelegate

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R

/**
 *
 * < NUIThemeUtils >
 *
 * NUIThemeUtils는 앱의 현재 테마와 사용자의 UI 스타일 설정에 따라 Night Mode와 색상 시스템을 처리하는 유틸리티 클래스입니다.
 *
 */

//region >> 테마 초기화
/**
 * 앱의 현재 UI 스타일을 초기화하고 적용합니다.
 * 라이브러리 초기화 시점에 사용자가 이전에 설정한 UI 스타일(SYSTEM, LIGHT, DARK)을 시스템 Night Mode에 반영합니다.
 *
 * @param context Context 객체
 */
fun initNUIUserInterfaceStyle(
    context: Context
) {
    // Themes whose type is fixed Light or Dark never touch night mode or the stored style, so the
    // stored value is left as it was.
    if (!isThemeChangeable(context)) return

    val style: NUIUserInterfaceStyle
    // Once a style has been set through setCurrentNUIUserInterfaceStyle, the stored preference
    // wins over the manifest meta-data on every later start.
    if (NXToyCommonPreferenceController.getInstance().isUserInterfaceStyleChangedByAPI()) {
        style = getCurrentNUIUserInterfaceStyle(context)
    } else {
        val uiStyleMetaDataResult = readUIStyleMetaData(context)
        uiStyleMetaDataResult.exceptionOrNull()?.run {
            ToyLog.dd("[Theme] Meta Data Read Failed: $message")
        }

        // A missing or unreadable meta-data entry becomes -1, which valueOf maps to LIGHT, so an
        // app without the entry starts in light mode.
        val metaDataIntValue = if (uiStyleMetaDataResult.isFailure) -1 else uiStyleMetaDataResult.getOrThrow()
        style = NUIUserInterfaceStyle.valueOf(metaDataIntValue)
    }
    // This also writes the chosen style back to preferences, so the next start reads the same
    // value.
    setNightModeWithUIStyle(context, style)
}

/**
 * 현재 적용된 NUIUserInterfaceStyle을 반환합니다.
 *
 * @param context Context 객체
 * @return 현재 적용된 NUIUserInterfaceStyle (LIGHT, DARK, SYSTEM)
 */
fun getCurrentNUIUserInterfaceStyle(
    context: Context
): NUIUserInterfaceStyle {
    // Throws IllegalArgumentException when the theme lacks toyThemeType, as every caller of
    // getThemeType does.
    return when (getThemeType(context).mode) {
        ColorMode.DAY_NIGHT -> {
            // A stored integer outside 0..2 falls back to LIGHT, the same fallback valueOf uses.
            when (NXToyCommonPreferenceController.getInstance().getUserInterfaceStyle()) {
                NUIUserInterfaceStyle.SYSTEM.toInt() -> NUIUserInterfaceStyle.SYSTEM
                NUIUserInterfaceStyle.LIGHT.toInt() -> NUIUserInterfaceStyle.LIGHT
                NUIUserInterfaceStyle.DARK.toInt() -> NUIUserInterfaceStyle.DARK
                else -> { NUIUserInterfaceStyle.LIGHT }
            }
        }
        ColorMode.LIGHT -> { NUIUserInterfaceStyle.LIGHT }
        ColorMode.DARK -> { NUIUserInterfaceStyle.DARK }
    }
}

/**
 * UI 스타일을 설정하고 시스템 Night Mode에 적용합니다.
 *
 * @param context Context 객체
 * @param uiStyle 설정할 NUIUserInterfaceStyle (LIGHT, DARK, SYSTEM)
 */
fun setCurrentNUIUserInterfaceStyle(
    context: Context,
    uiStyle: NUIUserInterfaceStyle
) {
    if (!isThemeChangeable(context)) return

    // The flag is set only after night mode is applied, and only for DayNight themes; a fixed
    // theme returns early and leaves the flag false.
    setNightModeWithUIStyle(context, uiStyle)
    NXToyCommonPreferenceController.getInstance().setUserInterfaceStyleChangedByAPI(true)
}
//endregion

//region >> 안드로이드 테마 처리
private fun isThemeChangeable(context: Context) : Boolean {
    val themeType = getThemeType(context)
    return when (themeType.mode) {
        ColorMode.DAY_NIGHT -> true
        else -> false
    }
}

/**
 * 주어진 NUIUserInterfaceStyle에 따라 시스템 Night Mode를 설정합니다.
 *
 * @param context Context 객체
 * @param style 설정할 NUIUserInterfaceStyle (LIGHT, DARK, SYSTEM)
 */
@Suppress("DEPRECATION")
private fun setNightModeWithUIStyle(
    context: Context,
    style: NUIUserInterfaceStyle
) {
    // From API 31 the platform UiModeManager keeps the per-app night mode; older versions go
    // through AppCompatDelegate instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val mode = when (style) {
            NUIUserInterfaceStyle.SYSTEM -> UiModeManager.MODE_NIGHT_AUTO
            NUIUserInterfaceStyle.LIGHT -> UiModeManager.MODE_NIGHT_NO
            NUIUserInterfaceStyle.DARK -> UiModeManager.MODE_NIGHT_YES
        }
        uiModeManager.setApplicationNightMode(mode)
    } else {
        val mode = when (style) {
            NUIUserInterfaceStyle.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            NUIUserInterfaceStyle.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
            NUIUserInterfaceStyle.DARK -> AppCompatDelegate.MODE_NIGHT_YES
        }

        AppCompatDelegate.setDefaultNightMode(mode)
    }

    // 설정값을 SharedPreference에도 저장
    NXToyCommonPreferenceController.getInstance().setUserInterfaceStyle(style.toInt())
    ToyLog.dd("[Theme] Set Night Mode With $style")
}

/**
 * 앱의 AndroidManifest.xml에서 정의된 UI 스타일 메타데이터를 읽어옵니다.
 *
 * @param context Context 객체
 * @return 메타데이터에서 읽은 UI 스타일 값을 포함하는 Result 객체. 읽기 실패 시 예외 포함
 */
private fun readUIStyleMetaData(context: Context): Result<Int> {
    return runCatching {
        val metaDataName = "UserInterfaceStyle"
        // API 33 deprecates the int-flag overload in favour of ApplicationInfoFlags; both ask for
        // GET_META_DATA.
        val appInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
        } else {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        }

        @Suppress("BlockingMethodInNonBlockingContext")
        val metaDataValue = appInfo.metaData.getInt(metaDataName, -1)
        if (metaDataValue == -1) {
            throw Exception("MetaData is not found in AndroidManifest.xml.")
        }

        metaDataValue
    }.onFailure { throwable ->
        return Result.failure(throwable)
    }
}
//endregion

//region >> NUIColorSystem 처리
/**
 * 현재 적용된 NUIColorSystem을 반환합니다.
 *
 * @param context Context 객체
 * @return 현재 적용된 NUIColorSystem (LIGHT 또는 DARK)
 */
fun getCurrentColorSystem(
    context: Context
): NUIColorSystem {
    val themeType = getThemeType(context)
    return when (themeType.mode) {
        ColorMode.DAY_NIGHT -> {
            // For DayNight themes the colour follows the current configuration's night bit, e.g.
            // uiMode with UI_MODE_NIGHT_YES gives DARK.
            if (themeType.isSystemInDarkTheme) NUIColorSystem.DARK else NUIColorSystem.LIGHT
        }
        ColorMode.LIGHT -> { NUIColorSystem.LIGHT }
        ColorMode.DARK -> { NUIColorSystem.DARK }
    }
}

/**
 * 주어진 NUIColorSystem에 따라 Uri를 변환합니다.
 *
 * @param colorSystem 변환할 NUIColorSystem
 * @return 변환된 Uri
 */
fun Uri.toColorSystemUri(colorSystem: NUIColorSystem): Uri {
    return when(colorSystem) {
        NUIColorSystem.LIGHT -> this
        NUIColorSystem.DARK -> {
            // 다크 모드 설정에 따라 쿼리 파라미터 추가
            this.buildUpon()
                .appendQueryParameter("theme", "dark").build()
        }
    }
}

/**
 * 현재 적용된 NUIColorSystem에 따라 Uri를 변환합니다.
 *
 * @param context Context 객체
 * @return 변환된 Uri
 */
fun Uri.toCurrentColorSystemUri(context: Context): Uri = toColorSystemUri(getCurrentColorSystem(context))

/**
 * 주어진 NUIColorSystem에 따라 URL 문자열을 변환합니다.
 *
 * @param colorSystem 변환할 NUIColorSystem
 *
 * @return 변환된 URL 문자열
 */
fun String.toColorSystemUrl(colorSystem: NUIColorSystem): String {
    return when (colorSystem) {
        // LIGHT returns the string untouched, without parsing or re-encoding it through Uri.
        NUIColorSystem.LIGHT -> this
        NUIColorSystem.DARK -> {
            Uri.parse(this).toColorSystemUri(colorSystem).toString()
        }
    }
}

/**
 * 현재 적용된 NUIColorSystem에 따라 URL 문자열을 변환합니다.
 *
 * @param context Context 객체
 * @return 변환된 URL 문자열
 */
fun String.toCurrentColorSystemUrl(context: Context): String = toColorSystemUrl(getCurrentColorSystem(context))
//endregion

//region >> 테마 속성 관련
/**
 * 주어진 속성(attribute) ID와 테마를 사용하여 리소스 ID를 가져옵니다.
 *
 * @param context Context 객체
 * @param attr 리소스 ID를 가져올 속성 ID
 * @param typedValue 결과를 저장할 TypedValue 객체
 * @param resolveRefs 속성 해석 시 참조를 해석할지 여부
 *
 * @return 속성에 해당하는 리소스 ID
 */
@JvmOverloads
fun getAttributeResourceId(context: Context, @AttrRes attr: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    context.theme.resolveAttribute(attr, typedValue, resolveRefs)
    return typedValue.resourceId
}

/**
 * 주어진 속성(attribute) ID와 테마를 사용하여 데이터 값을 가져옵니다.
 *
 * @param context Context 객체
 * @param attr 리소스 ID를 가져올 속성 ID
 * @param typedValue 결과를 저장할 TypedValue 객체
 * @param resolveRefs 속성 해석 시 참조를 해석할지 여부
 *
 * @return 속성에 해당하는 데이터 값
 */
fun getAttributeData(context: Context, @AttrRes attr: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    context.theme.resolveAttribute(attr, typedValue, resolveRefs)
    return typedValue.data
}
//endregion

/**
 * String 타입의 colorMode 값을 ColorMode 타입으로 변환합니다.
 *
 * @param colorMode 변환할 colorMode 문자열
 *
 * @return 변환된 ColorMode 값
 */
private fun toColorMode(colorMode: String) : ColorMode {
    return when (colorMode) {
        "DayNight" -> ColorMode.DAY_NIGHT
        "Light" -> ColorMode.LIGHT
        "Dark" -> ColorMode.DARK
        else -> ColorMode.LIGHT // 기본값 설정
    }
}

/**
 * Theme에 설정된 ColorMode 타입과 시스템 테마 설정 값을 반환합니다.
 *
 * @param context Context 객체
 *
 * @return 테마 설정 값을 담은 ThemeType 객체
 */
private fun getThemeType(context: Context) : ThemeType {
    val typedValue = TypedValue()
    if (context.theme.resolveAttribute(R.attr.toyThemeType, typedValue, true)) {
        // The attribute string is expected as "<mode>-<type>", e.g. "DayNight-Theme" gives
        // DAY_NIGHT with isTheme true. A value without "-" throws IndexOutOfBoundsException.
        val str = typedValue.string.split("-")
        val colorMode = str[0]
        val type = str[1]

        val isSystemDarkTheme = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // Unknown mode strings fall back to ColorMode.LIGHT in toColorMode.
        return ThemeType(toColorMode(colorMode), isSystemDarkTheme, type == "Theme")
    } else {
        throw IllegalArgumentException("The resource on this component requires your app theme to be ToyTheme (or ToyResource applied).")
    }
}

/**
 * The theme utilities above, called as NUIThemeUtils.x(...) from Java and Kotlin alike.
 */
object NUIThemeUtils {
    @JvmStatic
    fun initNUIUserInterfaceStyle(context: Context) = com.callalin.platform.ui.util.initNUIUserInterfaceStyle(context)

    @JvmStatic
    fun getCurrentNUIUserInterfaceStyle(context: Context): NUIUserInterfaceStyle =
        com.callalin.platform.ui.util.getCurrentNUIUserInterfaceStyle(context)

    @JvmStatic
    fun setCurrentNUIUserInterfaceStyle(context: Context, uiStyle: NUIUserInterfaceStyle) =
        com.callalin.platform.ui.util.setCurrentNUIUserInterfaceStyle(context, uiStyle)

    @JvmStatic
    fun getCurrentColorSystem(context: Context): NUIColorSystem = com.callalin.platform.ui.util.getCurrentColorSystem(context)

    @JvmStatic
    fun toCurrentColorSystemUri(uri: Uri, context: Context): Uri = uri.toCurrentColorSystemUri(context)

    @JvmStatic
    fun toCurrentColorSystemUrl(url: String, context: Context): String = url.toCurrentColorSystemUrl(context)

    @JvmStatic
    @JvmOverloads
    fun getAttributeResourceId(context: Context, @AttrRes attr: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int =
        com.callalin.platform.ui.util.getAttributeResourceId(context, attr, typedValue, resolveRefs)

    @JvmStatic
    @JvmOverloads
    fun getAttributeData(context: Context, @AttrRes attr: Int, typedValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int =
        com.callalin.platform.ui.util.getAttributeData(context, attr, typedValue, resolveRefs)
}
