/*
 * Supplies the images for the in-app account list. A data-binding adapter turns an integer login
 * type into a provider logo, and plain helpers set fixed drawables on the add, delete, logout and
 * refresh controls. The logo goes login type → drawable name → resource id, with the id found by
 * name at runtime and kept in one map that every call shares. A login type with no matching logo
 * leaves the ImageView untouched, and a name that matches no resource is only logged.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.R

internal object NUIInAppAccountBindingAdapters {

    /**
     * Maps a drawable name to its resolved id for as long as this object lives. A zero result is
     * stored too, so a missing name is looked up only once.
     */
    private val drawableNameCache = mutableMapOf<String, Int>()

    /**
     * The NXCom, NXArena and NXJapan types share one logo, and both Naver types share another. Any
     * other type gives null, so the caller returns without setting an image.
     */
    private fun loginTypeToDrawableName(loginType: Int): String? {
        return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            NXToyLoginType.LoginTypeNXCom,
            NXToyLoginType.LoginTypeNXArena,
            NXToyLoginType.LoginTypeNXJapan -> "ic_nui_inapp_account_logo_nexon"
            NXToyLoginType.LoginTypeGoogle -> "ic_nui_inapp_account_logo_google"
            NXToyLoginType.LoginTypeFaceBook -> "ic_nui_inapp_account_logo_facebook"
            NXToyLoginType.LoginTypeLine -> "ic_nui_inapp_account_logo_line"
            NXToyLoginType.LoginTypeTwitter -> "ic_nui_inapp_account_logo_x"
            NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> "ic_nui_inapp_account_logo_naver"
            NXToyLoginType.LoginTypeApple -> "ic_nui_inapp_account_logo_apple"
            else -> null
        }
    }

    /**
     * getIdentifier returns 0 when the app package has no drawable with that name. getOrPut caches
     * that 0, so later calls skip the lookup and return 0 again.
     */
    private fun resolveDrawableId(context: Context, drawableName: String): Int {
        return drawableNameCache.getOrPut(drawableName) {
            context.resources.getIdentifier(
                drawableName,
                "drawable",
                context.packageName,
            )
        }
    }

    @BindingAdapter("loginTypeIcon")
    @JvmStatic
    fun setLoginTypeIcon(imageView: ImageView, loginType: Int) {
        val drawableName = loginTypeToDrawableName(loginType) ?: return
        val context = imageView.context
        val resId = resolveDrawableId(context, drawableName)
        // An id of 0 means the name matched no drawable, so the view keeps the image it already
        // had.
        if (resId > 0) {
            imageView.setImageResource(resId)
        } else {
            ToyLog.dd("setLoginTypeIcon:missingDrawable | resourceName=$drawableName")
        }
    }

    /**
     * 계정 추가 버튼 이미지 적용
     *
     * @param imageView 이미지를 적용할 ImageView
     * @param isEnabled 계정 추가 버튼 활성화 여부
     */
    fun applyAddAccountIcon(imageView: ImageView, isEnabled: Boolean) {
        // The same drawable is set in both states; only the view's enabled flag changes.
        imageView.isEnabled = isEnabled
        imageView.setImageResource(R.drawable.btn_nui_inapp_account_add)
    }

    /**
     * 계정 목록 중 하나의 삭제 버튼(X) 이미지 적용
     *
     * @param imageView 이미지를 적용할 ImageView
     */
    fun applyDeleteButtonDrawable(imageView: ImageView) {
        imageView.setImageResource(R.drawable.btn_nui_inapp_account_delete)
    }

    /**
     * 로그아웃 버튼 배경 적용
     *
     * @param view 배경을 적용할 View
     */
    fun applyLogoutButtonDrawable(view: View) {
        view.setBackgroundResource(R.drawable.btn_nui_inapp_account_logout)
    }

    /**
     * 플레이중인 계정 영역 내 새로고침 아이콘 적용
     *
     * @param imageView 이미지를 적용할 ImageView
     */
    fun applyCurrentPlayHeaderIcon(imageView: ImageView) {
        imageView.setImageResource(R.drawable.ic_nui_inapp_account_refresh)
    }
}
