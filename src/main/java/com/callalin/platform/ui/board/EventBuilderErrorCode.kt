/*
 * Lists the numeric error codes that the event page flow reports, and turns a number back into a
 * case or into a localized message. Codes the page sends sit in the 190000 block, and failures the
 * app detects sit in the 191000 block. The dialog uses from on codes the page sends. errorMessage
 * supplies text when the page gives none, and for every failure the app detects before or during
 * link handling.
 */
package com.callalin.platform.ui.board

import android.content.Context
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

internal enum class EventBuilderErrorCode(val code: Int) {
    CLOSE_BY_WEB(190000), //웹에서 닫기를 요청했음
    INVALID_WEB_PARAMETERS(190001), //웹에서 넘어오는 파라미터를 읽을 수 없음
    INVALID_WEB_HEADERS(190002), //웹에서 넘어오는 헤더정보를 읽을 수 없음
    FAILURE_WEB_AUTH(190003), //EventBuilder 웹에서 제공서비스 사용자 인증실패
    FAILURE_WEB_FRONT(190004), //EventBuilder 웹에서 알수없는 에러 발생

    EMPTY_PARAMETERS(191000), // ProjectId, PlacementSlug의 파라미터가 비었음
    DO_NOT_SHOW_TODAY(191001), // 오늘하루 열지 않기 체크 상태임
    EMPTY_URL(191002), //EventBuilder를 호출하기 위한 URL을 만들지 못함
    INVALID_LINK_TYPE(191003), // 오픈 링크 타입이 유효하지 않음
    FAILURE_PARSE(191004), // 링크 JSON 파싱 에러
    NO_BROWSER_FOUND(191005); // 외부브라우저 로딩실패

    companion object {
        fun from(code: Int): EventBuilderErrorCode {
            // This is a linear search over the entries. Any number not listed, such as 191006 or
            // 0, becomes FAILURE_WEB_FRONT, so the original value is lost to callers.
            return entries.find { it.code == code } ?: FAILURE_WEB_FRONT
        }

        fun errorMessage(errorCode: EventBuilderErrorCode, context: Context): String {
            val localizedContext = NUILocaleManager.localizedContext(context)

            // The when has no else branch, so a new entry will not compile until it is given a
            // string. Several codes share one text. For example, EMPTY_URL, INVALID_LINK_TYPE and
            // FAILURE_PARSE all show the weblink failure message.
            val stringResId = when (errorCode) {
                EventBuilderErrorCode.CLOSE_BY_WEB -> R.string.npres_eventbuilder_closed
                EventBuilderErrorCode.INVALID_WEB_PARAMETERS,
                EventBuilderErrorCode.EMPTY_PARAMETERS -> R.string.npres_eventbuilder_invalid_parameters
                EventBuilderErrorCode.INVALID_WEB_HEADERS -> R.string.npres_eventbuilder_invalid_headers
                EventBuilderErrorCode.FAILURE_WEB_AUTH -> R.string.npres_eventbuilder_failure_auth
                EventBuilderErrorCode.FAILURE_WEB_FRONT -> R.string.npres_eventbuilder_failure_front
                EventBuilderErrorCode.DO_NOT_SHOW_TODAY -> R.string.npres_eventbuilder_do_not_show_today
                EventBuilderErrorCode.EMPTY_URL,
                EventBuilderErrorCode.INVALID_LINK_TYPE,
                EventBuilderErrorCode.FAILURE_PARSE -> R.string.npres_eventbuilder_failure_weblink
                EventBuilderErrorCode.NO_BROWSER_FOUND -> R.string.npres_eventbuilder_not_found_browser
            }

            return localizedContext.getString(stringResId)
        }
    }
}
