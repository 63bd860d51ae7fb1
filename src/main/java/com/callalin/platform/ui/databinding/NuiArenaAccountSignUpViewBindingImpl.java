/*
 * Keeps the sign-up form in step with NUIArenaSignUpViewModel through dirty flags: a new view
 * model, or a change in its canRequest or error observables, sets a bit and requests a rebind.
 * executeBindings takes and clears the bits under the lock, rereads the view model and updates
 * only what the set bits reach: the two input listeners, the create button's enabled state and the
 * error text. The included email and password inputs are contained bindings, so invalidation,
 * pending checks, the lifecycle owner and each pass carry on to them.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaSignUpViewModel;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;
import com.callalin.platform.ui.model.NUIError;

/**
 * Binds the sign-up form to its view model: both inputs report to the view model's listeners, the
 * create button follows canRequest and the error text shows the current error's message.
 */
public class NuiArenaAccountSignUpViewBindingImpl extends NuiArenaAccountSignUpViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight bound views: index 0 is the root, which includes the email and password inputs at
        // 1 and 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"nui_common_input_text_view", "nui_common_input_text_view"},
            new int[] {1, 2},
            new int[] {R.layout.nui_common_input_text_view, R.layout.nui_common_input_text_view});
        // Views with ids but no expressions, held at indexes 5 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.subTitleTextView, 5);
        sViewsWithIds.put(R.id.termsNoticeTextView, 6);
        sViewsWithIds.put(R.id.titleTextView, 7);
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public NuiArenaAccountSignUpViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and puts each view at its index in an array of eight, which
        // the constructor below casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiArenaAccountSignUpViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed fields: canRequest at local id 0 and error at 1; the
        // create button and error text are at 3 and 4.
        super(bindingComponent, root, 2
            , (Button) bindings[3]
            , (NuiCommonInputTextViewBinding) bindings[1]
            , (TextView) bindings[4]
            , (NuiCommonInputTextViewBinding) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            );
        // Tags used to find the views are cleared once the views are mapped.
        this.createBtn.setTag(null);
        this.errorTextView.setTag(null);
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        // Marks the inputs as contained, so they are bound as part of this binding's passes.
        setContainedBinding(this.emailComponent);
        setContainedBinding(this.passwordComponent);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Each bit marks a value to rebind, as the flag mapping lists; invalidateAll in the
     * constructor replaces the all-set start with the full-rebind bit.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone passes every mask in executeBindings (0xf, 0xc, 0xd, 0xe), so the next
                // pass rebinds everything.
                mDirtyFlags = 0x8L;
        }
        emailComponent.invalidateAll();
        passwordComponent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either input also counts.
        return emailComponent.hasPendingBindings() || passwordComponent.hasPendingBindings();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emailComponent.setLifecycleOwner(lifecycleOwner);
        passwordComponent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((NUIArenaSignUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NUIArenaSignUpViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 passes every mask, so a new view model rereads and rebinds all values, listeners
            // included.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-object changes mark anything; ObservableBoolean and ObservableField notify
        // with BR._all when set.
        if (fieldId != BR._all) {
            return false;
        }
        switch (localFieldId) {
            // Local id 0 is canRequest (bit 0x1) and id 1 is error (bit 0x2), matching the
            // updateRegistration calls.
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            case 1 :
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
            // Bits are read and cleared together, so a change during the pass sets new bits and
            // brings another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NUIArenaSignUpViewModel viewModel = mViewModel;
        NUITextViewChangeListener emailTextChangeListener = null;
        NUITextViewChangeListener passwordTextChangeListener = null;
        boolean canRequest = false;
        String errorMessage = null;

        // Any bit rereads the view model; with no view model the values stay null, false and null.
        if ((dirtyFlags & 0xfL) != 0) {
            ObservableBoolean viewModelCanRequest = null;
            ObservableField<NUIError> viewModelError = null;
            if (viewModel != null) {
                emailTextChangeListener = viewModel.getEmailTextChangeListener();
                passwordTextChangeListener = viewModel.getPasswordTextChangeListener();
                viewModelCanRequest = viewModel.getCanRequest();
                viewModelError = viewModel.getError();
            }
            // Observation follows the current observables, moving to new ones when the view model
            // changes and stopping for null.
            updateRegistration(0, viewModelCanRequest);
            updateRegistration(1, viewModelError);
            if (viewModelCanRequest != null) {
                canRequest = viewModelCanRequest.get();
            }
            NUIError error = viewModelError != null ? viewModelError.get() : null;
            // No error gives a null message, which clears the error text.
            if (error != null) {
                errorMessage = error.getMessage();
            }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {
            // Listeners change only with the view model (0x4) or a full rebind (0x8); a canRequest
            // or error change leaves them.
            this.emailComponent.setTextChangeListener(emailTextChangeListener);
            this.passwordComponent.setTextChangeListener(passwordTextChangeListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A canRequest change gives 0x1, which passes 0xd but not 0xe, so only the button
            // updates.
            this.createBtn.setEnabled(canRequest);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // Runs for an error change (0x2), a new view model or a full rebind.
            TextViewBindingAdapter.setText(this.errorTextView, errorMessage);
        }
        // The inputs run their own pending bindings after this one's.
        executeBindingsOn(emailComponent);
        executeBindingsOn(passwordComponent);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.canRequest
        flag 1 (0x2L): viewModel.error
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
