/*
 * Pairs an in-app destination, defaulting to HOME, with an optional target object id.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.enum_.KmmInAppDestination

data class KmmInAppNavigation(
    val destination: KmmInAppDestination = KmmInAppDestination.HOME,
    val objectId: String? = null
)
