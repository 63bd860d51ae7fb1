/*
 * Holds a single pending flag for purchases updated outside the app and delivers it to one
 * registered callback. onUpdated sets the flag and delivers right away only while the process is
 * in the foreground and a callback is set; otherwise the flag waits. A process lifecycle observer,
 * registered once when the class initializes, tracks foreground state and schedules delivery one
 * second after each resume. setCallback also delivers any pending flag immediately. Each delivery
 * clears the flag, so several updates before a delivery collapse into one onPurchasesUpdated call.
 */
package com.callalin.platform.store.billing;

import android.os.Handler;
import android.os.Message;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;

public class OutOfAppPurchasesProcessor {

    /**
     * The holder idiom creates the instance on the first call, and class initialization also runs
     * the static block that registers the lifecycle observer.
     */
    public static OutOfAppPurchasesProcessor getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final OutOfAppPurchasesProcessor INSTANCE = new OutOfAppPurchasesProcessor();
    }

    private OutOfAppPurchasesCallback outOfAppPurchasesCallback;
    /**
     * Pending-update flag: set by onUpdated and cleared only after the callback has been invoked.
     */
    private boolean updateEvent;
    /**
     * True between the lifecycle observer's onResume and onPause; it starts false until the first
     * resume.
     */
    private boolean canReceiveEvent;
    private static final int MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING = -1;
    private static final int SEND_MESSAGE_DELAY_MS = 1000;

    /**
     * Handler(Callback) binds to the Looper of the thread that creates the singleton, so the
     * delayed message is handled on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING:
                    sendEvent();
                    return true;
            }
            return false;
        }
    });

    private static NXPProcessLifecycleObserver processLifecycleObserver = new NXPProcessLifecycleObserver() {
        @Override
        public void onResume() {
            OutOfAppPurchasesProcessor processor = OutOfAppPurchasesProcessor.getInstance();
            processor.canReceiveEvent = true;
            // Delivery waits 1000 ms after resume; sendEvent checks only the pending flag and
            // callback, not canReceiveEvent.
            processor.handler.sendEmptyMessageDelayed(MESSAGE_SEND_RECEIVE_EVENT_FOR_PENDING, SEND_MESSAGE_DELAY_MS);
        }

        @Override
        public void onPause() {
            OutOfAppPurchasesProcessor processor = OutOfAppPurchasesProcessor.getInstance();
            processor.canReceiveEvent = false;
        }
    };

    static {
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);
    }

    public void setCallback(final OutOfAppPurchasesCallback outOfAppPurchasesCallback) {
        this.outOfAppPurchasesCallback = outOfAppPurchasesCallback;
        // Delivers a pending update at once when a callback is registered, regardless of
        // foreground state.
        sendEvent();
    }

    public void removeCallback() {
        this.outOfAppPurchasesCallback = null;
    }

    private boolean isNotReceivable() {
        return (!canReceiveEvent || this.outOfAppPurchasesCallback == null);
    }

    /**
     * Marks that purchases were updated and delivers the event right away
     * when the app is in the foreground and a callback is set.
     **/
    public void onUpdated() {
        // The flag is set before the check, so an update that cannot be delivered now stays
        // pending for the next resume or setCallback.
        updateEvent = true;
        if (isNotReceivable()) {
            return;
        }
        sendEvent();
    }

    private void sendEvent() {
        if (updateEvent && outOfAppPurchasesCallback != null) {
            outOfAppPurchasesCallback.onPurchasesUpdated();
            // Cleared after the callback returns; if the callback is null the flag stays set.
            updateEvent = false;
        }
    }

    /**
     * Invoked when purchases were updated outside of the app.
     */
    public interface OutOfAppPurchasesCallback {
        void onPurchasesUpdated();
    }
}
