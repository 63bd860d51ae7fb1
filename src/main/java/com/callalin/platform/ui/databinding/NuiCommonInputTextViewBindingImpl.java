/*
 * Binds the common text input so that each finished edit of inputEditText is passed to
 * textChangeListener. The constructor builds one AfterTextChanged callback with source id 1.
 * executeBindings installs it as the edit text's watcher only on a full refresh, marked by bit
 * 0x2, which invalidateAll sets. Setting the listener sets bit 0x1 and schedules a rebind but does
 * not reinstall the watcher. On each change, _internalCallbackAfterTextChanged reads the current
 * field and forwards the Editable.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;

/**
 * Installs one after-text-changed watcher on the edit text; it hands the new text to whichever
 * textChangeListener is set when the text changes.
 */
public class NuiCommonInputTextViewBindingImpl extends NuiCommonInputTextViewBinding implements com.callalin.platform.ui.generated.callback.AfterTextChanged.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // There is no id table, so inputEditText is found by its binding tag in slot 1.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;
    // listeners
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback1;

    public NuiCommonInputTextViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NuiCommonInputTextViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[1]
            );
        this.inputEditText.setTag(null);
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Created after the views are mapped and before invalidateAll, so the callback exists when
        // the first executeBindings installs it.
        mCallback1 = new com.callalin.platform.ui.generated.callback.AfterTextChanged(this, 1);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only textChangeListener is accepted, and any other id returns false. A value of another
        // type fails the cast with ClassCastException.
        if (BR.textChangeListener == variableId) {
            setTextChangeListener((NUITextViewChangeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTextChangeListener(@Nullable NUITextViewChangeListener TextChangeListener) {
        this.mTextChangeListener = TextChangeListener;
        synchronized(this) {
            // Bit 0x1 alone does not pass the 0x2 check in executeBindings, so the rebind this
            // triggers changes no view.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the bindable property changed.
        notifyPropertyChanged(BR.textChangeListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x2L) != 0) {
            // Only the after-change callback is wired. The before-change, on-change and inverse
            // listeners are passed as null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, mCallback1, (androidx.databinding.InverseBindingListener)null);
        }
    }
    // callback impls
    public final void _internalCallbackAfterTextChanged(int sourceId , android.text.Editable callbackArg_0) {
        // Copying the field to a local means one read decides both the null check and the call. A
        // null listener drops the change, and sourceId is not checked because only one callback
        // exists.
        NUITextViewChangeListener textChangeListener = mTextChangeListener;
        if (textChangeListener != null) {
            textChangeListener.onTextViewChanged(callbackArg_0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): textChangeListener
        flag 1 (0x2L): null
    flag mapping end*/
}
