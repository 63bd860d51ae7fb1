/*
 * Keeps the footer row's views in step with its four inputs by means of a bit mask of pending
 * changes. Each setter stores its value, sets one bit (0x1 email shown, 0x2 orientation, 0x4
 * listener, 0x8 no data) and requests a rebind. The two observable inputs are also registered in
 * slots 0 and 1, so their own value changes set the same bits through onFieldChange.
 * executeBindings takes and clears the mask under the lock, then recomputes only the view
 * properties whose inputs changed. Clicks on the email-info link arrive at
 * _internalCallbackOnClick, which forwards them to the listener held at click time.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

/**
 * Implements the Listener interface so that mCallback5 can route link clicks back to this binding.
 */
public class NxpLoginHistoryFooterRowBindingImpl extends NxpLoginHistoryFooterRowBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public NxpLoginHistoryFooterRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the layout's three bound views into an array whose indexes match the
        // casts below; no id table and no included layouts are needed here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryFooterRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observation slots used by updateRegistration: slot 0 for isEmailShown
        // and slot 1 for orientation.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared once the views are mapped, and setRootTag marks the root with this
        // binding so it can be found from the view later.
        this.clFooter.setTag(null);
        this.tvBottomDescription.setTag(null);
        this.tvShowAccountEmailInfo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        // Comes after mCallback5 is built, because the first rebind attaches that callback to the
        // link.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the bit no setter uses and stands for a full refresh; it lies inside the
                // 0x19 and 0x12 masks, so every block in executeBindings runs. Assigning rather
                // than OR-ing replaces the all-ones start value.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a value by its BR id and returns false for ids this layout does not declare, so a
        // caller can tell the value was ignored. A null for isNoData throws while being unboxed to
        // boolean.
        boolean variableSet = true;
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.onClickShowAccountEmailInfo == variableId) {
            setOnClickShowAccountEmailInfo((android.view.View.OnClickListener) variable);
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
        // Moves observation slot 0 from the previous ObservableBoolean to this one, so that later
        // set() calls on the new object mark bit 0x1 through onFieldChange.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }
    @Override
    public void setOnClickShowAccountEmailInfo(@Nullable android.view.View.OnClickListener OnClickShowAccountEmailInfo) {
        // The listener is not observed, and no block in executeBindings tests bit 0x4, because
        // _internalCallbackOnClick reads the field afresh on each click.
        this.mOnClickShowAccountEmailInfo = OnClickShowAccountEmailInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.onClickShowAccountEmailInfo);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Moves observation slot 1 to the new ObservableInt, so that later value changes mark bit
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
        // Not observed, so only this setter marks bit 0x8.
        this.mIsNoData = IsNoData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.isNoData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and returning true tells the base
        // class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only a whole-object change (BR._all, which the observable reports when its value is set)
        // marks the bit; any other field id is ignored.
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
        // Snapshotting and clearing under the lock means a change made during this pass sets bits
        // for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inputs are copied to locals once, so the whole pass works from one consistent set of
        // values.
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        android.view.View.OnClickListener onClickShowAccountEmailInfo = mOnClickShowAccountEmailInfo;
        androidx.databinding.ObservableInt orientation = mOrientation;
        boolean isNoData = mIsNoData;
        android.text.Spanned showAccountEmailInfoText = null;
        int orientationInt = 0;
        float clFooterAndroidDimenNpLoginHistoryFooterTopPaddingLandscapeClFooterAndroidDimenNpLoginHistoryFooterTopPaddingPortrait = 0;
        int isNoDataViewGONEViewGONEIntIsEmailShownViewGONEViewVISIBLE = 0;
        float clFooterAndroidDimenNpLoginHistoryFooterBottomPaddingLandscapeClFooterAndroidDimenNpLoginHistoryFooterBottomPaddingPortrait = 0;
        boolean isEmailShownGet = false;
        boolean orientationInt1 = false;
        boolean isNoDataOrIsEmailShownGet = false;

        // 0x19 is email shown (0x1), no data (0x8) and full refresh (0x10), the inputs that decide
        // the description and the link's visibility.
        if ((dirtyFlags & 0x19L) != 0) {
            if((dirtyFlags & 0x19L) != 0) {
                if(isNoData) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                // A null isEmailShown leaves the flag false.
                if (isEmailShown != null) {
                    // read isEmailShown.get()
                    isEmailShownGet = isEmailShown.get();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Built only on a full refresh; the string is read through NUILocaleManager's
            // localized context and parsed as HTML, so markup in the resource becomes styled
            // spans.
            showAccountEmailInfoText = android.text.Html.fromHtml(NUILocaleManager.localizedContext(getRoot().getContext()).getString(R.string.npres_login_history_show_account_email_info));
        }
        // 0x12 is orientation plus full refresh; a null orientation reads as 0.
        if ((dirtyFlags & 0x12L) != 0) {

                if (orientation != null) {
                    // read orientation.get()
                    orientationInt = orientation.get();
                }

                // read orientation.get() == 1
                orientationInt1 = (orientationInt) == (1);
            // Value 1 selects the _portrait paddings below, and 0, 2 or any other value selects
            // _landscape.
            if((dirtyFlags & 0x12L) != 0) {
                if(orientationInt1) {
                        dirtyFlags |= 0x140L;
                }
                else {
                        dirtyFlags |= 0xa0L;
                }
            }


                // read orientation.get() == 1 ? @dimen/np_login_history_footer_top_padding_portrait : @dimen/np_login_history_footer_top_padding_landscape
                clFooterAndroidDimenNpLoginHistoryFooterTopPaddingLandscapeClFooterAndroidDimenNpLoginHistoryFooterTopPaddingPortrait = ((orientationInt1) ? (clFooter.getResources().getDimension(R.dimen.np_login_history_footer_top_padding_portrait)) : (clFooter.getResources().getDimension(R.dimen.np_login_history_footer_top_padding_landscape)));


                // read orientation.get() == 1 ? @dimen/np_login_history_footer_bottom_padding_portrait : @dimen/np_login_history_footer_bottom_padding_landscape
                clFooterAndroidDimenNpLoginHistoryFooterBottomPaddingLandscapeClFooterAndroidDimenNpLoginHistoryFooterBottomPaddingPortrait = ((orientationInt1) ? (clFooter.getResources().getDimension(R.dimen.np_login_history_footer_bottom_padding_portrait)) : (clFooter.getResources().getDimension(R.dimen.np_login_history_footer_bottom_padding_landscape)));
        }
        // Worked cases: isNoData true gives GONE whatever the email flag; isNoData false with
        // email shown gives GONE; both false gives VISIBLE.
        if ((dirtyFlags & 0x19L) != 0) {

                // read isNoData ? true : isEmailShown.get()
                isNoDataOrIsEmailShownGet = ((isNoData) ? (true) : (isEmailShownGet));
            if((dirtyFlags & 0x19L) != 0) {
                if(isNoDataOrIsEmailShownGet) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                isNoDataViewGONEViewGONEIntIsEmailShownViewGONEViewVISIBLE = ((isNoDataOrIsEmailShownGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // Padding is applied as the float pixel size that getDimension returned.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.clFooter, clFooterAndroidDimenNpLoginHistoryFooterTopPaddingLandscapeClFooterAndroidDimenNpLoginHistoryFooterTopPaddingPortrait);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.clFooter, clFooterAndroidDimenNpLoginHistoryFooterBottomPaddingLandscapeClFooterAndroidDimenNpLoginHistoryFooterBottomPaddingPortrait);
            // The constraint adapter receives the raw orientation value, not the result of the
            // test against 1.
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setConstraintByOrientation(this.tvBottomDescription, orientationInt);
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setConstraintByOrientation(this.tvShowAccountEmailInfo, orientationInt);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The shared adapter writes the description from both flags; false marks footer use,
            // whereas the header row passes true.
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setLoginHistoryListViewDescriptionText(this.tvBottomDescription, isEmailShownGet, isNoData, false);
            this.tvShowAccountEmailInfo.setVisibility(isNoDataViewGONEViewGONEIntIsEmailShownViewGONEViewVISIBLE);
        }
        // mCallback5 never changes, so it is attached only on a full refresh, and a new listener
        // takes effect without any rebind.
        if ((dirtyFlags & 0x10L) != 0) {

            this.tvShowAccountEmailInfo.setOnClickListener(mCallback5);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvShowAccountEmailInfo, showAccountEmailInfoText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // onClickShowAccountEmailInfo
        android.view.View.OnClickListener onClickShowAccountEmailInfo = mOnClickShowAccountEmailInfo;
        // onClickShowAccountEmailInfo != null
        boolean onClickShowAccountEmailInfoJavaLangObjectNull = false;

        // With a null listener the click does nothing; sourceId is not checked because this layout
        // has one callback (id 1), and the view passed on is tvShowAccountEmailInfo rather than
        // callbackArg_0.
        onClickShowAccountEmailInfoJavaLangObjectNull = (onClickShowAccountEmailInfo) != (null);
        if (onClickShowAccountEmailInfoJavaLangObjectNull) {

            onClickShowAccountEmailInfo.onClick(tvShowAccountEmailInfo);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
