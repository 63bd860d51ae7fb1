/*
 * finish suspends and reports its outcome as an RPCR carrying no value.
 */
package com.callalin.platform.ui.store

/**
 * A store that can finish a transaction by its stamp token alone (serverless delivery).
 */
internal interface NUIStoreServerlessInterface {
    suspend fun finish(stampToken: String): RPCR<Unit>
}
