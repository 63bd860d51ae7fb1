/*
 * Binds a user-info screen layout to its variables: a title, a display name with login type, a
 * member code, visibility values for a progress area and a login-history area, two observables for
 * the history-exposure switch and orientation, and one click listener. Each setter stores its
 * value, sets its bit in mDirtyFlags and asks for a rebind. executeBindings later copies and
 * clears those bits and pushes only the affected values into the views. Clicks on five views go
 * through small callback objects that carry numeric ids 1 to 5 back into _internalCallbackOnClick,
 * which forwards them to the current NUIClickListener.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * Implementing the callback Listener interface lets each per-view callback object created in the
 * constructor call back into this instance with its source id.
 */
public class NxpUserInfoViewBindingImpl extends com.callalin.platform.ui.databinding.NxpUserInfoViewBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because the layout includes no other binding layouts, so mapBindings has no
     * included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no binding expression to fixed slots in the bindings array, so
     * mapBindings can still find those views by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 15 to 19 sit after the tagged views in slots 0 to 14, which is why mapBindings is
        // asked for 20 slots.
        sViewsWithIds.put(R.id.backBtn, 15);
        sViewsWithIds.put(R.id.divider1, 16);
        sViewsWithIds.put(R.id.divider3, 17);
        sViewsWithIds.put(R.id.divider4, 18);
        sViewsWithIds.put(R.id.divider5, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCloseBtnCallback;
    /**
     * Each callback field is created once in the constructor and reused on every rebind, so
     * re-running the bindings never allocates new listeners.
     */
    @Nullable
    private final android.view.View.OnClickListener mLoginHistoryExposureCallback;
    @Nullable
    private final android.view.View.OnClickListener mHintCallback;
    @Nullable
    private final android.view.View.OnClickListener mDeleteLoginHistoryCallback;
    @Nullable
    private final android.view.View.OnClickListener mNpaCodeCallback;

    /**
     * Public entry point: mapBindings walks the inflated root and fills a 20-slot array, which the
     * private constructor then splits into typed view fields.
     */
    public NxpUserInfoViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * The casts assume the inflated layout puts the listed view types in these slots, otherwise a
     * ClassCastException is thrown here.
     */
    private NxpUserInfoViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 gives the number of observable fields this binding can register, which matches
        // registration ids 0 and 1 used by the two observable setters and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageButton) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageButton) bindings[2]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Switch) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Tags are cleared once the views have been found, so the views no longer carry the
        // layout's binding tags.
        this.btHint.setTag(null);
        this.btnDeleteLoginHistory.setTag(null);
        this.clProgress.setTag(null);
        this.closeBtn.setTag(null);
        this.divider2.setTag(null);
        this.loginHistoryLayout.setTag(null);
        this.loginText.setTag(null);
        this.loginTypeIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.switchLoginHistoryExposure.setTag(null);
        this.tvDeleteLoginHistory.setTag(null);
        this.tvTitle.setTag(null);
        this.tvUserNPACode.setTag(null);
        // Tags the root with this binding so the binding can later be looked up from the root
        // view.
        setRootTag(root);
        // listeners
        mCloseBtnCallback = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        mLoginHistoryExposureCallback = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 4);
        mHintCallback = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 3);
        mDeleteLoginHistoryCallback = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 5);
        mNpaCodeCallback = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        // Sets the full-refresh bit, so the first executeBindings pass writes every bound view,
        // including the localized strings and the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing replaces the all-ones value the field starts with,
                // leaving only the full-refresh bit set.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still unconsumed, meaning a setter or observable change
     * has not yet reached the views.
     */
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
     * Routes a variable id to its typed setter and returns false for an id this layout does not
     * declare, so callers can tell the variable was not applied.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.displayName == variableId) {
            setDisplayName((String) variable);
        }
        else if (BR.progressVisibility == variableId) {
            // The Integer is unboxed into an int parameter, so passing null for
            // progressVisibility, loginHistoryVisibility or loginType throws NullPointerException;
            // a value of the wrong type throws ClassCastException.
            setProgressVisibility((java.lang.Integer) variable);
        }
        else if (BR.loginHistoryVisibility == variableId) {
            setLoginHistoryVisibility((java.lang.Integer) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
        }
        else if (BR.loginType == variableId) {
            setLoginType((java.lang.Integer) variable);
        }
        else if (BR.loginHistoryExposureState == variableId) {
            setLoginHistoryExposureState((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.npaCode == variableId) {
            setNpaCode((android.text.Spanned) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the value, set its dirty bit under the lock,
     * notify observers of the property, then request a rebind that runs executeBindings later.
     */
    @Override
    public void setDisplayName(@Nullable String DisplayName) {
        this.mDisplayName = DisplayName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.displayName);
        super.requestRebind();
    }
    @Override
    public void setProgressVisibility(int ProgressVisibility) {
        this.mProgressVisibility = ProgressVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.progressVisibility);
        super.requestRebind();
    }
    @Override
    public void setLoginHistoryVisibility(int LoginHistoryVisibility) {
        this.mLoginHistoryVisibility = LoginHistoryVisibility;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.loginHistoryVisibility);
        super.requestRebind();
    }
    /**
     * The listener's bit 0x20 appears in no mask in executeBindings, so changing it updates no
     * view; the click callbacks read mOnClickListener at click time instead.
     */
    @Override
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setLoginType(int LoginType) {
        this.mLoginType = LoginType;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.loginType);
        super.requestRebind();
    }
    @Override
    public void setLoginHistoryExposureState(@Nullable androidx.databinding.ObservableBoolean LoginHistoryExposureState) {
        // Registering under id 0 moves the change subscription from any previous ObservableBoolean
        // to this one, so later changes inside it reach onFieldChange case 0.
        updateRegistration(0, LoginHistoryExposureState);
        this.mLoginHistoryExposureState = LoginHistoryExposureState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginHistoryExposureState);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setNpaCode(@Nullable android.text.Spanned NpaCode) {
        this.mNpaCode = NpaCode;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.npaCode);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        // Registration id 1 ties this ObservableInt to onFieldChange case 1, so calling set on it
        // later marks bit 0x2 without going through this setter.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    /**
     * Called for changes inside registered observables; the local field id picks which observable
     * changed, and returning true tells the caller a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoginHistoryExposureState((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginHistoryExposureState(androidx.databinding.ObservableBoolean LoginHistoryExposureState, int fieldId) {
        // Only a change of the whole observable is acted on; any other field id is ignored and
        // leaves the dirty bits untouched.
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

    /**
     * Runs the queued updates: it reads the dirty bits, computes the derived values once, then
     * applies each view update only when one of its input bits is set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter that runs during this pass sets fresh
        // bits for the next pass instead of having them wiped here.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String displayName = mDisplayName;
        int progressVisibility = mProgressVisibility;
        int loginHistoryVisibility = mLoginHistoryVisibility;
        com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
        int loginType = mLoginType;
        androidx.databinding.ObservableBoolean loginHistoryExposureState = mLoginHistoryExposureState;
        java.lang.String title = mTitle;
        android.text.Spanned npaCode = mNpaCode;
        androidx.databinding.ObservableInt orientation = mOrientation;

        java.lang.String tvDeleteLoginHistoryAndroidStringNpresLoginHistoryCheck = null;
        java.lang.String mboundView12AndroidStringNpresLoginHistoryDelete = null;
        java.lang.String mboundView6AndroidStringNpresMemberCodeLabel = null;
        boolean loginHistoryExposureStateGet = false;
        int orientationGet = 0;
        boolean OrientationInt1Boolean1 = false;
        float divider2AndroidDimenNpMyAccountInfoLoginTypeBottomMarginPortraitDivider2AndroidDimenNpMyAccountInfoLoginTypeBottomMarginLandscape = 0;
        float AndroidxDatabindingViewDataBindingSafeUnboxLoginTypeIconResourcesGetDimensionLoginTypeIconAndroidDimenNpMyAccountInfoLoginTypeTopMarginPortraitLoginTypeIconAndroidDimenNpMyAccountInfoLoginTypeTopMarginLandscape = 0;

        // The three labels are looked up only on a full refresh, through the locale-aware context,
        // so a language change shows up only after invalidateAll.
        if ((dirtyFlags & 0x200L) != 0) {

                        // read @string/npres_login_history_check
                        tvDeleteLoginHistoryAndroidStringNpresLoginHistoryCheck = com.callalin.platform.ui.util.NUILocaleManager.localizedContext(getRoot().getContext()).getString(R.string.npres_login_history_check);
                        // read @string/npres_login_history_delete
                        mboundView12AndroidStringNpresLoginHistoryDelete = com.callalin.platform.ui.util.NUILocaleManager.localizedContext(getRoot().getContext()).getString(R.string.npres_login_history_delete);
                        // read @string/npres_member_code_label
                        mboundView6AndroidStringNpresMemberCodeLabel = com.callalin.platform.ui.util.NUILocaleManager.localizedContext(getRoot().getContext()).getString(R.string.npres_member_code_label);

        }

        // A null ObservableBoolean leaves the value false, so the switch is shown unchecked.
        if (((dirtyFlags & 0x201L) != 0)) {

                    if (loginHistoryExposureState != null) {
                        // read loginHistoryExposureState.get()
                        loginHistoryExposureStateGet = loginHistoryExposureState.get();
                    }
        }
        // With a null ObservableInt the value stays 0, which is not equal to 1, so the landscape
        // margins are chosen.
        if (((dirtyFlags & 0x202L) != 0)) {

                    if (orientation != null) {
                        // read orientation.get()
                        orientationGet = orientation.get();
                    }


                        // read orientation.get() == 1
                        OrientationInt1Boolean1 = (orientationGet) == (1);
                        // For example, orientation.get() returning 1 selects the portrait bottom
                        // margin for divider2 and the portrait top margin for loginTypeIcon; any
                        // other value, such as 2, selects the landscape dimensions.
                        if((dirtyFlags & 0x202L) != 0) {
                            if(OrientationInt1Boolean1) {
                                    dirtyFlags |= 0x800L;
                                    dirtyFlags |= 0x2000L;
                            }
                            else {
                                    dirtyFlags |= 0x400L;
                                    dirtyFlags |= 0x1000L;
                            }
                        }


                        // read orientation.get() == 1 ? @dimen/np_my_account_info_login_type_bottom_margin_portrait : @dimen/np_my_account_info_login_type_bottom_margin_landscape
                        divider2AndroidDimenNpMyAccountInfoLoginTypeBottomMarginPortraitDivider2AndroidDimenNpMyAccountInfoLoginTypeBottomMarginLandscape = OrientationInt1Boolean1 ? divider2.getResources().getDimension(R.dimen.np_my_account_info_login_type_bottom_margin_portrait) : divider2.getResources().getDimension(R.dimen.np_my_account_info_login_type_bottom_margin_landscape);
                        // read orientation.get() == 1 ? @dimen/np_my_account_info_login_type_top_margin_portrait : @dimen/np_my_account_info_login_type_top_margin_landscape
                        AndroidxDatabindingViewDataBindingSafeUnboxLoginTypeIconResourcesGetDimensionLoginTypeIconAndroidDimenNpMyAccountInfoLoginTypeTopMarginPortraitLoginTypeIconAndroidDimenNpMyAccountInfoLoginTypeTopMarginLandscape = OrientationInt1Boolean1 ? loginTypeIcon.getResources().getDimension(R.dimen.np_my_account_info_login_type_top_margin_portrait) : loginTypeIcon.getResources().getDimension(R.dimen.np_my_account_info_login_type_top_margin_landscape);
        }
        // Click listeners and fixed labels are set only on a full refresh because they never
        // depend on a variable.
        if ((dirtyFlags & 0x200L) != 0) {

            this.btHint.setOnClickListener(mHintCallback);
            this.btnDeleteLoginHistory.setOnClickListener(mDeleteLoginHistoryCallback);
            this.closeBtn.setOnClickListener(mCloseBtnCallback);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, mboundView12AndroidStringNpresLoginHistoryDelete);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, mboundView6AndroidStringNpresMemberCodeLabel);
            this.switchLoginHistoryExposure.setOnClickListener(mLoginHistoryExposureCallback);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeleteLoginHistory, tvDeleteLoginHistoryAndroidStringNpresLoginHistoryCheck);
            this.tvUserNPACode.setOnClickListener(mNpaCodeCallback);
        }
        // Each mask is the full-refresh bit 0x200 OR-ed with the bits of the variables that view
        // reads, so invalidateAll always rewrites every view.
        if ((dirtyFlags & 0x208L) != 0) {

            this.clProgress.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x202L) != 0) {

            // Both margins come from the same orientation check, so divider2 and loginTypeIcon
            // always switch between portrait and landscape together.
            com.callalin.platform.ui.util.NUIBindingAdapter.setFlexibleConstraintTopMargin(this.divider2, divider2AndroidDimenNpMyAccountInfoLoginTypeBottomMarginPortraitDivider2AndroidDimenNpMyAccountInfoLoginTypeBottomMarginLandscape);
            com.callalin.platform.ui.util.NUIBindingAdapter.setFlexibleConstraintTopMargin(this.loginTypeIcon, AndroidxDatabindingViewDataBindingSafeUnboxLoginTypeIconResourcesGetDimensionLoginTypeIconAndroidDimenNpMyAccountInfoLoginTypeTopMarginPortraitLoginTypeIconAndroidDimenNpMyAccountInfoLoginTypeTopMarginLandscape);
        }
        if ((dirtyFlags & 0x210L) != 0) {

            this.loginHistoryLayout.setVisibility(loginHistoryVisibility);
        }
        // Mask 0x244 combines displayName and loginType; setting only displayName (bit 0x4)
        // refreshes this text, while the icon below with mask 0x240 is left alone.
        if ((dirtyFlags & 0x244L) != 0) {

            com.callalin.platform.ui.util.NUIBindingAdapter.setTextWithLoginType(this.loginText, loginType, displayName);
        }
        // The icon depends only on loginType, so a display name change does not reload it.
        if ((dirtyFlags & 0x240L) != 0) {

            com.callalin.platform.ui.util.NUIBindingAdapter.setAuthProviderIcon(this.loginTypeIcon, loginType);
        }
        // Uses the value read above, which is recomputed under the same mask, so the switch always
        // reflects the current ObservableBoolean state.
        if ((dirtyFlags & 0x201L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchLoginHistoryExposure, loginHistoryExposureStateGet);
        }
        if ((dirtyFlags & 0x280L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        // Mask 0x300 is npaCode's bit 0x100 plus full refresh; the Spanned text is passed as is,
        // so any spans it carries are kept.
        if ((dirtyFlags & 0x300L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserNPACode, npaCode);
        }
    }
    /**
     * Entry point for all five callback objects; sourceId selects which view the listener is told
     * about, and callbackArg_0 is not used.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // onClickListener
        com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
        // onClickListener != null
        boolean onClickListenerJavaLangObjectNull = false;



        // An id outside 1 to 5 matches no case and the click is dropped.
        switch(sourceId) {
            // A null listener makes the click do nothing, so clicks before setOnClickListener is
            // called are silently ignored.
            case 1: {
                // onClickListener != null
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    // Passes the binding's own view reference, so the listener receives the same
                    // object even when the clicked view argument differs.
                    onClickListener.onClick(this.closeBtn);
                }
                break;
            }
            case 4: {
                // onClickListener != null
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(this.switchLoginHistoryExposure);
                }
                break;
            }
            case 3: {
                // onClickListener != null
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(this.btHint);
                }
                break;
            }
            case 5: {
                // onClickListener != null
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(this.btnDeleteLoginHistory);
                }
                break;
            }
            // Id 2 belongs to the member-code text, so tapping tvUserNPACode reaches the listener
            // with that view as the argument.
            case 2: {
                // onClickListener != null
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {
                    onClickListener.onClick(this.tvUserNPACode);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginHistoryExposureState
        flag 1 (0x2L): orientation
        flag 2 (0x4L): displayName
        flag 3 (0x8L): progressVisibility
        flag 4 (0x10L): loginHistoryVisibility
        flag 5 (0x20L): onClickListener
        flag 6 (0x40L): loginType
        flag 7 (0x80L): title
        flag 8 (0x100L): npaCode
        flag 9 (0x200L): null
        flags 10-13 (0x400L-0x2000L): orientation-dependent margin choices, set only on the local copy
    flag mapping end*/
}
