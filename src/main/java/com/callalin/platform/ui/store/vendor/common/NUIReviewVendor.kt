/*
 * It takes an activity and returns nothing, so the caller learns nothing of the review's outcome.
 */
package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

/**
 * A vendor that can show its in-app review.
 */
internal interface NUIReviewVendor {
    fun requestStoreReview(activity: Activity)
}
