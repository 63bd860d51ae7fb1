/*
 * Mutable request description for GSInAppWeb holding a URL, headers, string-keyed scheme handlers
 * and two URL lists; only url takes part in data-class equality and copy.
 */
package kr.co.callalin.npaccount.web

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class GSInAppWebRequestInfo(var url: String = "") {
    var requestHeader: MutableMap<String, String>? = mutableMapOf()
    val schemeActions : MutableMap<String, (String, String) -> Unit> = mutableMapOf()
    val webLinkURLs: MutableList<String> = mutableListOf()
    val inAppWebLinkURLs: MutableList<String> = mutableListOf()

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
