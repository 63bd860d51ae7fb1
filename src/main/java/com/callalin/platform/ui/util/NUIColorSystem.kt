/*
 * Two-value colour system choice, light or dark, with no day-night value.
 */
package com.callalin.platform.ui.util

enum class NUIColorSystem {
    LIGHT,
    DARK
}
