package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import kotlin.coroutines.Continuation
import kotlin.coroutines.resumeWithException

// Resumes a pending participant lookup with the given failure.
class ParticipantFailureCallback(private val continuation: Continuation<KmmCampaignParticipant>, private val e: Throwable) : () -> Unit {
    /**
     * Resuming a continuation twice throws, so this must run at most once per lookup.
     */
    override fun invoke() {
        continuation.resumeWithException(e)
    }
}
