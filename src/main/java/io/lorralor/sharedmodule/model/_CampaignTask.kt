/*
 * Serializable pair of nullable required and optional detail lists; each is null when missing from
 * input.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _CampaignTask(
    val required: List<_CampaignTaskDetail>? = null,
    val optional: List<_CampaignTaskDetail>? = null
)
