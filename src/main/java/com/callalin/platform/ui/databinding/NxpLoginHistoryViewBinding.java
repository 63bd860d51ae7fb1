/*
 * Gives typed access to the login history dialog layout's views plus four bindable inputs: whether
 * email info is shown, the orientation, the alert type and a click listener. The static inflate
 * and bind factories resolve the nxp_login_history_view layout and hand off to the data binding
 * runtime. The concrete binding implements the abstract setters, each of which stores its value
 * and schedules a rebind that restyles the buttons, sizes the dialog and routes clicks.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;
import com.callalin.platform.ui.base.NUIClickListener;

@SuppressWarnings("unchecked")
public abstract class NxpLoginHistoryViewBinding extends ViewDataBinding {
    /**
     * View fields are final and set once from the runtime's view array, and all are marked
     * non-null.
     */
    @NonNull
    public final Button btBack;
    @NonNull
    public final Button btCancel;
    @NonNull
    public final Button btConfirm;
    /**
     * flHistory and llButton receive no values from the binding; only their references are held.
     */
    @NonNull
    public final FrameLayout flHistory;
    @NonNull
    public final FrameLayout flProgress;
    @NonNull
    public final LinearLayout llButton;
    /**
     * Typed as ConstraintLayout; the dialog's maximum width and height are applied to it.
     */
    @NonNull
    public final ConstraintLayout llDialog;
    @NonNull
    public final TextView tvTitle;

    /**
     * Backing fields for the getters below; only the concrete setters write them, and each may be
     * null.
     */
    @Bindable
    protected ObservableBoolean mIsEmailInfoShown;
    @Bindable
    protected ObservableInt mOrientation;
    @Bindable
    protected NXPLoginHistoryAlertType mLoginHistoryAlertType;
    /**
     * Read when a click happens rather than bound to a view, so replacing it takes effect on the
     * next click without restyling anything.
     */
    @Bindable
    protected NUIClickListener mOnClickListener;
    protected NxpLoginHistoryViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btBack
        , Button btCancel
        , Button btConfirm
        , FrameLayout flHistory
        , FrameLayout flProgress
        , LinearLayout llButton
        , ConstraintLayout llDialog
        , TextView tvTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btBack = btBack;
        this.btCancel = btCancel;
        this.btConfirm = btConfirm;
        this.flHistory = flHistory;
        this.flProgress = flProgress;
        this.llButton = llButton;
        this.llDialog = llDialog;
        this.tvTitle = tvTitle;
    }
    /**
     * Implementations register for changes, so flipping the boolean later restyles the buttons.
     */
    public abstract void setIsEmailInfoShown(@Nullable ObservableBoolean isEmailInfoShown);

    @Nullable
    public ObservableBoolean getIsEmailInfoShown() {
        return mIsEmailInfoShown;
    }

    public abstract void setOrientation(@Nullable ObservableInt orientation);

    @Nullable
    public ObservableInt getOrientation() {
        return mOrientation;
    }

    /**
     * A plain value, not an observable: a new alert type is only picked up when this setter is
     * called again.
     */
    public abstract void setLoginHistoryAlertType(@Nullable NXPLoginHistoryAlertType loginHistoryAlertType);

    @Nullable
    public NXPLoginHistoryAlertType getLoginHistoryAlertType() {
        return mLoginHistoryAlertType;
    }

    public abstract void setOnClickListener(@Nullable NUIClickListener onClickListener);

    @Nullable
    public NUIClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @NonNull
    public static NxpLoginHistoryViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; root supplies layout params and, when
        // attachToRoot is true, also becomes the parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NxpLoginHistoryViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NxpLoginHistoryViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_view, root, attachToRoot, component);
    }
    @NonNull
    public static NxpLoginHistoryViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NxpLoginHistoryViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent, so the root has no layout params until it is added to one.
        return ViewDataBinding.<NxpLoginHistoryViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_view, null, false, component);
    }
    @NonNull
    public static NxpLoginHistoryViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NxpLoginHistoryViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be this layout's root; the runtime's result is cast to this type.
        return (NxpLoginHistoryViewBinding)bind(component, view, R.layout.nxp_login_history_view);
    }
}
