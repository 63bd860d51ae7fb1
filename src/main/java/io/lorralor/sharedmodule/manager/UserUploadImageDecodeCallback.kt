package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUserImageUpload
import kotlin.coroutines.Continuation
import kotlinx.serialization.json.JsonObject

/**
 * Decoding throws inside invoke on a shape mismatch, and the continuation is resumed with that
 * failure.
 */
class UserUploadImageDecodeCallback(private val continuation: Continuation<KmmUserImageUpload>,
                                    private val jsonObject: JsonObject): () -> Unit {
    override fun invoke() {
        continuation.resumeWith(runCatching {
            KmmNetworkManager.json.decodeFromJsonElement(KmmUserImageUpload.serializer(), jsonObject)
        })
    }
}
