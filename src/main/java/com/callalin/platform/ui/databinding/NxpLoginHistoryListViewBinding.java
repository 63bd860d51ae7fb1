/*
 * Gives typed access to the nxp_login_history_list_view layout: the rvLoginHistory list and one
 * bindable ObservableInt orientation. Instances come from the inflate or bind factories, which
 * resolve the layout id and hand off to the data binding runtime to build the concrete binding for
 * that layout. Callers then set orientation so the concrete binding can size the list.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;

@SuppressWarnings("unchecked")
public abstract class NxpLoginHistoryListViewBinding extends ViewDataBinding {
    /**
     * Final and non-null; assigned once from the view array the runtime collected.
     */
    @NonNull
    public final RecyclerView rvLoginHistory;

    /**
     * Backing field for the getter; only the subclass setter writes it, and it may be null.
     */
    @Bindable
    protected ObservableInt mOrientation;
    protected NxpLoginHistoryListViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView rvLoginHistory
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvLoginHistory = rvLoginHistory;
    }
    /**
     * Implementations store the value and schedule a rebind; null is accepted.
     */
    public abstract void setOrientation(@Nullable ObservableInt orientation);

    @Nullable
    public ObservableInt getOrientation() {
        return mOrientation;
    }

    @NonNull
    public static NxpLoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent; with attachToRoot false, root only
        // supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NxpLoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NxpLoginHistoryListViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_list_view, root, attachToRoot, component);
    }
    @NonNull
    public static NxpLoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NxpLoginHistoryListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the returned root view has no layout params until it is added to
        // one.
        return ViewDataBinding.<NxpLoginHistoryListViewBinding>inflateInternal(inflater, R.layout.nxp_login_history_list_view, null, false, component);
    }
    @NonNull
    public static NxpLoginHistoryListViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NxpLoginHistoryListViewBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of this layout; the runtime's result is cast to this type.
        return (NxpLoginHistoryListViewBinding)bind(component, view, R.layout.nxp_login_history_list_view);
    }
}
