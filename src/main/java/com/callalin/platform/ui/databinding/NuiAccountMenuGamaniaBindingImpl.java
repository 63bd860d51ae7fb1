/*
 * Connects NUIAccountMenuGamaniaViewModel to the account menu views using a dirty-flag bitmask.
 * setViewModel and the two observable change callbacks set bits under the lock and request a
 * rebind. executeBindings snapshots and clears the bits, re-registers the view model's loginType
 * and isBindBeanfunAccount observables, and reads their current values. It passes those values to
 * NUIAccountMenuBindingAdapterKt helpers that set the change-account button, description text,
 * link button and login-type icon. The observables occupy local field slots 0 and 1, whose
 * notifications come back through onFieldChange.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiAccountMenuGamaniaBindingImpl extends NuiAccountMenuGamaniaBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with ids take slots 5 to 7. Slots 0 to 4 hold the root and the tag-located views
        // that receive bound values.
        sViewsWithIds.put(R.id.account_menu_top_container, 5);
        sViewsWithIds.put(R.id.account_menu_top_separator, 6);
        sViewsWithIds.put(R.id.account_menu_etc, 7);
    }

    public NuiAccountMenuGamaniaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiAccountMenuGamaniaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observable slots, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView) bindings[0]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Button) bindings[3]
            , bindings[5] != null ? NuiTopAppBarBinding.bind((android.view.View) bindings[5]) : null
            , bindings[6] != null ? NuiHorizontalDividerBinding.bind((android.view.View) bindings[6]) : null
            );
        // Clearing the tags removes the markers mapBindings used to find these views;
        // accountMenuEtc was found by id instead.
        this.accountMenuBackground.setTag(null);
        this.accountMenuChangeAccountBtn.setTag(null);
        this.accountMenuCurrentLoginType.setTag(null);
        this.accountMenuDesc.setTag(null);
        this.accountMenuLinkBeanfunAccountBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 3, which every mask in executeBindings includes, so the next pass
                // updates every view.
                mDirtyFlags = 0x8L;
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
        // Only BR.viewModel is accepted; any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            setViewModel((com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 2 marks the view model itself as replaced, which makes the next pass re-read
            // and re-register both observables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot numbers match those passed to updateRegistration in executeBindings.
                return onChangeViewModelLoginType((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelIsBindBeanfunAccount((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoginType(androidx.databinding.ObservableInt ViewModelLoginType, int fieldId) {
        // Only a whole-object notification marks the value dirty; any other field id is reported
        // as not handled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBindBeanfunAccount(androidx.databinding.ObservableBoolean ViewModelIsBindBeanfunAccount, int fieldId) {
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
            // Taking and clearing the bits under the lock means changes that arrive during the
            // pass set fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel viewModel = mViewModel;
        androidx.databinding.ObservableInt viewModelLoginType = null;
        androidx.databinding.ObservableBoolean viewModelIsBindBeanfunAccount = null;
        // These defaults of 0 and false reach the adapters when the view model or one of its
        // observables is null.
        int viewModelLoginTypeGetValue = 0;
        boolean viewModelIsBindBeanfunAccountGet = false;

        if ((dirtyFlags & 0xfL) != 0) {



                if (viewModel != null) {
                    // read viewModel.loginType
                    viewModelLoginType = viewModel.getLoginType();
                    // read viewModel.isBindBeanfunAccount
                    viewModelIsBindBeanfunAccount = viewModel.isBindBeanfunAccount();
                }
                // Registering in slots 0 and 1 makes later changes call onFieldChange. Passing
                // null drops the previous registration, so replacing the view model stops
                // listening to the old one.
                updateRegistration(0, viewModelLoginType);
                updateRegistration(1, viewModelIsBindBeanfunAccount);


                if (viewModelLoginType != null) {
                    // read viewModel.loginType.get()
                    viewModelLoginTypeGetValue = viewModelLoginType.get();
                }
                if (viewModelIsBindBeanfunAccount != null) {
                    // read viewModel.isBindBeanfunAccount.get()
                    viewModelIsBindBeanfunAccountGet = viewModelIsBindBeanfunAccount.get();
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // All three helpers take both values, so a change to either observable, the model or a
            // full invalidation runs them.
            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setChangeAccountButtonVisibility(this.accountMenuChangeAccountBtn, viewModelLoginTypeGetValue, viewModelIsBindBeanfunAccountGet);
            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setLoginTypeText(this.accountMenuDesc, viewModelLoginTypeGetValue, viewModelIsBindBeanfunAccountGet);
            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setLinkAccountButtonVisibility(this.accountMenuLinkBeanfunAccountBtn, viewModelLoginTypeGetValue, viewModelIsBindBeanfunAccountGet);
        }
        // 0xd covers flags 0, 2 and 3 but not 1. When only isBindBeanfunAccount changes (0x2), 0x2
        // & 0xd is 0, so the icon, which depends on loginType alone, is not reset.
        if ((dirtyFlags & 0xdL) != 0) {

            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setLoginTypeIcon(this.accountMenuCurrentLoginType, viewModelLoginTypeGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loginType
        flag 1 (0x2L): viewModel.isBindBeanfunAccount
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
