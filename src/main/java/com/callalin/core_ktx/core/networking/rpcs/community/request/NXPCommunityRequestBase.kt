/*
 * Shared base for community requests: each subclass inherits the community server URL and empty
 * header maps. Being sealed, its subclasses must be declared in this package and module.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest

internal sealed class NXPCommunityRequestBase : NXPRequest {
    /**
     * Read once when each request object is constructed, so the config manager must be set up
     * before any community request is built.
     */
    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(
        NXPApplicationConfigInterface.ServerType.Community
    )
    override val headers: Map<String, Any> = mutableMapOf()
    override val additionalHeaders: Map<String, Any> = emptyMap()
}
