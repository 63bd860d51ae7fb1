/*
 * Resumes the stored continuation with the stored result when invoked. Invoking it twice would
 * resume twice, which a continuation rejects.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.ParseCloudCallObjectResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SurveySectionResume(private val cont: Continuation<Any?>,
                          private val result: Any?
) : () -> Unit {
    /**
     * This unchecked cast only widens the type argument, so a typed cloud-call response can use
     * the same resume path.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(
        cot: Continuation<Any>,
        result: ParseCloudCallObjectResponse
    ) : this(cot as Continuation<Any?>, result as Any?)

    override fun invoke() {
        cont.resume(result)
    }
}
