/*
 * Wraps one Boolean that the policy dialog shows as its switch's checked state.
 */
package com.callalin.platform.ui.policy.nexonopenapi.model

data class NUINexonOpenApiEnable(val state: Boolean)
