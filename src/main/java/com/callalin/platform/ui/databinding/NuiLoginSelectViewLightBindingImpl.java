/*
 * Concrete data binding for the login selection screen. A static table assigns each view with an
 * id a slot, mapBindings walks the inflated hierarchy into a 12-element array using that table,
 * and the private constructor reads the slots back, wrapping the two included layouts with their
 * own view bindings. There are no variables or observable fields, so the dirty flag only records
 * whether a rebind is pending, and executeBindings just clears it.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;

public class NuiLoginSelectViewLightBindingImpl extends NuiLoginSelectViewLightBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 and 1 are not listed here: they hold the root NUILoginSelectView and an inner
        // ConstraintLayout, which the constructor reads directly. Example: the view with id
        // closeBtn lands in slot 5, which the constructor passes as the closeBtn argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider_layout, 2);
        sViewsWithIds.put(R.id.login_selector_terms_policy_layout, 3);
        sViewsWithIds.put(R.id.loginSelectLayout, 4);
        sViewsWithIds.put(R.id.closeBtn, 5);
        sViewsWithIds.put(R.id.login_title_image, 6);
        sViewsWithIds.put(R.id.tvLoginTitleArea, 7);
        sViewsWithIds.put(R.id.tvMessageArea, 8);
        sViewsWithIds.put(R.id.midContainer, 9);
        sViewsWithIds.put(R.id.nexonPlayContainer, 10);
        sViewsWithIds.put(R.id.btnLoginHistory, 11);
    }
    // views
    @NonNull
    private final com.callalin.platform.ui.auth.selector.login.view.NUILoginSelectView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    private long mDirtyFlags = -1L;

    public NuiLoginSelectViewLightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is one more than the highest slot index used, which is 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private NuiLoginSelectViewLightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields, and each cast must match the view type at its slot.
        // Slots 2 and 3 are wrapped by the included layouts' bind methods only when non-null,
        // which is why those two fields are nullable.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[5]
            , (bindings[2] != null) ? com.callalin.platform.ui.databinding.NuiLoginViewHorizontalDividerLightBinding.bind((android.view.View) bindings[2]) : null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (bindings[3] != null) ? com.callalin.platform.ui.databinding.NuiCommonTermsPrivacyPolicyViewBinding.bind((android.view.View) bindings[3]) : null
            , (android.widget.ImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (com.callalin.platform.ui.auth.selector.login.view.NUILoginSelectView) bindings[0];
        // Clears the tag the binding used to locate this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);

        // Stores this binding on the root view so the library can return it later for that view.
        setRootTag(root);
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
            mDirtyFlags = 0;
        }
    }
}
