/*
 * Asks the Play in-app review API to show its review dialog over the given activity. The method
 * first checks at runtime that the review library is packaged. The request is asynchronous:
 * requestReviewFlow delivers a ReviewInfo to a completion listener, and only on success does
 * launchReviewFlow start, using that same manager and activity. Outcomes are only logged, never
 * returned, and anything thrown synchronously during setup is caught and logged.
 */
package com.callalin.platform.store.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.callalin.core.toylog.ToyLog;

public class GoogleStoreReviewManager {

    public static void requestStoreReview(final Activity activity) {
        try {
            // Loading the class by name throws ClassNotFoundException when the review library is
            // absent, so the method logs and returns before touching any review object.
            Class.forName("com.google.android.play.core.review.ReviewManager");
            ToyLog.dd("requestStoreReview()");
            ReviewManager manager = ReviewManagerFactory.create(activity);

            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    ToyLog.dd("OnComplete() reviewInfo = " + reviewInfo.describeContents());

                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    // A complete listener runs on every completion, failed ones included, so a
                    // failed flow reaches both this log and the failure log below.
                    flow.addOnCompleteListener(task1 -> ToyLog.d("requestStoreReview() call was successful."));
                    flow.addOnFailureListener(e -> ToyLog.e("requestStoreReview() call was failed."));
                } else {
                    // Only a ReviewException carries an error code; any other failure logs null.
                    Integer reviewErrorCode = task.getException() instanceof ReviewException
                            ? ((ReviewException) task.getException()).getErrorCode() : null;
                    ToyLog.e("requestStoreReview() call was failed. message[" + reviewErrorCode + "]");
                }
            });
        } catch (ClassNotFoundException e) {
            ToyLog.e("requestStoreReview() ClassNotFoundException[" +e.getLocalizedMessage()+"]");
        } catch (ClassCastException e) {
            ToyLog.e("requestStoreReview() ClassCastException[" +e.getLocalizedMessage()+"]");
        } catch (Throwable e) {
            ToyLog.e("requestStoreReview() Throwable[" +e.getLocalizedMessage()+"]");
        }
    }
}
