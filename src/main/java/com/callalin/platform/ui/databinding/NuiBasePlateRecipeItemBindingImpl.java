/*
 * Binds the recipe item layout, which has no variables and no bound expressions. The constructor
 * maps only the root view, using one slot and an empty id table, clears its tag and marks
 * everything dirty. executeBindings then just clears the dirty bits, so hasPendingBindings turns
 * false after the first pass and stays false until invalidateAll.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.callalin.platform.ui.R;

/**
 * The nui_base_plate_recipe_item layout binds no expressions: binding only maps its views.
 */
public class NuiBasePlateRecipeItemBindingImpl extends NuiBasePlateRecipeItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // An empty id table means no view inside the item is looked up, so the root in slot 0 is
        // the only binding.
        sViewsWithIds = new android.util.SparseIntArray();
    }
    // views
    @NonNull
    private final android.view.View mboundView0;

    public NuiBasePlateRecipeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private NuiBasePlateRecipeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1L;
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
            return variableSet;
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
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
