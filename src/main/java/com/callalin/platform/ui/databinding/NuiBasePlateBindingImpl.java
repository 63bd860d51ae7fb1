/*
 * Binds a layout whose root holds an included top app bar and a recycler, and drives the included
 * bar's bindings from its own. Refresh requests flow down to appBar: invalidateAll,
 * setLifecycleOwner and executeBindings each forward to it, and hasPendingBindings also asks it.
 * The bar is watched as local field 0, so a whole-object change in it sets bit 0x1 and schedules a
 * rebind here. The recycler is only exposed as a view, and nothing is bound to it.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * The base plate layout binds nothing itself; it runs the bindings of its included top app bar.
 */
public class NuiBasePlateBindingImpl extends NuiBasePlateBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots match the three bindings mapBindings returns. setIncludes on slot 0 says the
        // root contains the nui_top_app_bar_data include, whose binding lands in bindings[1].
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"nui_top_app_bar_data"},
            new int[] {1},
            new int[] {R.layout.nui_top_app_bar_data});
        // The recycler has no id: the layout tags it binding_2.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.ViewGroup mboundView0;

    public NuiBasePlateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NuiBasePlateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the field that onFieldChange handles as case 0, which
        // is the included bar.
        super(bindingComponent, root, 1
            , (NuiTopAppBarDataBinding) bindings[1]
            , (RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.recipeRecycler.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full refresh. The included bar is invalidated as well, so both
                // rebind in the same pass.
                mDirtyFlags = 0x2L;
        }
        appBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (appBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBar((NuiTopAppBarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBar(NuiTopAppBarDataBinding AppBar, int fieldId) {
        // Only a change to the whole bar (BR._all) sets bit 0x1. Returning true asks the base
        // class to schedule a rebind, while every other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // This layout binds nothing directly, so clearing the flags and running the bar's pending
        // bindings is the whole pass.
        executeBindingsOn(appBar);
    }
    /* flag mapping
        flag 0 (0x1L): appBar
        flag 1 (0x2L): null
    flag mapping end*/
}
