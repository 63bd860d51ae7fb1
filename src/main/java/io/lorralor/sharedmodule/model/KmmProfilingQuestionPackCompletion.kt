/*
 * Serializable record tying an optional profiling question pack to KmmParseObject; null default
 * lets the field be absent.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmProfilingQuestionPackCompletion(val profilingQuestionPack: KmmProfilingQuestionPack? = null): KmmParseObject()
