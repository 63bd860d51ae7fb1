package com.callalin.platform.ui.web

import com.callalin.platform.ui.web.interfaces.NUIWebSchemeActionListener

data class NUIWebInfo(
    /** 웹뷰 열기를 원하는 URL */
    var url: String,

    /** 웹뷰의 타이틀 바 show/hide 여부 */
    var hasTitleBar: Boolean = true,

    /** 웹뷰의 백버튼 숨김 여부 */
    var isBackButtonHidden: Boolean = false,

    /** 웹뷰의 title bar 에 보여질 문구 */
    var title: String? = null,


    /** POST 요청 시 전달할 Parameter */
    var postData: String? = null,

    /** 이벤트 배너 WebView 여부 */
    var isEventWeb: Boolean = false,

    /** HTTP 요청 header */
    var headers: MutableMap<String, String>? = mutableMapOf(),


    /**
     * 미디어 ( 오디오, 비디오 등 ) 재생 시 사용자 제스처 필요 여부
     * */
    var mediaPlaybackRequiresUserGesture: Boolean = true,


    @Transient
    var schemeActions: MutableMap<String, NUISchemeAction> = mutableMapOf(),

    /**
     * 각 WebInfo 객체별 회원가입 completion url 등록용
     *  */
    var completionUrl: String? = null,


    /**
     * SSO 세션 처리 분기용 플래그.
     * 최초 NUIWebInfo 가 생성되면서 기본 false.
     * */
    var inSignSSO: Boolean = false
) {
    /**
     * Secondary constructor so callers can build an instance from a URL alone; every other
     * property keeps its default.
     */
    constructor(targetUrl: String) : this(url = targetUrl)

    /**
     * 해당 WebInfo 과 연관된 schemeActions 를 추가한다.
     *
     * @param scheme url에 대한 scheme을 정의한다.
     * @param schemeActionListener scheme 호출 시 실행할 리스너
     * */
    fun addSchemeAction(scheme: String, schemeActionListener: NUIWebSchemeActionListener) {
        // Keyed by scheme, so registering the same scheme again replaces the earlier listener.
        schemeActions[scheme] = NUISchemeAction(scheme = scheme, listener = schemeActionListener)
    }

    override fun toString(): String {
        // Includes postData and headers verbatim, so the result may carry request parameters and
        // header values.
        return "url:$url titleBar:$hasTitleBar title:$title eventWeb:$isEventWeb postData:$postData headers:$headers schemeActions:$schemeActions inSignSSO:$inSignSSO mediaPlaybackRequiresUserGesture:$mediaPlaybackRequiresUserGesture"
    }


}
