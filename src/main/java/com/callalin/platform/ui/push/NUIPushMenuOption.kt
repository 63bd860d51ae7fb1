/*
 * Parcelable holder of five optional push menu labels, each defaulting to an empty string.
 */
package com.callalin.platform.ui.push

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NUIPushMenuOption @JvmOverloads constructor(
    val title: String? = "",
    val pushLabelName: String? = "",
    val smsLabelName: String? = "",
    val nightPushLabelName: String? = "",
    val emailLabelName: String? = ""
) : Parcelable
