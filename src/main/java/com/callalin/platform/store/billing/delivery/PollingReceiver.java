/*
 * Receives the MSG_RECEIVE messages that ReceiverHandler delivers on the main looper.
 */
package com.callalin.platform.store.billing.delivery;

import android.os.Message;

public interface PollingReceiver {
     void onReceiveEvent(Message msg);
}
