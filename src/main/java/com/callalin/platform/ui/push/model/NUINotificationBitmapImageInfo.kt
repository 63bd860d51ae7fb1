/*
 * Parcelable holder for a notification image URL, empty by default.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NUINotificationBitmapImageInfo(
    val imgUrl: String = ""
) : Parcelable
