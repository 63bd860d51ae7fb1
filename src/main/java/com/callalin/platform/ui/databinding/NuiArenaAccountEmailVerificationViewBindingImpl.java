/*
 * Keeps the verify button's enabled state in step with viewModel.canVerify and shows the message
 * of viewModel.error in errorTextView. Each text change in codeEditText is forwarded to the view
 * model's codeTextChangeListener. Setters and observable callbacks only set bits in mDirtyFlags
 * and request a rebind; executeBindings later takes and clears those bits and refreshes just the
 * views whose inputs changed. The two observables sit in slots 0 and 1, and onFieldChange routes
 * their notifications back to the matching bit. Each method reads or changes mDirtyFlags only
 * inside synchronized(this).
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * Implements AfterTextChanged.Listener so that the text watcher set on codeEditText can call back
 * into _internalCallbackAfterTextChanged.
 */
public class NuiArenaAccountEmailVerificationViewBindingImpl extends NuiArenaAccountEmailVerificationViewBinding implements com.callalin.platform.ui.generated.callback.AfterTextChanged.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that carry no binding expression to slots 4–7 of the bindings array;
     * slots 0–3 are the expression-bound views, which mapBindings finds by their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so there are no child bindings to create or refresh.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.descriptionTextView, 4);
        sViewsWithIds.put(R.id.codeLayout, 5);
        sViewsWithIds.put(R.id.resendBtn, 6);
        sViewsWithIds.put(R.id.cancelClickableTextView, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * This is the single text-watcher callback, created once in the constructor and installed only
     * on a pass where bit 0x8 is set.
     */
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback16;

    public NuiArenaAccountEmailVerificationViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills an 8-slot array: the ids listed in sViewsWithIds land
        // in slots 4–7, and the tagged views land in slots 0–3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiArenaAccountEmailVerificationViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 here is the number of observable slots (canVerify and error). Each cast must match
        // the view type in the layout, or construction throws ClassCastException.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[7]
            , (android.widget.EditText) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[3]
            );
        // Clears the tags that were used to locate the expression-bound views, leaving each view's
        // tag free for other use.
        this.codeEditText.setTag(null);
        this.errorTextView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.verifyBtn.setTag(null);
        // Stores this binding on the root, so that later lookups of the binding for this view
        // return this instance.
        setRootTag(root);
        // listeners
        mCallback16 = new com.callalin.platform.ui.generated.callback.AfterTextChanged(this, 1);
        // Runs last so that the first pass sees mCallback16 and every view field already assigned.
        // It also replaces the all-ones starting value of mDirtyFlags with 0x8.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone refreshes everything, because the masks tested in executeBindings
                // (0xd, 0xe and 0x8) each include that bit.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings, the dirty flags are the only source of pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is recognised; any other id returns false so the caller can tell the
        // variable is not part of this layout. A value of the wrong type throws
        // ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountEmailVerificationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountEmailVerificationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 falls in both 0xd and 0xe, so the canVerify and error branches re-read from
            // the new model. The text watcher is left alone, because 0x4 & 0x8 is 0.
            mDirtyFlags |= 0x4L;
        }
        // Observers of this binding are notified first, and requestRebind then schedules the pass
        // that applies the new model.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls in executeBindings: 0 is canVerify
        // and 1 is error. Returning true tells the caller that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCanVerify((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelError((androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCanVerify(androidx.databinding.ObservableBoolean ViewModelCanVerify, int fieldId) {
        // ObservableBoolean reports a set() under BR._all, so only that id marks canVerify dirty;
        // any other fieldId is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelError(androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError> ViewModelError, int fieldId) {
        // The same rule applies to error: a BR._all notice sets bit 0x2, which feeds only the 0xe
        // branch.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives mid-pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean viewModelCanVerify = null;
        boolean viewModelCanVerifyGet = false;
        java.lang.String viewModelErrorGetMessage = null;
        com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountEmailVerificationViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError> viewModelError = null;
        com.callalin.platform.ui.model.NUIError viewModelErrorGet = null;

        // 0xf covers all four bits; when none is set, the view model is not read at all.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd combines canVerify, viewModel and 0x8. A canVerify change alone (0x1) refreshes
            // the button without recomputing the error text.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.canVerify
                        viewModelCanVerify = viewModel.getCanVerify();
                    }
                    // Points slot 0 at whatever observable the current model returns, so that
                    // later set() calls reach onFieldChange. With no model, null is registered.
                    updateRegistration(0, viewModelCanVerify);


                    if (viewModelCanVerify != null) {
                        // read viewModel.canVerify.get()
                        viewModelCanVerifyGet = viewModelCanVerify.get();
                    }
            }
            // 0xe combines error, viewModel and 0x8. For example, a new error (0x2) enters this
            // branch but not the 0xd one.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.getError();
                    }
                    updateRegistration(1, viewModelError);


                    if (viewModelError != null) {
                        // read viewModel.error.get()
                        viewModelErrorGet = viewModelError.get();
                    }


                    // A null anywhere along viewModel, error and the stored NUIError leaves the
                    // message null, and that null is still passed to setErrorMessage.
                    if (viewModelErrorGet != null) {
                        // read viewModel.error.get().message
                        viewModelErrorGetMessage = viewModelErrorGet.getMessage();
                    }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The watcher is installed only on a 0x8 pass, such as after invalidateAll, because it
            // does not depend on the model; it reads mViewModel afresh on each edit.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)mCallback16, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            com.callalin.platform.ui.auth.migration.arena.NUIArenaAccountMigrationBindingAdapterKt.setErrorMessage(this.errorTextView, viewModelErrorGetMessage, true);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // With no model, or no canVerify observable, the default false leaves the button
            // disabled.
            this.verifyBtn.setEnabled(viewModelCanVerifyGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackAfterTextChanged(int sourceId , android.text.Editable callbackArg_0) {
        // viewModel
        com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountEmailVerificationViewModel viewModel = mViewModel;
        // viewModel.codeTextChangeListener
        com.callalin.platform.ui.listener.NUITextViewChangeListener viewModelCodeTextChangeListener = null;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.codeTextChangeListener != null
        boolean viewModelCodeTextChangeListenerJavaLangObjectNull = false;



        // mViewModel is read at callback time, so a model swapped in by setViewModel is used even
        // before the next binding pass.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModelCodeTextChangeListener = viewModel.getCodeTextChangeListener();

            viewModelCodeTextChangeListenerJavaLangObjectNull = (viewModelCodeTextChangeListener) != (null);
            if (viewModelCodeTextChangeListenerJavaLangObjectNull) {


                // When the model or its listener is null the edit is dropped. sourceId is not
                // checked, since this is the only callback this binding creates.
                viewModelCodeTextChangeListener.onTextViewChanged(callbackArg_0);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.canVerify
        flag 1 (0x2L): viewModel.error
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
