/*
 * Sends a DELETE to the base class's hex-encoded path to remove the cloud save for the given file
 * key.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPDeleteCloudSaveRequest(
    fileKey: String
) : NXPCloudSaveRequestBase(fileKey) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.DELETE
}
