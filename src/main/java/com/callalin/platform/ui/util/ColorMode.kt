package com.callalin.platform.ui.util

/**
 * Colour mode a theme declares in its toyThemeType attribute.
 */
internal enum class ColorMode {
    LIGHT,
    DARK,
    DAY_NIGHT
}
