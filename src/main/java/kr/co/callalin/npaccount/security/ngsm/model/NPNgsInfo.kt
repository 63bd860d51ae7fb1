/*
 * Holds a success flag, a numeric code and a message, defaulting to a failed, empty result.
 */
package kr.co.callalin.npaccount.security.ngsm.model

data class NPNgsInfo(
    val isOK: Boolean = false,
    val code: Int = 0,
    val message: String = ""
)
