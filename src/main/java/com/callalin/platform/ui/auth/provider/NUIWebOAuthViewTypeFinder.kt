package com.callalin.platform.ui.auth.provider

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.web.NUICustomTabs

/**
 * 카카오와 같이 각 소셜업체가 선호하는 OAuth 시 보여야 하는
 * 로딩 웹뷰의 정책이 다릅니다
 *
 * web > 지원브라우저가 없는경우
 * custom tab > 지원브라우저가 설치되어있는경우
 *
 * 와 같이 보여야 하는 view의 type을 결정합니다
 */
internal class NUIWebOAuthViewTypeFinder {

    enum class ViewType {
        WEB,
        CUSTOM_TAB
    }

    /**
     * Picks the view for the OAuth screen and the browser package to use; a null or blank package
     * means no Custom Tabs browser was found, so the plain web view is used.
     */
    fun getLaunchingViewTypeAndPackage(
        context: Context
    ): Pair<ViewType, String?> {
        val customTabBrowserPackage = NUICustomTabs.getCustomTabBrowserPackage(context, "http://www.example.com")
        ToyLog.dd("customTabBrowserPackage: ${customTabBrowserPackage}")
        //NOTE customtab 이지만 블락처리할 브라우저가 나올수..있음
        if(customTabBrowserPackage.isNullOrBlank()) {
            // The WEB result carries an empty string rather than null as its package.
            return ViewType.WEB to ""
        } else {
            return ViewType.CUSTOM_TAB to customTabBrowserPackage

        }
    }
}
