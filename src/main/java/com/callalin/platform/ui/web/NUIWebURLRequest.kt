/*
 * Holds a web page request: a URL, optional headers, custom-scheme actions and two lists of link
 * URLs. The add and put methods fill these, and the getters return the same collections typed as
 * List and Map. Equality and hash use only the URL, so requests differing in headers or actions
 * are equal. toString serializes to JSON, giving "{}" when the serializer returns null.
 */
package com.callalin.platform.ui.web

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

/**
 * 화면에 표시할 웹페이지 요청 정보.
 * @param url 웹페이지 url 주소
 */
data class NUIWebURLRequest(var url : String) {

    var requestHeader: Map<String, String>? = emptyMap()

    private val schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf()

    private val webLinkURLs: MutableList<String> = mutableListOf()

    private val inAppWebLinkURLs: MutableList<String> = mutableListOf()

    /**
     * 웹페이지의 커스텀 Scheme 에 대한 액션을 등록한다.
     */
    fun putSchemeAction(scheme: String, schemeActionListener: NUIWebSchemeActionListener) {
        // Registering the same scheme again replaces the earlier action.
        schemeActions[scheme] = NUISchemeAction(scheme, schemeActionListener)
    }

    fun addWebLinkURL(url: String) {
        // Duplicate URLs are kept, in the order they were added.
        webLinkURLs.add(url)
    }

    fun addInAppWebLinkURL(url: String) {
        inAppWebLinkURLs.add(url)
    }

    fun getWebLinkURLs(): List<String> {
        return webLinkURLs
    }

    fun getInAppWebLinkURLs(): List<String> {
        return inAppWebLinkURLs
    }

    fun getSchemeActions() : Map<String, NUISchemeAction>{
        return schemeActions
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NUIWebURLRequest) return false

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }
}
