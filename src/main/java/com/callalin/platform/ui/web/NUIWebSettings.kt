package com.callalin.platform.ui.web

import android.graphics.Rect

/**
 * 웹 화면의 크기 정보
 * @param tag 웹 화면을 가리킬 때 사용하는 태그. 기본값은 "DefaultWeb"
 * @param margins 마진에 따라 웹 화면의 Size를 조정
 */
data class NUIWebSettings(
    var margins : Rect = Rect(),
    var tag : String = "DefaultWeb"
)
