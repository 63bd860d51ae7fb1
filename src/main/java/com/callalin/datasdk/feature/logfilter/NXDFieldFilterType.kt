/*
 * Enumerates four field filter kinds: none, exclude, hashing and masking.
 */
package com.callalin.datasdk.feature.logfilter

enum class NXDFieldFilterType {
    NXDFieldFilterTypeNone,

    NXDFieldFilterTypeExclude,

    NXDFieldFilterTypeHashing,

    NXDFieldFilterTypeMasking,
}
