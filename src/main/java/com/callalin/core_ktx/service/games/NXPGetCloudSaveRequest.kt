/*
 * GET request for one cloud save by fileKey; everything except the method comes from
 * NXPCloudSaveRequestBase.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
internal class NXPGetCloudSaveRequest(fileKey: String) : NXPCloudSaveRequestBase (fileKey)
{
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
}
