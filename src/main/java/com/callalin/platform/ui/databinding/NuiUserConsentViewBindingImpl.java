/*
 * Binds a consent popup's title, body text and cancel-button label to the views of its layout, and
 * sends clicks on its two buttons to one shared click listener. Setting either variable, through
 * setVariable or its typed setter, stores it, sets a dirty bit and requests a rebind.
 * executeBindings later reads and clears the bits under the instance lock and updates only the
 * views those bits cover. The two button listeners are created once in the constructor and
 * attached on the first full pass. Each click reads the current click listener when it happens, so
 * replacing that listener takes effect without a rebind.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse;
import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.generated.callback.OnClickListener;

public class NuiUserConsentViewBindingImpl extends NuiUserConsentViewBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Registers the views that have no binding expression: contentView goes to slot 5 and
        // scrollViewContents to slot 6, after the five bound views in slots 0 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentView, 5);
        sViewsWithIds.put(R.id.scrollViewContents, 6);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;

    public NuiUserConsentViewBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree and fills a seven-element array, which the private
        // constructor then unpacks by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the layout: slots 3 and 4 are the buttons, 0 is the root
        // ConstraintLayout, and 1 and 2 are the title and body texts.
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (Button) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (ConstraintLayout) bindings[0]
            , (ScrollView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Clears the tags that were used to find these views while mapping.
        this.btnNegative.setTag(null);
        this.btnPositive.setTag(null);
        this.mainView.setTag(null);
        this.tvContents.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new OnClickListener(this, 1);
        mCallback20 = new OnClickListener(this, 2);
        // Schedules the first pass, so the buttons get their listeners and the texts get their
        // first values.
        invalidateAll();
    }

    /**
     * Bit set of pending updates, decoded in the flag mapping at the end. It starts as all ones,
     * but invalidateAll in the constructor replaces it at once with 4.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 2 is set, yet executeBindings tests both 0x4 and 0x5, and 4 & 5 = 4. A
                // full invalidate therefore re-attaches the listeners and also rewrites all three
                // texts.
                mDirtyFlags = 4L;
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

    /**
     * Returns false for any id other than these two and leaves state unchanged. A wrongly typed
     * object throws ClassCastException in the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.consentPopupResultSet == variableId) {
            setConsentPopupResultSet((NXPGetConsentPopupResponse.ResultSet) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setConsentPopupResultSet(@Nullable com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet ConsentPopupResultSet) {
        this.mConsentPopupResultSet = ConsentPopupResultSet;
        synchronized(this) {
            // Bit 0 makes the next pass recompute the three texts from this result set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.consentPopupResultSet);
        super.requestRebind();
    }
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 1 is set, but no branch of executeBindings tests it on its own. The click
            // handlers read mOnClickListener directly when a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding was built with a local field count of 0, so no observed field can trigger a
        // rebind here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears the flags under the lock. A setter that runs during this pass
            // either lands in the snapshot or sets fresh bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse.ResultSet consentPopupResultSet = mConsentPopupResultSet;
        com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
        java.lang.String consentPopupResultContents = null;
        com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo consentPopupResultSetContentsInfo = null;
        java.lang.String consentPopupResultSetContentsInfoCancelButtonName = null;
        java.lang.String consentPopupResultSetContentsInfoTitle = null;

        // A null at any level of the chain leaves all three strings null. For example, a result
        // set with no contents_info passes null for the title, body and cancel label.
        if ((dirtyFlags & 0x5L) != 0) {



                if (consentPopupResultSet != null) {
                    // read consentPopupResultSet.contents_info
                    consentPopupResultSetContentsInfo = consentPopupResultSet.getContents_info();
                }


                if (consentPopupResultSetContentsInfo != null) {
                    // read consentPopupResultSet.contents_info.title
                    consentPopupResultSetContentsInfoTitle = consentPopupResultSetContentsInfo.getTitle();
                    // read consentPopupResultSet.contents_info.cancel_button_name
                    consentPopupResultSetContentsInfoCancelButtonName = consentPopupResultSetContentsInfo.getCancel_button_name();
                    // read consentPopupResultSet.contents_info.contents
                    consentPopupResultContents = consentPopupResultSetContentsInfo.getContents();
                }
        }
        // Listeners are attached only on a full invalidation. They look up the click listener at
        // click time, so they never need attaching again.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnNegative.setOnClickListener(mCallback19);
            this.btnPositive.setOnClickListener(mCallback20);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Only the negative button's label comes from the popup data; the positive button's
            // text is not set here.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnNegative, consentPopupResultSetContentsInfoCancelButtonName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContents, consentPopupResultContents);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, consentPopupResultSetContentsInfoTitle);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source 1 is btnNegative and source 2 is btnPositive. Both reach the same listener, which
        // must tell them apart by the view it is passed.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListenerContentsInfo = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerContentsInfoJavaLangObjectNull = false;



                onClickListenerContentsInfoJavaLangObjectNull = (onClickListenerContentsInfo) != (null);
                // A click that arrives while no listener is set is ignored.
                if (onClickListenerContentsInfoJavaLangObjectNull) {


                    onClickListenerContentsInfo.onClick(btnNegative);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListenerContentsInfo = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerContentsInfoJavaLangObjectNull = false;



                onClickListenerContentsInfoJavaLangObjectNull = (onClickListenerContentsInfo) != (null);
                if (onClickListenerContentsInfoJavaLangObjectNull) {


                    onClickListenerContentsInfo.onClick(btnPositive);
                }
                break;
            }
        }
    }

    /* flag mapping
        flag 0 (0x1L): consentPopupResultSet
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
