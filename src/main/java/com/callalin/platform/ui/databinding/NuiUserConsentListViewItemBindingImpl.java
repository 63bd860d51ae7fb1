/*
 * Concrete binding for one consent row. Each setter stores its value, sets its bit in mDirtyFlags
 * and requests a rebind. executeBindings later snapshots and clears the bits and updates only the
 * views whose inputs changed. The switch and the external link each get a fixed callback object
 * made in the constructor, and taps route through _internalCallbackOnClick to whatever
 * mOnClickListener holds at that moment. Flag 5 (0x20) marks a full refresh and is the only bit
 * that attaches the click callbacks.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiUserConsentListViewItemBindingImpl extends NuiUserConsentListViewItemBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.subTitleView, 5);
        sViewsWithIds.put(R.id.groupView, 6);
    }
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;

    public NuiUserConsentListViewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 7-entry array that the private constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentListViewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, because no bound value here is an Observable; that is why
        // onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.Switch) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags the layout used to mark these views for mapping, so they don't remain on
        // the views.
        this.mainView.setTag(null);
        this.switchUserAgreement.setTag(null);
        this.tvDescription.setTag(null);
        this.tvExternalLink.setTag(null);
        this.tvSubTitle.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 let _internalCallbackOnClick tell the switch from the external link;
        // both objects are built once and reattached on each full refresh.
        mCallback15 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        mCallback16 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x20 is set, but every mask in executeBindings includes 0x20, so all views
                // refresh and the callbacks are attached.
                mDirtyFlags = 0x20L;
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
        // Unknown ids return false, so a caller that sets variables by id can tell this layout
        // doesn't use that one.
        boolean variableSet = true;
        if (BR.userConsentInfo == variableId) {
            setUserConsentInfo((com.callalin.platform.ui.board.NUIUserConsentListDialog.UserConsentInfo) variable);
        }
        else if (BR.linkTitle == variableId) {
            setLinkTitle((android.text.Spanned) variable);
        }
        else if (BR.isUserAgreement == variableId) {
            // An unboxing cast, so passing null for a boolean variable throws
            // NullPointerException.
            setIsUserAgreement((boolean) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.isSwitchEnabled == variableId) {
            setIsSwitchEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The value is stored before the flag is set, so the pass scheduled by requestRebind reads the
     * new value rather than updating views immediately.
     */
    public void setUserConsentInfo(@Nullable com.callalin.platform.ui.board.NUIUserConsentListDialog.UserConsentInfo UserConsentInfo) {
        this.mUserConsentInfo = UserConsentInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.userConsentInfo);
        super.requestRebind();
    }
    public void setLinkTitle(@Nullable android.text.Spanned LinkTitle) {
        this.mLinkTitle = LinkTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.linkTitle);
        super.requestRebind();
    }
    public void setIsUserAgreement(boolean IsUserAgreement) {
        this.mIsUserAgreement = IsUserAgreement;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isUserAgreement);
        super.requestRebind();
    }
    /**
     * Only flag 3 (0x8) is set, and no mask in executeBindings tests it, so a new listener changes
     * no view; taps read the field when they happen.
     */
    public void setOnClickListener(@Nullable android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    /**
     * Flag 4 (0x10) is tested through the mask 0x30, so the switch's enabled state refreshes on
     * this change or on a full refresh.
     */
    public void setIsSwitchEnabled(boolean IsSwitchEnabled) {
        this.mIsSwitchEnabled = IsSwitchEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isSwitchEnabled);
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
            // Copying and clearing in one locked step means a setter running during this pass sets
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read into locals once, so every view update in this pass uses the same set of
        // values.
        com.callalin.platform.ui.board.NUIUserConsentListDialog.UserConsentInfo userConsentInfo = mUserConsentInfo;
        android.text.Spanned linkTitle = mLinkTitle;
        boolean isUserAgreement = mIsUserAgreement;
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        boolean isSwitchEnabled = mIsSwitchEnabled;
        java.lang.String userConsentInfoSubtitle = null;
        java.lang.String userConsentInfoDescription = null;

        // Example: after only setUserConsentInfo, dirtyFlags is 0x1, and 0x1 & 0x21 is nonzero, so
        // the strings are read. Meanwhile 0x1 & 0x30, 0x24 and 0x22 are all 0, so the switch and
        // the link are left untouched.
        if ((dirtyFlags & 0x21L) != 0) {

                // A null info leaves both strings null, and that null is then bound to tvSubTitle
                // and tvDescription.
                if (userConsentInfo != null) {
                    // read userConsentInfo.subtitle
                    userConsentInfoSubtitle = userConsentInfo.getSubtitle();
                    // read userConsentInfo.description
                    userConsentInfoDescription = userConsentInfo.getDescription();
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.switchUserAgreement.setEnabled(isSwitchEnabled);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // CompoundButtonBindingAdapter.setChecked only calls setChecked when the state
            // differs, so an unchanged value triggers no check-change callbacks.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchUserAgreement, isUserAgreement);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            this.switchUserAgreement.setOnClickListener(mCallback15);
            this.tvExternalLink.setOnClickListener(mCallback16);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // Shares the 0x21 mask with the read above, so these strings are always fresh when
            // they are set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, userConsentInfoDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, userConsentInfoSubtitle);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExternalLink, linkTitle);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // source 2 is the external link, source 1 the agreement switch
        if (sourceId == 2) {
            _internalCallbackOnClick1(sourceId, callbackArg_0);
            return;
        }
        if (sourceId != 1) {
            return;
        }
        // The listener is read at tap time, so the most recently set one is used without a rebind;
        // with none set, a tap does nothing.
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        boolean onClickListenerJavaLangObjectNull = false;

        onClickListenerJavaLangObjectNull = (onClickListener) != (null);
        if (onClickListenerJavaLangObjectNull) {

            // Passes the binding's own switch field as the clicked view, so the handler can
            // compare against switchUserAgreement.
            onClickListener.onClick(switchUserAgreement);
        }
    }
    private void _internalCallbackOnClick1(int sourceId , android.view.View callbackArg_0) {
        android.view.View.OnClickListener onClickListener = mOnClickListener;
        boolean onClickListenerJavaLangObjectNull = false;

        onClickListenerJavaLangObjectNull = (onClickListener) != (null);
        if (onClickListenerJavaLangObjectNull) {

            // Passes tvExternalLink as the clicked view, which is what distinguishes a link tap
            // from a switch tap in the shared listener.
            onClickListener.onClick(tvExternalLink);
        }
    }
    /**
     * Starts with every bit set, so a pass before the constructor finishes would update
     * everything; invalidateAll then narrows it to 0x20.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userConsentInfo
        flag 1 (0x2L): linkTitle
        flag 2 (0x4L): isUserAgreement
        flag 3 (0x8L): onClickListener
        flag 4 (0x10L): isSwitchEnabled
        flag 5 (0x20L): null
    flag mapping end*/
}
