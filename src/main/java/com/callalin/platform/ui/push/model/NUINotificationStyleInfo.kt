/*
 * Maps integer codes to notification display styles, keeping the decoded style parcelable.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NUINotificationStyleInfo(
    val styleType: StyleType
) : Parcelable {
    enum class StyleType(val type: Int)
    {
        Normal(0),
        Image(1),
        Video(2),
        GIF(3),
        Banner(4);
        companion object{
            fun of(type: Int):StyleType{
                // Unknown codes, such as 9, fall back to Normal.
                return entries.firstOrNull { it.type == type } ?: Normal
            }
        }
    }
    /**
     * Lets callers pass the raw code directly.
     */
    constructor(typeCode: Int) : this(StyleType.of(typeCode))
}
