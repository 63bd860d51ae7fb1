package com.callalin.platform.ui.util

/**
 *
 * < ThemeType >
 *
 * < NUIThemeUtils >에서 사용하는 ThemeType 클래스입니다.
 *
 */
internal data class ThemeType(
    val mode: ColorMode,
    val isSystemInDarkTheme: Boolean,
    val isTheme: Boolean
)
