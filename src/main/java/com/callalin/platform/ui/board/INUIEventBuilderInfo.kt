/*
 * Supplies the caller's inputs, which are used to build the URL and to answer page queries.
 */
package com.callalin.platform.ui.board

interface INUIEventBuilderInfo {
    fun getProjectId(): String?
    fun getPlacementSlug(): String?
    fun isPreEnvironment(): Boolean
    fun getBillingServicePayload(): String
    fun getBillingMeta(): String
    fun getServerRegion(): String
    fun getOptionalInfo(): String
}
