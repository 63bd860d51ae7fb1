/*
 * Polls the server for the delivery status of one stamp until it reaches an outcome, then reports
 * that outcome through a Callback. start() registers for process lifecycle events and starts a
 * background HandlerThread. On that thread, a PollingHandler repeatedly asks this tracker for a
 * fresh status request, and the responses come back to onReceiveEvent through a ReceiverHandler on
 * the main looper. Finishing, any error, running out of retries and the app moving to the
 * background all go through dispatchResult. That method tears the thread down and then invokes the
 * callback and drops it.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.request.NXPToyStampStatusRequest;
import com.callalin.platform.store.billing.result.NXPToyStampStatusResult;

import java.util.Objects;

public class BillingDeliveryTracker implements PollingReceiver, PollingRequestFetcher, NXPProcessLifecycleObserver {

    private final ReceiverHandler receiverHandler;
    private PollingHandler pollingHandler;
    private HandlerThread pollingThread;
    private final String stampId;
    private Callback resultCallback;

    public BillingDeliveryTracker(final String stampId, final Callback callback) {
        this.stampId = stampId;
        this.resultCallback = callback;

        receiverHandler = new ReceiverHandler(this);
    }

    public void start() {
        ToyLog.dd("[stamp delivery] start tracking...");

        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(this);
        pollingThread = new HandlerThread("Delivery Polling Thread", Process.THREAD_PRIORITY_BACKGROUND);
        pollingThread.start();

        // Polls every 2 seconds with a budget of 5 requests. The counter goes from 5 to 4 on the
        // first request and from 1 to 0 on the fifth. The sixth scheduled poll sees 0 and sends
        // ExceedRetry instead of a request, which arrives here as an Error and ends tracking.
        pollingHandler = new PollingHandler(
                pollingThread.getLooper(),
                this,
                receiverHandler,
                2L,
                5);

        final Message pollingMsg = Message.obtain();
        pollingMsg.what = PollingHandler.MSG_REQUEST;
        // The first poll also waits 2000 ms, the same as the interval between later polls.
        pollingHandler.sendMessageDelayed(pollingMsg, 2000L);
    }

    private void stop() {
        ToyLog.dd("[stamp delivery] stop tracking...");

        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this);

        // Each field is cleared before its object is released, so a second stop call finds no
        // thread to quit and no handler to stop.
        final HandlerThread tryReleaseThread = pollingThread;
        pollingThread = null;
        if (!Objects.isNull(tryReleaseThread)) {
            tryReleaseThread.quit();
        }

        final PollingHandler tryReleaseHandler = pollingHandler;
        pollingHandler = null;
        if (!Objects.isNull(tryReleaseHandler)) {
            tryReleaseHandler.stop();
        }
    }

    private void dispatchResult(final StampStatus status, final com.callalin.platform.store.billing.Error error) {
        // Clearing resultCallback before calling it means only the first result reaches the
        // caller. A later dispatch, such as a queued response handled after onPause, finds null
        // and only runs stop again.
        stop();
        ToyLog.dd("[stamp delivery] dispatch result...");

        final Callback tryCallback = resultCallback;
        resultCallback = null;

        if (tryCallback != null) {
            tryCallback.onResult(status, error);
        }
    }

    // Implement for PollingReceiver
    @Override
    public void onReceiveEvent(final Message msg) {

        // An Error comes either from a failed request or from the retry limit, and either one ends
        // tracking with Unknown.
        if (msg.obj instanceof com.callalin.platform.store.billing.Error) {
            final com.callalin.platform.store.billing.Error error = (com.callalin.platform.store.billing.Error) msg.obj;
            dispatchResult(StampStatus.Unknown, error);
            return;
        } else if (!(msg.obj instanceof NXPToyStampStatusResult)) {
            // Any other non-result object is only logged, and polling keeps running.
            ToyLog.e("msg.obj is not instanceof NXPToyStampStatusResult");
            return;
        }

        final NXPToyStampStatusResult postResult = (NXPToyStampStatusResult) msg.obj;
        final StampStatus stampStatus = StampStatus.convertIntToStatus(postResult.tx_status);
        // Verified (40) and DeliveryFailed (41) count as not yet settled, so the next scheduled
        // poll goes ahead, and only Finished (50) succeeds. Every other status ends tracking with
        // InvalidDeliveryStatus, with the raw tx_status formatted into the failure reason. This
        // includes an unlisted code mapped to Unknown and a refund code such as 92.
        switch (stampStatus) {
            case Verified:
            case DeliveryFailed:
                ToyLog.dd("[stamp delivery] continue...");
                break;
            case Finished:
                ToyLog.dd("[stamp delivery] finished...");
                dispatchResult(stampStatus, null);
                break;
            default:
                final Constants.InternalErrorCode errorCode = Constants.InternalErrorCode.InvalidDeliveryStatus;
                dispatchResult(stampStatus, com.callalin.platform.store.billing.Error.createError(
                        errorCode.getCode(),
                        errorCode.getErrorDescription(),
                        String.format(errorCode.getFailureReason(), postResult.tx_status)));
        }
    }

    // Implement for PollingRequestFetcher
    @Override
    public NXToyRequest fetch() {
        // Called on the polling thread for every poll, and builds a new request for the same stamp
        // each time.
        return new NXPToyStampStatusRequest(stampId);
    }

    // Implement for NXPProcessLifecycleObserver
    @Override
    public void onResume() {
        ToyLog.dd("[stamp delivery] onResume...");
    }

    @Override
    public void onPause() {
        // Moving to the background ends tracking with CheckDeliveryForceStop. onResume only logs,
        // so tracking does not restart when the app returns.
        ToyLog.dd("[stamp delivery] onPause...");

        final Constants.InternalErrorCode errorCode = Constants.InternalErrorCode.CheckDeliveryForceStop;
        final com.callalin.platform.store.billing.Error error = com.callalin.platform.store.billing.Error.createError(
                errorCode.getCode(),
                errorCode.getErrorDescription(),
                "Did enter background.");

        dispatchResult(StampStatus.Unknown, error);
    }

    public interface Callback {
        void onResult(final StampStatus status, final com.callalin.platform.store.billing.Error error);
    }
}
