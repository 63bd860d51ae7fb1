/*
 * Asks Google Play to show its in-app review prompt for the given activity, and logs each outcome
 * instead of returning one. The single companion method first checks that the review library class
 * can be loaded. It then requests review info asynchronously and, only when that request succeeds,
 * launches the review flow with the same manager and activity. Nothing is returned or rethrown, so
 * callers cannot tell whether the prompt appeared.
 */
package com.callalin.platform.ui.store.vendor.google.review

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog

class GoogleStoreReviewManager {
    companion object {
        fun requestStoreReview(activity: Activity) {
            try {
                // Loading the class by name makes a missing review library fail here with a
                // ClassNotFoundException, caught below, before any review API is touched.
                Class.forName("com.google.android.play.core.review.ReviewManager")
                NUIStoreLog.dd("requestStoreReview()")
                val manager: ReviewManager = ReviewManagerFactory.create(activity)
                val task: Task<ReviewInfo> = manager.requestReviewFlow()
                task.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // We can get the ReviewInfo object
                        val reviewInfo: ReviewInfo = task.result
                        NUIStoreLog.dd("OnComplete() reviewInfo = ${reviewInfo.describeContents()}")
                        // The flow needs the ReviewInfo from this same request, together with the
                        // activity that was passed in.
                        val flow: Task<Void> = manager.launchReviewFlow(activity, reviewInfo)
                        flow.addOnCompleteListener {
                            // The flow has finished.
                            NUIStoreLog.d(Store.VENDOR, "requestStoreReview() call was successful.")
                        }
                        flow.addOnFailureListener {
                            NUIStoreLog.e(Store.VENDOR, "requestStoreReview() call was failed.")
                        }
                    } else {
                        // There was some problem.
                        val errorCode = (task.getException() as? ReviewException)?.errorCode
                        NUIStoreLog.e(Store.VENDOR, "requestStoreReview() call was failed. message[${errorCode}]")
                    }
                }
            } catch (e: ClassNotFoundException) {
                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() ClassNotFoundException[${e.localizedMessage}]")
            } catch (e: ClassCastException) {
                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() ClassCastException[${e.localizedMessage}]")
            } catch (e: Throwable) {
                NUIStoreLog.e(Store.VENDOR, "requestStoreReview() Throwable[${e.localizedMessage}]")
            }
        }
    }
}
