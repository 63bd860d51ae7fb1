/*
 * Resolves a name prefix to a period unit, falling back to Day when nothing matches.
 */
package com.callalin.platform.ui.store.model

enum class NUIPeriodUnit {
    Day,
    Week,
    Month,
    Year;

    companion object {
        fun valueOfPrefix(prefix: String): NUIPeriodUnit {
            for (value in values()) {
                // The match is case-sensitive and follows declaration order: "M" gives Month, but
                // "m" falls back to Day.
                if (value.name.startsWith(prefix)) {
                    return value
                }
            }
            return Day
        }
    }
}
