/*
 * A layout that shows login-history entries in a RecyclerView. The constructors only inflate the
 * binding; the root is attached and a list adapter built in initView, which setLoginHistories
 * calls with each new list. Each call builds a new adapter from the current histories,
 * orientation, email-shown flag and click listener. The constructors that take an AttributeSet
 * leave orientation, flag and listener null.
 */
package com.callalin.platform.ui.auth.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryListAdapter;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.databinding.NxpLoginHistoryListViewBinding;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NXPLoginHistoryListView extends NUIConstraintLayout {
    public static String TAG = "NXPLoginHistoryDetailView";

    private NxpLoginHistoryListViewBinding binding;
    private ObservableInt orientation;
    private ObservableBoolean isEmailShown;
    private NUIClickListener onSwallowClickShowEmailListener;
    private List<NXPToyLoginHistory> histories = new ArrayList<>();

    public NXPLoginHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBinding(context, null);
    }

    public NXPLoginHistoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBinding(context, null);
    }

    public NXPLoginHistoryListView(Context context, ObservableInt orientation, ObservableBoolean isEmailShown, NUIClickListener onSwallowClickShowEmailListener) {
        super(context);
        setBinding(context, orientation);
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
        this.onSwallowClickShowEmailListener = onSwallowClickShowEmailListener;
    }

    private void setBinding(Context context, ObservableInt orientation) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_list_view, null ,false);
        // The orientation may be null here when built from XML; setOrientation can supply it
        // later.
        binding.setOrientation(orientation);
    }

    public NxpLoginHistoryListViewBinding getBinding() {
        return this.binding;
    }

    @Override
    protected void initView() {
        NXPLoginHistoryListAdapter adapter = new NXPLoginHistoryListAdapter(getContext(), histories, orientation, isEmailShown);

        RecyclerView.ItemAnimator itemAnimator = binding.rvLoginHistory.getItemAnimator();
        // Change animations are turned off so an item that is rebound updates in place without the
        // change animation.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        adapter.setOnSwallowClickShowEmailListener(onSwallowClickShowEmailListener);
        binding.rvLoginHistory.setAdapter(adapter);
        // The root is added only while it has no parent, so later calls do not add it again.
        if (binding.getRoot().getParent() == null) {
            this.addView(binding.getRoot());
        }
    }

    /**
     * The list is kept by reference and the whole view rebuilt with a new adapter.
     */
    public void setLoginHistories(List<NXPToyLoginHistory> histories) {
        this.histories = histories;
        initView();
    }

    /**
     * Updates the binding and the field used by the next initView; an adapter already set is not
     * given the new value.
     */
    public void setOrientation(ObservableInt orientation) {
        this.orientation = orientation;
        this.getBinding().setOrientation(orientation);
    }


}
