/*
 * Fills the nui_top_app_bar_data views from a NUICommonTitleBarInfo. setCommonTitleBarInfo, or
 * setVariable with BR.commonTitleBarInfo, stores the info, sets a dirty bit and requests a rebind.
 * Later, executeBindings takes and clears the dirty bits under the same lock. It then copies the
 * title, the start icon listener and the icon visibility onto the views. The constructor marks
 * everything dirty, so the first pass runs even if no info is ever set, leaving the title without
 * text and the icon invisible.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo;

/**
 * Binds the title text and the start icon (shown for a non-zero icon type, with the info's click
 * listener) of nui_top_app_bar_data.
 */
public class NuiTopAppBarDataBindingImpl extends NuiTopAppBarDataBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public NuiTopAppBarDataBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps three views from the root: index 0 is the root layout, 1 the icon and 2 the title,
        // matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NuiTopAppBarDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageButton) bindings[1]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.icon.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit, so the first executeBindings writes every view.
        invalidateAll();
    }

    /**
     * Bit 0x1 marks a changed info and bit 0x2 a full invalidation, and executeBindings reacts to
     * either through the 0x3 mask. The constructor's invalidateAll replaces the initial -1.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, replacing any pending bits with the full-invalidation bit; that
        // bit alone still passes the 0x3 test.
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
        // Returns false for any other variable id, which tells the caller this layout has no such
        // variable.
        if (BR.commonTitleBarInfo == variableId) {
            setCommonTitleBarInfo((NUICommonTitleBarInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCommonTitleBarInfo(@Nullable NUICommonTitleBarInfo CommonTitleBarInfo) {
        // Stored before the dirty bit is set, so the rebind requested below reads the new value.
        this.mCommonTitleBarInfo = CommonTitleBarInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Informs registered property callbacks; the views themselves change later, in
        // executeBindings.
        notifyPropertyChanged(BR.commonTitleBarInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because the local field count is 0: no observable fields are
        // tracked, so a field change never causes a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock means a setter that runs after this point sets a
        // fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NUICommonTitleBarInfo commonTitleBarInfo = mCommonTitleBarInfo;
        String commonTitleBarInfoTitle = null;
        NUIClickListener commonTitleBarInfoStartIconClick = null;
        // These defaults apply when the info is null: no title, no click listener, and the icon
        // invisible rather than gone, so its space stays reserved.
        int iconVisibility = View.INVISIBLE;

        if ((dirtyFlags & 0x3L) != 0) {
                if (commonTitleBarInfo != null) {
                    commonTitleBarInfoTitle = commonTitleBarInfo.getTitle();
                    commonTitleBarInfoStartIconClick = commonTitleBarInfo.getStartIconClick();
                    // For example, a start icon type of 0 gives INVISIBLE, and any other value,
                    // such as 1, gives VISIBLE.
                    iconVisibility = commonTitleBarInfo.getStartIconType() != 0 ? View.VISIBLE : View.INVISIBLE;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // A null listener here removes any listener set earlier.
            this.icon.setOnClickListener(commonTitleBarInfoStartIconClick);
            this.icon.setVisibility(iconVisibility);
            TextViewBindingAdapter.setText(this.title, commonTitleBarInfoTitle);
        }
    }
    /* flag mapping
        flag 0 (0x1L): commonTitleBarInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
