/*
 * Passes polling results to a PollingReceiver on the main looper, so onReceiveEvent always runs on
 * the main thread, whichever thread sent the message.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class ReceiverHandler extends Handler {

    static final int MSG_RECEIVE = 2023100;
    private final WeakReference<PollingReceiver> weakReceiver;

    public ReceiverHandler(final PollingReceiver receiver) {
        super(Looper.getMainLooper());
        weakReceiver = new WeakReference<>(receiver);
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case MSG_RECEIVE: {
                // The receiver is held weakly; once it has been collected, messages are dropped
                // silently.
                final PollingReceiver receiver = weakReceiver.get();
                if (!Objects.isNull(receiver)) {
                    receiver.onReceiveEvent(msg);
                }
            }
            break;
        }
    }
}
