/*
 * Holds the SDK version name and integer build number as compile-time constants.
 */
package com.callalin.datasdk.util

object DataSDKVersion {
    const val VERSION = "4.5.0"
    const val BUILD_NUMBER = 4000001
}
