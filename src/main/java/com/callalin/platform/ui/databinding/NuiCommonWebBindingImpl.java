/*
 * Binds the web dialog layout, whose only expression sets toolbar's visibility from hasTitleBar.
 * Setting hasTitleBar marks bit 0x1 and a full refresh marks bit 0x2. executeBindings applies the
 * visibility when either bit is set, using mask 0x3. toolbar is found by its binding tag in slot
 * 1, and the other four views are found by id in slots 2 to 5.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * Binds the title bar's visibility to hasTitleBar: gone only when it is false.
 */
public class NuiCommonWebBindingImpl extends NuiCommonWebBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.backBtn, 2);
        sViewsWithIds.put(R.id.closeBtn, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.webViewContainer, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public NuiCommonWebBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private NuiCommonWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the base constructor, so toolbar takes slot 1 even though it
        // is listed fourth.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[1]
            , (FrameLayout) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tag that located toolbar, leaving the tag free.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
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
        // Any other id returns false, and a value that is not a Boolean fails the cast.
        if (BR.hasTitleBar == variableId) {
            setHasTitleBar((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value, marks bit 0x1 and notifies observers. The toolbar changes only when the
     * scheduled executeBindings runs.
     */
    public void setHasTitleBar(@Nullable Boolean HasTitleBar) {
        this.mHasTitleBar = HasTitleBar;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.hasTitleBar);
        super.requestRebind();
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
        // safeUnbox turns null into false, so this value alone cannot tell null from false, and
        // the next check reads mHasTitleBar itself.
        boolean hasTitleBar = ViewDataBinding.safeUnbox(mHasTitleBar);
        // This default applies only when neither bit is set, and in that case setVisibility is
        // never reached.
        int toolbarVisibility = View.GONE;

        // For example, after setHasTitleBar(false) the bits are 0x1, 0x1 & 0x3 is nonzero, and the
        // result is GONE. With null or true the result is VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
                // A missing value counts as true, as the web info's default does.
                toolbarVisibility = (mHasTitleBar == null || hasTitleBar) ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            this.toolbar.setVisibility(toolbarVisibility);
        }
    }
    /* flag mapping
        flag 0 (0x1L): hasTitleBar
        flag 1 (0x2L): null
    flag mapping end*/
}
