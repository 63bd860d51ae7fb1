package com.callalin.platform.ui.util

/**
 * Private to this file, so nothing outside it can name these modes.
 */
private enum class ColorMode {
    LIGHT,
    DARK,
    DAY_NIGHT
}
