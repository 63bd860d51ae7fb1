/*
 * Binds the login history dialog, turning four inputs into view state and routing clicks on four
 * views to one listener. Setters and observable changes set bits in mDirtyFlags (0x1 email-info
 * flag, 0x2 orientation, 0x4 alert type, 0x8 listener, 0x10 full refresh) and request a rebind;
 * executeBindings takes the bits under the lock and runs only the steps whose mask matches. A full
 * refresh sets the title and attaches the click callbacks, the email flag and alert type restyle
 * the three buttons, and orientation picks portrait or landscape sizes. Clicks arrive through
 * _internalCallbackOnClick, which reads the listener current at that moment.
 */
package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUIBindingAdapter;

public class NxpLoginHistoryViewBindingImpl extends NxpLoginHistoryViewBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // flHistory and llButton have ids but no bound values, so they are found by id and placed
        // in slots 7 and 8 of the view array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flHistory, 7);
        sViewsWithIds.put(R.id.llButton, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback4;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    @NonNull
    private final android.view.View.OnClickListener mCallback3;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public NxpLoginHistoryViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills nine slots: 0 the root, 1 llDialog, 2 tvTitle, 3 to 5 the back, cancel
        // and confirm buttons, 6 flProgress, and 7 and 8 the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 watches the email-info ObservableBoolean and slot 1 the
        // orientation ObservableInt.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Tags are cleared only on views located by tag; flHistory and llButton, found by id, are
        // left as they are.
        this.btBack.setTag(null);
        this.btCancel.setTag(null);
        this.btConfirm.setTag(null);
        this.flProgress.setTag(null);
        this.llDialog.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x10 so the first pass runs every step, including attaching the callbacks and
        // setting the title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone is enough: each mask tested in executeBindings (0x15, 0x10 and 0x12)
                // includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit counts, including 0x8 from a listener change that no view step
            // reads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false; a value of the wrong type for a known id fails the cast with
        // ClassCastException.
        if (BR.isEmailInfoShown == variableId) {
            setIsEmailInfoShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.loginHistoryAlertType == variableId) {
            setLoginHistoryAlertType((com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((com.callalin.platform.ui.base.NUIClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsEmailInfoShown(@Nullable ObservableBoolean IsEmailInfoShown) {
        // Moves the change listener to the new ObservableBoolean, so a later set on it marks bit
        // 0x1 through onFieldChange.
        updateRegistration(0, IsEmailInfoShown);
        this.mIsEmailInfoShown = IsEmailInfoShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailInfoShown);
        super.requestRebind();
    }
    public void setOrientation(@Nullable ObservableInt Orientation) {
        // Registers the ObservableInt in slot 1, which case 1 in onFieldChange handles.
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }
    public void setLoginHistoryAlertType(@Nullable com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType LoginHistoryAlertType) {
        // No registration: the alert type is not observable, so only calling this setter again
        // restyles the buttons.
        this.mLoginHistoryAlertType = LoginHistoryAlertType;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loginHistoryAlertType);
        super.requestRebind();
    }
    public void setOnClickListener(@Nullable com.callalin.platform.ui.base.NUIClickListener OnClickListener) {
        // Bit 0x8 is in none of the masks in executeBindings; the callbacks read mOnClickListener
        // when a click happens, so the new listener is used without rebinding any view.
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 the email flag, 1 the orientation.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailInfoShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailInfoShown(androidx.databinding.ObservableBoolean IsEmailInfoShown, int fieldId) {
        // ObservableBoolean.set notifies with BR._all, the only id acted on; returning true asks
        // the runtime to rebind.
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
        // Taking and zeroing the bits under the lock means a change that arrives during this pass
        // sets new bits for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean isEmailInfoShown = mIsEmailInfoShown;
        boolean isNxpStringsLoginHistoryEmailShown = false;
        androidx.databinding.ObservableInt orientation = mOrientation;
        java.lang.String NxpStringsLoginHistoryCheck = null;
        float maxTitleTopMarginalCalc7 = 0f;
        float maxModalHeight = 0f;
        float maxModalWidth = 0f;
        float minTitleWidth = 0f;
        com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType loginHistoryAlertType = mLoginHistoryAlertType;
        com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
        int orientationGet = 0;
        boolean portrait = false;

        // Mask 0x15 covers the email flag, the alert type and a full refresh; a null
        // ObservableBoolean leaves the flag false.
        if ((dirtyFlags & 0x15L) != 0) {

                    if (isEmailInfoShown != null) {
                        // read isEmailInfoShown.get()
                        isNxpStringsLoginHistoryEmailShown = isEmailInfoShown.get();
                    }
        }
        // The title string is resolved only on a full refresh, through the locale-adjusted context
        // of the root view, so it is not re-read when other inputs change.
        if ((dirtyFlags & 0x10L) != 0) {

                    // read @string/npres_login_history_check
                    NxpStringsLoginHistoryCheck = com.callalin.platform.ui.util.NUILocaleManager.localizedContext(getRoot().getContext()).getString(R.string.npres_login_history_check);
        }
        // Mask 0x12 covers an orientation change or a full refresh. A null orientation reads as 0
        // and, like any value except 1, selects the landscape dimensions.
        if ((dirtyFlags & 0x12L) != 0) {

                    // read orientation != null ? orientation.get() : 0
                    orientationGet = (orientation != null) ? orientation.get() : 0;


                    // orientation value 1 means portrait
                    portrait = (orientationGet == 1);
            if((dirtyFlags & 0x12L) != 0) {
                if(portrait) {
                        dirtyFlags |= 0x1540L;
                }
                else {
                        dirtyFlags |= 0xaa0L;
                }
            }


                    // read portrait ? @dimen/np_login_history_dialog_title_top_margin_portrait : @dimen/np_login_history_dialog_title_top_margin_landscape
                    maxTitleTopMarginalCalc7 = portrait ? (float) tvTitle.getResources().getDimension(R.dimen.np_login_history_dialog_title_top_margin_portrait) : (float) tvTitle.getResources().getDimension(R.dimen.np_login_history_dialog_title_top_margin_landscape);
                    // read portrait ? @dimen/np_login_history_dialog_max_height_portrait : @dimen/np_login_history_dialog_max_height_landscape
                    maxModalHeight = portrait ? (float) llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_height_portrait) : (float) llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_height_landscape);
                    // read portrait ? @dimen/np_login_history_dialog_max_width_portrait : @dimen/np_login_history_dialog_max_width_landscape
                    maxModalWidth = portrait ? (float) llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait) : (float) llDialog.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape);
                    // read portrait ? @dimen/np_login_history_dialog_max_width_portrait : @dimen/np_login_history_dialog_max_width_landscape
                    minTitleWidth = portrait ? (float) tvTitle.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_portrait) : (float) tvTitle.getResources().getDimension(R.dimen.np_login_history_dialog_max_width_landscape);
        }
        // Callbacks and title text are applied only on a full refresh; the callback objects stay
        // the same for the life of the binding.
        if ((dirtyFlags & 0x10L) != 0) {

            this.btBack.setOnClickListener(mCallback1);
            this.btCancel.setOnClickListener(mCallback2);
            this.btConfirm.setOnClickListener(mCallback3);
            // The progress frame also gets a callback, source id 4, so taps on it reach the same
            // listener.
            this.flProgress.setOnClickListener(mCallback4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, NxpStringsLoginHistoryCheck);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // All three buttons get the same alert type and email flag; the adapter receives a
            // null alert type if none has been set.
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btBack, loginHistoryAlertType, isNxpStringsLoginHistoryEmailShown);
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btCancel, loginHistoryAlertType, isNxpStringsLoginHistoryEmailShown);
            com.callalin.platform.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setButtonAttribute(this.btConfirm, loginHistoryAlertType, isNxpStringsLoginHistoryEmailShown);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // The size caps go on llDialog while the top margin and minimum width go on tvTitle,
            // all from the same portrait choice.
            NUIBindingAdapter.setFlexibleConstraintMaxSize(this.llDialog, maxModalWidth, maxModalHeight);
            NUIBindingAdapter.setFlexibleConstraintTopMargin(this.tvTitle, maxTitleTopMarginalCalc7);
            // The title's minimum width is read from the same max-width dimension as the dialog,
            // so in portrait both come from np_login_history_dialog_max_width_portrait, resolved
            // through tvTitle's resources.
            NUIBindingAdapter.setFlexibleMinWidth(this.tvTitle, minTitleWidth);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case does nothing when no listener is set and passes the binding's own view field
        // rather than callbackArg_0; for source 4 that view is flProgress.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;



                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    onClickListener.onClick(btBack);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;



                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    onClickListener.onClick(btCancel);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;



                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    onClickListener.onClick(btConfirm);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                com.callalin.platform.ui.base.NUIClickListener onClickListener = mOnClickListener;
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;



                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    onClickListener.onClick(flProgress);
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
