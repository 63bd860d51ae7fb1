/*
 * Concrete binding for the consent-list screen. It maps the inflated view tree into an index
 * array, hands the entries to the base class fields and registers the included top app bar as a
 * child binding. Dirty state lives in the long mDirtyFlags: invalidateAll and child change
 * notifications set bits, and executeBindings clears them and forwards work to the title binding.
 * This layout has no bound variables of its own, so each pass only reaches the title bar.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiUserConsentListViewBindingImpl extends NuiUserConsentListViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots are mapped; slot 0, the root, includes nui_top_app_bar_data, and that
        // include's binding lands in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"nui_top_app_bar_data"},
            new int[] {2},
            new int[] {R.layout.nui_top_app_bar_data});
        // Views with ids but no expressions: the divider goes to slot 1 and the RecyclerView to
        // slot 3, matching the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_consent_list_top_seperator, 1);
        sViewsWithIds.put(R.id.recyclerViewConsentList, 3);
    }

    public NuiUserConsentListViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills a 4-entry array, which the private constructor
        // unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentListViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, the title binding being local field 0; slot
        // 1 holds a raw View, so it is wrapped in a divider binding only when present.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[2]
            , (bindings[1] != null) ? com.callalin.platform.ui.databinding.NuiHorizontalDividerBinding.bind((android.view.View) bindings[1]) : null
            );
        this.mainView.setTag(null);
        // Makes the title bar a child binding, so its changes reach onFieldChange as local field 0
        // and it executes together with this one.
        setContainedBinding(this.userConsentListTitle);

        setRootTag(root);
        // Runs after all fields are set, so the first scheduled pass sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 (0x2) is read by no expression, but setting it keeps hasPendingBindings
                // true until the next executeBindings.
                mDirtyFlags = 0x2L;
        }
        userConsentListTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the title bar counts as pending for this screen as well.
        if (userConsentListTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner, so anything it observes follows this screen's lifecycle.
        userConsentListTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUserConsentListTitle((com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserConsentListTitle(com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding UserConsentListTitle, int fieldId) {
        // Only a whole-object change (BR._all) of the title sets flag 0 and returns true; any
        // other field id is ignored.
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
            // Flags are cleared under the lock before the child runs, so a change raised during
            // that call sets fresh bits for the next pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(userConsentListTitle);
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userConsentListTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
