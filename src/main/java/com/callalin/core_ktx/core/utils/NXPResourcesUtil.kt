/*
 * Looks up colors, color state lists and drawables from a context's resources, always passing the
 * context's own theme so theme attributes resolve.
 */
package com.callalin.core_ktx.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

import androidx.core.content.res.ResourcesCompat

import kotlin.jvm.JvmStatic

object NXPResourcesUtil {
    /**
     * The themed Resources.getColor overload needs API 23 or later.
     */
    @Deprecated("Use getColor instead", ReplaceWith("context.resources.getColor(resId, context.theme)"))
    fun getColorByResId(context: Context, resId: Int): Int = context.resources.getColor(resId, context.theme)

    @Deprecated("Use getColorStateList instead", ReplaceWith("context.resources.getColorStateList(resId, context.theme)"))
    fun getColorStateListByResId(context: Context, resId: Int): ColorStateList = context.resources.getColorStateList(resId, context.theme)

    /**
     * Goes through ResourcesCompat so the theme is applied on every API level; the result can be
     * null.
     */
    @JvmStatic
    fun getDrawableByResId(context: Context, resId: Int): Drawable? =
        ResourcesCompat.getDrawable(context.resources, resId, context.theme)
}
