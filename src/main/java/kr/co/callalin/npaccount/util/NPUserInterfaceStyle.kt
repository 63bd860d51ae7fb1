/*
 * Maps a three-value style choice to an integer and to NUIUserInterfaceStyle, and back from it
 * through the Convert companion, so the two enums convert one-to-one in both directions.
 */
package kr.co.callalin.npaccount.util

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.util.NUIUserInterfaceStyle
import kotlin.jvm.JvmStatic

enum class NPUserInterfaceStyle {
    SYSTEM,
    LIGHT,
    DARK;

    /**
     * Codes follow declaration order, so SYSTEM is 0 and DARK is 2; a new constant needs its own
     * branch here and in both mappings.
     */
    fun toInt(): Int {
        return when (this) {
            SYSTEM -> 0
            LIGHT -> 1
            DARK -> 2
        }
    }

    @ExcludeFromDocs
    fun toNUIUserInterfaceStyle(): NUIUserInterfaceStyle {
        return when (this) {
            SYSTEM -> NUIUserInterfaceStyle.SYSTEM
            LIGHT -> NUIUserInterfaceStyle.LIGHT
            DARK -> NUIUserInterfaceStyle.DARK
        }
    }

    companion object Convert {
        @JvmStatic
        fun valueOf(nuiUIStyle: NUIUserInterfaceStyle): NPUserInterfaceStyle {
            return when(nuiUIStyle) {
                NUIUserInterfaceStyle.SYSTEM -> SYSTEM
                NUIUserInterfaceStyle.LIGHT -> LIGHT
                NUIUserInterfaceStyle.DARK -> DARK
            }
        }
    }
}
