/*
 * Forwards a view's click to a shared Listener together with the sourceId fixed at construction,
 * so one Listener can serve many views and tell them apart by that number.
 */
package com.callalin.platform.ui.generated.callback;

/**
 * Adapts a bound view's click to one shared Listener, passing along the sourceId so a single
 * listener can tell which bound view was clicked.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final com.callalin.platform.ui.generated.callback.OnClickListener.Listener mListener;
    final int mSourceId;
    public OnClickListener(com.callalin.platform.ui.generated.callback.OnClickListener.Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        // There is no null check, so the listener passed to the constructor must be non-null by
        // the time of a click.
        this.mListener._internalCallbackOnClick(this.mSourceId, callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
