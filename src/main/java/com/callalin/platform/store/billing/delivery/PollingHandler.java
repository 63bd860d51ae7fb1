/*
 * Runs a repeating request loop on the looper it is given. Each MSG_REQUEST takes a request from
 * the fetcher and posts it, then forwards the outcome to a ReceiverHandler as MSG_RECEIVE. The
 * next MSG_REQUEST is scheduled once the response arrives. An optional retry count caps the number
 * of requests, after which an ExceedRetry error is sent in place of a new request.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.platform.store.billing.Constants;

public class PollingHandler extends Handler {

    public static final int MSG_REQUEST = 2023001;


    private PollingRequestFetcher requestFetcher;
    private ReceiverHandler receiverHandler;
    private long pollingFrequencyTimeMs;
    private int pollingRetryCount;
    private Runnable executeWorkTask;
    private boolean isRetryTask;

    public PollingHandler(final Looper looper,
                          final PollingRequestFetcher requestFetcher,
                          final ReceiverHandler receiverHandler) {

        // Delegates with a retry count of 0, which turns off the request cap.
        this(looper, requestFetcher, receiverHandler, 3000L, 0);
    }

    public PollingHandler(final Looper looper,
                          final PollingRequestFetcher requestFetcher,
                          final ReceiverHandler receiverHandler,
                          final long pollingFrequencyTimeS,
                          final int pollingRetryCount) {
        super(looper);

        this.requestFetcher = requestFetcher;
        this.receiverHandler = receiverHandler;
        // The interval is given in seconds and kept in milliseconds, so 2 becomes 2000.
        this.pollingFrequencyTimeMs = pollingFrequencyTimeS * 1000L;
        this.pollingRetryCount =  pollingRetryCount;
        // Only a positive count turns on the cap; 0 or a negative count means no limit.
        this.isRetryTask = pollingRetryCount > 0;
    }

    public void stop() {
        // With receiverHandler null, response callbacks that are still pending skip delivery.
        receiverHandler = null;
        executeWorkTask = null;
    }

    @Override
    public void handleMessage(final Message msg) {

        switch (msg.what) {
            case MSG_REQUEST: {
                if (isRetryTask) {
                    if (this.pollingRetryCount == 0) {
                        final Message message = Message.obtain();
                        message.what = ReceiverHandler.MSG_RECEIVE;
                        message.obj = com.callalin.platform.store.billing.Error.createError(Constants.ErrorCode.ExceedRetry);
                        receiverHandler.sendMessage(message);
                        break;
                    }
                    this.pollingRetryCount--;
                }

                NXToyRequest request = requestFetcher.fetch();

                final Message nextMessage = Message.obtain();
                // The looper recycles the incoming message after handleMessage returns, so its
                // contents are copied into a fresh Message for the next round.
                nextMessage.copyFrom(msg);
                executeWorkTask = createPollingTask(request, nextMessage);
                // Runs inline on this looper's thread; the response arrives later through the
                // postman callback.
                executeWorkTask.run();
            }
            break;
        }
    }

    private Runnable createPollingTask(final NXToyRequest request, final Message nextMessage) {
        return () -> NXToyRequestPostman.getInstance().postRequest(request, 30000, 0, result -> {
            if (receiverHandler != null) {
                final Message message = Message.obtain();
                message.what = ReceiverHandler.MSG_RECEIVE;

                // Any non-success code is wrapped as an Error carrying the code, text and detail,
                // and BillingDeliveryTracker treats that Error as the end of tracking.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    message.obj = com.callalin.platform.store.billing.Error.createError(
                            result.errorCode,
                            result.errorText,
                            result.errorDetail);

                } else {
                    message.obj = result;
                }

                receiverHandler.sendMessage(message);
            }

            // Scheduled after every response, success or failure, so each interval is measured
            // from one reply to the next request rather than at a fixed rate.
            this.sendMessageDelayed(nextMessage, pollingFrequencyTimeMs);
        });
    }
}
