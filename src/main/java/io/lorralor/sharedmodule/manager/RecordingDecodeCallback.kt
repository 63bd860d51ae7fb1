package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmRecording
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlinx.serialization.json.JsonObject

/**
 * Decoding happens inside the UI-thread callback; a decode exception is thrown there rather than
 * resuming the continuation.
 */
class RecordingDecodeCallback(private val continuation: Continuation<KmmRecording>,
                              private val jsonObject: JsonObject): () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(
            KmmNetworkManager.json.decodeFromJsonElement(KmmRecording.serializer(), jsonObject)
        ))
    }
}
