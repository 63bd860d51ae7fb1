/*
 * Builds the initial account menu binding over an existing view tree. A static table maps seven
 * view ids to array slots, mapBindings fills an eight-slot array from the root, and the private
 * constructor casts each slot into the base class fields, wrapping the two included layouts in
 * their own binding types. The layout declares no variables and no observable fields, so the
 * rebind cycle only sets the dirty flag and clears it again.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public class NuiAccountMenuInitialBindingImpl extends NuiAccountMenuInitialBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.account_menu_top_container, 1);
        sViewsWithIds.put(R.id.account_menu_top_separator, 2);
        sViewsWithIds.put(R.id.account_menu_current_login_type, 3);
        sViewsWithIds.put(R.id.account_menu_desc, 4);
        sViewsWithIds.put(R.id.account_menu_etc, 5);
        sViewsWithIds.put(R.id.account_menu_etc_link_account_btn, 6);
        sViewsWithIds.put(R.id.account_menu_sign_out_btn, 7);
    }

    public NuiAccountMenuInitialBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover the seven mapped ids plus slot 0, which the id table does not fill and
        // which supplies the background view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiAccountMenuInitialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuInitialView) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (bindings[1] != null) ? NuiTopAppBarBinding.bind((android.view.View) bindings[1]) : null
            , (bindings[2] != null) ? NuiHorizontalDividerBinding.bind((android.view.View) bindings[2]) : null
            );
        // Clears the tag that located the background view during mapping, then setRootTag stores
        // this binding on the root so a later lookup on that view returns it.
        this.accountMenuBackground.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pass through executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the single flag this binding uses; any nonzero value means a rebind is
                // pending.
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
        // With no variables declared, every id is accepted, the value is dropped, and true is
        // returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so a change never
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no bound expressions to apply, so the pass only clears the flag, which
            // makes hasPendingBindings return false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
