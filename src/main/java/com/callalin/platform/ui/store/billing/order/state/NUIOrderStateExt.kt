/*
 * A state counts as a failure state exactly when it is a FailState or one of its subtypes.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState

internal fun NUIOrderState.isFailState(): Boolean = this is FailState
