package com.callalin.platform.ui.analytics.eventkeys.core

import android.content.Context
import android.content.Intent

/**
 * Nexon EventKey Interface
 */
interface NUIEventKey {

    /**
     * 설정 초기화
     *
     * Args:
     *     applicationContext: [Application] 인스턴스
     */
    fun initializeEventKeys(applicationContext: Context) { }

    /**
     * 유저 ID 설정
     *
     * Args:
     *     applicationContext: [Application] 인스턴스
     *     userID: 유저 ID
     */
    fun setUserID(applicationContext: Context, userID: String) { }

    /**
     * 이벤트 수행
     * Args:
     *     applicationContext: [Application] 인스턴스
     *     eventTitle: 이벤트의 종류
     *     parameters: 트래킹 파라미터
     *
     */
    fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>)

    /**
     * 구매 이벤트 수행
     *
     * Args:
     *     applicationContext: [Application] 인스턴스
     *     eventKey : 고유 이벤트 키
     *     parameters: 트래킹 파라미터 (구매 이벤트의 필수 값 value와 currency)
     *
     */
    fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>)

    /**
     * Deeplink 처리
     *
     * Args :
     *     applicationContext: [Application] 인스턴스
     *     intent: Deeplink intent
     */
    fun deepLink(applicationContext: Context, intent: Intent?) { }

    /**
     * 디버그 모드 설정
     *
     * Args :
     *     applicationContext: [Application] 인스턴스
     *     debugMode: 디버그 모드 사용 여부
     */
    fun setDebugMode(applicationContext: Context, debugMode: Boolean) { }
}
