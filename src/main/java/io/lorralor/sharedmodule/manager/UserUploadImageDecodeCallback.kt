package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmUserImageUpload
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlinx.serialization.json.JsonObject

/**
 * Decoding throws inside invoke on a shape mismatch, and the continuation is not resumed with a
 * failure.
 */
class UserUploadImageDecodeCallback(private val continuation: Continuation<KmmUserImageUpload>,
                                    private val jsonObject: JsonObject): () -> Unit {
    override fun invoke() {
        continuation.resumeWith(Result.success(
            KmmNetworkManager.json.decodeFromJsonElement(KmmUserImageUpload.serializer(), jsonObject)
        ))
    }
}
