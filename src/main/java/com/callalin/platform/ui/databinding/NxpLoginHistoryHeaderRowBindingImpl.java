/*
 * Keeps the header row's views in step with three inputs through a bit mask: 0x1 email shown, 0x2
 * orientation, 0x4 no data and 0x8 full refresh. The setters store a value, set its bit and
 * request a rebind, and the two observable inputs also set their bits through onFieldChange when
 * their values change. executeBindings clears the mask and redoes only the affected work.
 * Orientation picks the header line margin and the header padding, the email flag shows or hides
 * the email column, all three inputs feed the header title, and the three column titles are loaded
 * only on a full refresh.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NxpLoginHistoryHeaderRowBindingImpl extends NxpLoginHistoryHeaderRowBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // llDataInfo is located by its id and stored at index 7 of the bindings array, after the
        // views at indexes 0 to 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llDataInfo, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryHeaderRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array, covering indexes 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryHeaderRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observation slots: 0 for isEmailShown and 1 for orientation; the casts take views out
        // of the bindings array by index.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.headerLine.setTag(null);
        this.llHeader.setTag(null);
        // The root ConstraintLayout has no public field, so it is kept here privately.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDate.setTag(null);
        this.tvEmail.setTag(null);
        this.tvHeader.setTag(null);
        this.tvType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit; it lies inside every mask tested in
                // executeBindings, so the first pass sets every view property.
                mDirtyFlags = 0x8L;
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
        // There is no click variable in this layout, so only three ids are accepted and any other
        // id returns false; a null for isNoData throws while being unboxed.
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.isNoData == variableId) {
            setIsNoData((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Moves observation slot 0 to the new ObservableBoolean, so its later set() calls mark bit
        // 0x1.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Moves observation slot 1 to the new ObservableInt, so its later value changes mark bit
        // 0x2.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }
    @Override
    public void setIsNoData(boolean IsNoData) {
        // Not observed; only this setter marks bit 0x4.
        this.mIsNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isNoData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only whole-object changes (BR._all) mark the bit; any other field id is ignored and
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock leaves changes made during this pass for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        androidx.databinding.ObservableInt orientation = mOrientation;
        boolean isNoData = mIsNoData;
        float headerLineAndroidDimenNpLoginHistoryListHeaderlineTopMargin = 0;
        float llHeaderAndroidDimenNpLoginHistoryListHeaderTopPadding = 0;
        java.lang.String tvTypeAndroidStringNpLoginHistoryVerificationType = null;
        int isEmailShownGetViewVISIBLEViewGONE = 0;
        boolean isEmailShownGet = false;
        boolean orientationInt1 = false;
        java.lang.String tvEmailAndroidStringNpLoginHistoryEmailInfo = null;
        java.lang.String tvDateAndroidStringNpLoginHistoryLastAccessDate = null;

        // 0xd covers email shown, no data and full refresh, the inputs that feed the header title;
        // a null isEmailShown reads as false.
        if ((dirtyFlags & 0xdL) != 0) {


                if (isEmailShown != null) {
                    // read isEmailShown.get()
                    isEmailShownGet = isEmailShown.get();
                }
            // The narrower 0x9 mask skips the email column visibility when only isNoData changed,
            // because that visibility depends on the email flag alone.
            if((dirtyFlags & 0x9L) != 0) {
                if(isEmailShownGet) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x9L) != 0) {

                    // read isEmailShown.get() ? View.VISIBLE : View.GONE
                    isEmailShownGetViewVISIBLEViewGONE = ((isEmailShownGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // The three column titles are read through NUILocaleManager's localized context only on a
        // full refresh, so picking up a new locale needs invalidateAll.
        if ((dirtyFlags & 0x8L) != 0) {

            tvEmailAndroidStringNpLoginHistoryEmailInfo = NUILocaleManager.localizedContext(getRoot().getContext()).getString(R.string.npres_login_history_email_info);
            tvDateAndroidStringNpLoginHistoryLastAccessDate = NUILocaleManager.localizedContext(getRoot().getContext()).getString(R.string.npres_login_history_last_access_date);
            tvTypeAndroidStringNpLoginHistoryVerificationType = NUILocaleManager.localizedContext(getRoot().getContext()).getString(R.string.npres_login_history_verification_type);
        }
        // 0xa is orientation plus full refresh; a null orientation counts as 0, so only the value
        // 1 picks the _portrait dimensions.
        if ((dirtyFlags & 0xaL) != 0) {


                    // read orientation.get() == 1
                    orientationInt1 = ((orientation != null) ? (orientation.get()) : (0)) == (1);
            if((dirtyFlags & 0xaL) != 0) {
                if(orientationInt1) {
                        dirtyFlags |= 0xa0L;
                }
                else {
                        dirtyFlags |= 0x50L;
                }
            }


                // read orientation.get() == 1 ? @dimen/np_login_history_list_headerline_top_margin_portrait : @dimen/np_login_history_list_headerline_top_margin_landscape
                headerLineAndroidDimenNpLoginHistoryListHeaderlineTopMargin = ((orientationInt1) ? (headerLine.getResources().getDimension(R.dimen.np_login_history_list_headerline_top_margin_portrait)) : (headerLine.getResources().getDimension(R.dimen.np_login_history_list_headerline_top_margin_landscape)));


                // read orientation.get() == 1 ? @dimen/np_login_history_list_header_top_padding_portrait : @dimen/np_login_history_list_header_top_padding_landscape
                llHeaderAndroidDimenNpLoginHistoryListHeaderTopPadding = ((orientationInt1) ? (llHeader.getResources().getDimension(R.dimen.np_login_history_list_header_top_padding_portrait)) : (llHeader.getResources().getDimension(R.dimen.np_login_history_list_header_top_padding_landscape)));
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Both values are the float pixel sizes from getDimension chosen above.
            com.callalin.platform.ui.util.NUIBindingAdapter.setFlexibleLinearTopMargin(this.headerLine, headerLineAndroidDimenNpLoginHistoryListHeaderlineTopMargin);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.llHeader, llHeaderAndroidDimenNpLoginHistoryListHeaderTopPadding);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, tvDateAndroidStringNpLoginHistoryLastAccessDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmail, tvEmailAndroidStringNpLoginHistoryEmailInfo);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvType, tvTypeAndroidStringNpLoginHistoryVerificationType);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // An email flag of true gives VISIBLE, and false or a null observable gives GONE.
            this.tvEmail.setVisibility(isEmailShownGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The same adapter as the footer writes the title, with true marking header use.
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setLoginHistoryListViewDescriptionText(this.tvHeader, isEmailShownGet, isNoData, true);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
