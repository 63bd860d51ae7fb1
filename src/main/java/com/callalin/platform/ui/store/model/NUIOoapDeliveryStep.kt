/*
 * Names two delivery stages, Requested and Confirmed, with ordinals 0 and 1.
 */
package com.callalin.platform.ui.store.model

enum class NUIOoapDeliveryStep {
    Requested,
    Confirmed;
}
