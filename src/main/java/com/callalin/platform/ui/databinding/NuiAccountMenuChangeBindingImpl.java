/*
 * Builds the concrete binding for nui_account_menu_change. It maps the inflated hierarchy into an
 * 11-slot array and passes each slot to the parent constructor, either cast or wrapped in its
 * include binding. No variables or observed fields are handled, so the dirty flag only records
 * that a rebind was requested, and executeBindings just clears it.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public class NuiAccountMenuChangeBindingImpl extends NuiAccountMenuChangeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slot indices in the bindings array. Slots 0 and 1, the root and a
        // ConstraintLayout, are instead filled from views found by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.account_menu_top_container, 2);
        sViewsWithIds.put(R.id.account_menu_top_separator, 3);
        sViewsWithIds.put(R.id.divider_layout, 4);
        sViewsWithIds.put(R.id.account_menu_change_terms_policy_layout, 5);
        sViewsWithIds.put(R.id.account_menu_selector_title_image, 6);
        sViewsWithIds.put(R.id.account_menu_link_account_desc, 7);
        sViewsWithIds.put(R.id.midContainer, 8);
        sViewsWithIds.put(R.id.nexonPlayContainer, 9);
        sViewsWithIds.put(R.id.btnLoginHistory, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public NuiAccountMenuChangeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the slot count, covering indices 0 through 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private NuiAccountMenuChangeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observables are registered. Include slots that come
        // back null yield null child bindings.
        super(bindingComponent, root, 0
            , (com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuChangeView) bindings[0]
            , bindings[5] != null ? NuiCommonTermsPrivacyPolicyViewBinding.bind((android.view.View) bindings[5]) : null
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , bindings[2] != null ? NuiTopAppBarBinding.bind((android.view.View) bindings[2]) : null
            , bindings[3] != null ? NuiHorizontalDividerBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.ImageButton) bindings[10]
            , bindings[4] != null ? NuiLoginViewHorizontalDividerLightBinding.bind((android.view.View) bindings[4]) : null
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            );
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.accountMenuBackground.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Requests a rebind so the first executeBindings pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Reports any variable id as set while storing nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so a pass only clears the pending flag, under the same lock that
            // invalidateAll takes.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
