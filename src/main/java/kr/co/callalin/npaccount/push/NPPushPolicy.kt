package kr.co.callalin.npaccount.push

import com.callalin.platform.ui.push.NUIPushPolicy

/**
 * 알림 설정 하나 (key "1" 광고성, "2" 야간, 그 밖은 게임 알림): the push server's policy model.
 */
typealias NPPushPolicy = NUIPushPolicy
