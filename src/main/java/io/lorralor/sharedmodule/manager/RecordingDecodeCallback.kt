package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmRecording
import kotlin.coroutines.Continuation
import kotlinx.serialization.json.JsonObject

/**
 * Decoding happens inside the UI-thread callback; a decode exception resumes the continuation
 * with that failure.
 */
class RecordingDecodeCallback(private val continuation: Continuation<KmmRecording>,
                              private val jsonObject: JsonObject): () -> Unit {
    override fun invoke() {
        continuation.resumeWith(runCatching {
            KmmNetworkManager.json.decodeFromJsonElement(KmmRecording.serializer(), jsonObject)
        })
    }
}
