/*
 * Declared as a fun interface, so Kotlin callers can pass a lambda.
 */
package kr.co.callalin.npaccount.push

/**
 * Push 초기화 결과를 받는 리스너 (토큰 정보는 [NPPushInitializeResult]에 담깁니다)
 */
fun interface NPPushInitializeListener {
    fun onResult(result: NPPushInitializeResult)
}
