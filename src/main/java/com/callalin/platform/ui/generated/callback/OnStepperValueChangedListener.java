/*
 * Forwards a NUIStepper value change to a shared Listener along with the sourceId given at
 * construction. This lets one Listener handle several steppers and tell them apart by that id.
 */
package com.callalin.platform.ui.generated.callback;

/**
 * Adapts a bound NUIStepper's value change to one shared Listener, passing along the sourceId so
 * a single listener can tell which bound stepper changed.
 */
public final class OnStepperValueChangedListener implements com.callalin.platform.ui.store.ui.view.NUIStepper.OnStepperValueChangedListener {
    final com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener.Listener mListener;
    /**
     * Fixed for each instance; the Listener receives it unchanged with every change.
     */
    final int mSourceId;
    public OnStepperValueChangedListener(com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener.Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }
    @Override
    public void onStepperValueChanged(com.callalin.platform.ui.store.ui.view.NUIStepper callbackArg_0) {
        // The stepper that changed is passed on, so the Listener can query that stepper directly.
        this.mListener._internalCallbackOnStepperValueChanged(this.mSourceId, callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnStepperValueChanged(int sourceId , com.callalin.platform.ui.store.ui.view.NUIStepper callbackArg_0);
    }
}
