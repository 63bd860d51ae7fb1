/*
 * Adapts the data-binding after-text-changed callback to a single Listener method, tagging each
 * call with the integer source id given at construction so one listener can serve several bound
 * views.
 */
package com.callalin.platform.ui.generated.callback;

public final class AfterTextChanged implements androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged {
    final com.callalin.platform.ui.generated.callback.AfterTextChanged.Listener mListener;
    final int mSourceId;
    public AfterTextChanged(com.callalin.platform.ui.generated.callback.AfterTextChanged.Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void afterTextChanged(android.text.Editable arg0) {
        // The edited text is passed on unchanged; a null listener makes this throw.
        this.mListener._internalCallbackAfterTextChanged(this.mSourceId, arg0);
    }
    public interface Listener {
        void _internalCallbackAfterTextChanged(int sourceId , android.text.Editable callbackArg_0);
    }
}
