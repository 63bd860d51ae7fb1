/*
 * Pairs a notification type string with a list of before/after string changes.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPUserActivityDataPushNotification(
    val notificationType: String,
    val changePoints: List<ChangePoints>,
) {
    data class ChangePoints(
        val before: String,
        val after: String,
    )
}
