/*
 * When invoked, resumes the KmmUserImageUpload continuation with a failure carrying a fixed
 * no-result message, needing no other input.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUserImageUpload
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

class UserUploadMissingResultCallback(val continuation: Continuation<KmmUserImageUpload>): () -> Unit {
    override fun invoke() {
        continuation.resumeWithException(Throwable("makeUserUploadS3Image - no result"))
    }
}
