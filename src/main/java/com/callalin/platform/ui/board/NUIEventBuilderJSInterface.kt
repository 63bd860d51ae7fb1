/*
 * Declares the calls the page makes over the bridge; most take the name of a page function that
 * receives the answer.
 */
package com.callalin.platform.ui.board

import org.json.JSONObject

internal  interface NUIEventBuilderJSInterface {
    // 사용자 로케일정보
    fun getLocale(callback: String)

    // billing payload
    fun getBillingServicePayload(callback: String)

    // billing meta
    fun getBillingMeta(callback: String)

    // serverRegion
    fun getServerRegion(callback: String)

    // optionalInfo
    fun getOptionalInfo(callback: String)

    // current user info
    fun getUserInfo(callback: String)

    // 외부 링크 열기
    fun openLink(linkOptions: String, callback: String)

    // 종료 버튼 이미지 설정
    fun setCloseButtonImage(imageUrl: String)

    // 하루동안 열지 않기 버튼
    fun doNotShowToday(placementSlug: String, state: String, callback: String)

    // error code / message from eventbuilder web
    fun errorCallback(errorCode: String, message: String?, reqId: String?)

    // jscallback을 js에서 받는 문자열로 변환
    fun makeJavaScript(callback: String, data: String): String {
        // JSONObject.quote makes data a quoted, escaped string literal, so JSON arrives as a
        // string the page must parse. For example, callback "cb" with data {"a":1} gives
        // javascript:cb("{\"a\":1}");
        return "javascript:$callback(${JSONObject.quote(data)});"
    }
}
