/*
 * Wraps three integer usage flags and turns each into a Boolean through its own accessor.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPLorralorUsage(
    val useStreaming: Int,
    val useSurvey: Int,
    val useScreenshot: Int,
) {
    /**
     * Only exactly 1 means true, so 0, 2 or -1 all give false.
     */
    fun canStreaming(): Boolean = useStreaming == 1
    fun canSurvey(): Boolean = useSurvey == 1
    fun canScreenshot(): Boolean = useScreenshot == 1
}
