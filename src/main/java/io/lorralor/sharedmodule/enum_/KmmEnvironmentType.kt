/*
 * Maps lowercase text keys to build environments.
 */
package io.lorralor.sharedmodule.enum_

enum class KmmEnvironmentType {
    DEBUG,
    STAGING,
    PROD;
    companion object {
        fun fromString(value: String): KmmEnvironmentType {
            // Matching is exact and case-sensitive, so text such as "Debug" falls back to PROD.
            return when (value) {
                "debug" -> DEBUG
                "staging" -> STAGING
                "prod" -> PROD
                else -> PROD
            }
        }
    }
}
