/*
 * Connects the alert layout's two text views to the alert type through a dirty-flag scheme. Bit 0
 * marks a new alert type and bit 1 marks a full refresh. setLoginHistoryAlertType and
 * invalidateAll set these bits under the object lock and request a rebind. executeBindings later
 * takes and clears the bits, then passes the current alert type to NXPLoginHistoryUIBindingAdapter
 * for both text views. mapBindings fills four view slots from the root; the divider is found by
 * id, and the other views come from the layout's binding tags.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;

public class NxpLoginHistoryAlertViewBindingImpl extends NxpLoginHistoryAlertViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The divider has no binding expression, so it is located by id and mapped to slot 3 of
        // the bindings array, which the constructor passes on as the line view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.line, 3);
    }
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public NxpLoginHistoryAlertViewBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 root ScrollView, 1 guide, 2 tvDesc, 3 line.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryAlertViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable is registered here; the alert type is a
        // plain value.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the binding tags left on the views once they are resolved; setRootTag then tags
        // the root so later bind calls on it find this binding.
        this.guide.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc.setTag(null);
        setRootTag(root);
        // Marks a full refresh, so the first executeBindings pass styles both text views even if
        // the alert type is never set and stays null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because the full-refresh bit already covers the
                // alert-type bit.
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
        if (BR.loginHistoryAlertType == variableId) {
            setLoginHistoryAlertType((NXPLoginHistoryAlertType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginHistoryAlertType(@Nullable com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType LoginHistoryAlertType) {
        this.mLoginHistoryAlertType = LoginHistoryAlertType;
        synchronized(this) {
            // Bit 0 alone is enough to pass the 0x3 test in executeBindings; for example, flags of
            // 0x1 give 0x1 & 0x3 = 0x1, which applies the new type.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginHistoryAlertType);
        // Rebinding is only requested here, so the text views change on the next binding pass, not
        // inside this setter.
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
            // The flags are copied and cleared under the lock, so a setter that runs during
            // binding sets fresh bits for the next pass instead of losing them.
            mDirtyFlags = 0;
        }
        com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType loginHistoryAlertType = mLoginHistoryAlertType;

        // 0x3 joins the alert-type bit and the full-refresh bit, so both text views are refreshed
        // together whichever one triggered the pass.
        if ((dirtyFlags & 0x3L) != 0) {
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(this.guide, loginHistoryAlertType);
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(this.tvDesc, loginHistoryAlertType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginHistoryAlertType
        flag 1 (0x2L): null
    flag mapping end*/
}
