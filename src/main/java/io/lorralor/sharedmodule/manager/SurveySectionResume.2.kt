package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Resumes cot with the parsed response; it must run only once per continuation.
 */
class SurveySectionResume(
    private val cot: Continuation<Any>,
    private val result: ParseCloudCallObjectResponse
) : () -> Unit {
    override fun invoke() {
        cot.resume(result)
    }
}
