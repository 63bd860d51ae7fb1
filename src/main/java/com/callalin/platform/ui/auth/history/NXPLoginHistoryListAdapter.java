/*
 * A RecyclerView adapter that lays out login histories as a header row, data rows and a footer
 * row. The constructor wraps the histories with null placeholders at the first and last positions,
 * and getItemViewType picks the row kind from the position alone. When the histories are null, one
 * middle placeholder plus the isNoData flag make that row use the empty-state layout. Each holder
 * binds its layout once when created and shares the observable orientation and email flag, so rows
 * react to changes without rebinding. Only data rows receive a history item at bind time, and the
 * footer carries the show-email click listener.
 */
package com.callalin.platform.ui.auth.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.databinding.NxpLoginHistoryDataRowBinding;
import com.callalin.platform.ui.databinding.NxpLoginHistoryFooterRowBinding;
import com.callalin.platform.ui.databinding.NxpLoginHistoryHeaderRowBinding;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NXPLoginHistoryListAdapter extends RecyclerView.Adapter<NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder> {
    private final Context context;
    private final ObservableInt orientation;
    private final ObservableBoolean isEmailShown;
    private final List<NXPToyLoginHistory> historyList;
    private final int VIEWTYPE_HEADER = 0;
    private final int VIEWTYPE_FOOTER = 1;
    private final int VIEWTYPE_DATA = 2;
    /**
     * Read when the footer holder is created, so it must be set before the footer row is first
     * created to take effect.
     */
    private NUIClickListener onSwallowClickShowEmailListener;
    /**
     * Fixed in the constructor; true only when the histories passed in are null.
     */
    private boolean isNoData = false; // no history data
    public NXPLoginHistoryListAdapter(Context context, List<NXPToyLoginHistory> histories, ObservableInt orientation,  ObservableBoolean isEmailShown) {
        this.context = context;
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
        // Example: three histories give five entries, with the header at 0, data at 1 to 3 and the
        // footer at 4. Null histories give three entries: header, empty placeholder and footer.
        historyList = new ArrayList<>();
        historyList.add(null); // header Position
        if(histories == null) {
            historyList.add(null); // 데이터가 없을 경우 추가
            isNoData = true;
        } else {
            historyList.addAll(histories);
        }
        // An empty but non-null list gives just two entries, header and footer, with no
        // empty-state row.
        historyList.add(null); // footer Position

    }

    @Override
    public LoginHistoryRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case VIEWTYPE_HEADER:
                return new HeaderRowViewHolder(inflater.inflate(R.layout.nxp_login_history_header_row, parent, false));
            case VIEWTYPE_FOOTER:
                return new FooterRowViewHolder(inflater.inflate(R.layout.nxp_login_history_footer_row, parent, false));
            default:
                // Every middle row uses the same layout choice, since isNoData covers the whole
                // list.
                if(isNoData) {
                    return new EmptyHistoryRowViewHolder(inflater.inflate(R.layout.nxp_login_history_empty_row, parent, false));
                } else {
                    return new HistoryDataRowViewHolder(inflater.inflate(R.layout.nxp_login_history_data_row, parent, false));
                }
        }
    }

    @Override
    public void onBindViewHolder(LoginHistoryRowViewHolder holder, int position) {
        // Header, footer and empty rows are fully bound when created; data rows index the list by
        // position directly, as the header placeholder already offsets it by one.
        if(holder instanceof HistoryDataRowViewHolder) {
            NXPToyLoginHistory loginHistory = historyList.get(position);
            HistoryDataRowViewHolder dataRowViewHolder = (HistoryDataRowViewHolder)holder;
            dataRowViewHolder.initView(loginHistory);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind depends only on position: first is the header, last is the footer, and
        // everything between is data.
        if(position == 0) {
            return VIEWTYPE_HEADER;
        }
        else if(position  == getItemCount() - 1) {
            return VIEWTYPE_FOOTER;
        } else {
            return VIEWTYPE_DATA;
        }
    }

    public void setOnSwallowClickShowEmailListener(NUIClickListener onSwallowClickShowEmailListener) {
        this.onSwallowClickShowEmailListener = onSwallowClickShowEmailListener;
    }

    /**
     * setBinding runs inside this constructor, before any subclass field initializers, so
     * subclasses must not give their binding fields initial values or the bound result would be
     * overwritten.
     */
    protected static abstract class LoginHistoryRowViewHolder extends RecyclerView.ViewHolder {
        public LoginHistoryRowViewHolder(View itemView) {
            super(itemView);
            setBinding();
        }
        public abstract void setBinding();
    }
    public class HeaderRowViewHolder extends LoginHistoryRowViewHolder {

        public HeaderRowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            NxpLoginHistoryHeaderRowBinding headerBinder = DataBindingUtil.bind(itemView);
            if(headerBinder != null) {
                headerBinder.setOrientation(orientation);
                headerBinder.setIsEmailShown(isEmailShown);
                // Passed as a plain boolean, so the header keeps the value it had when the row was
                // created.
                headerBinder.setIsNoData(isNoData);
            }
        }
    }

    public class FooterRowViewHolder extends LoginHistoryRowViewHolder {
        public FooterRowViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void setBinding() {
            NxpLoginHistoryFooterRowBinding footerBinder = DataBindingUtil.bind(itemView);

            if(footerBinder != null) {
                footerBinder.setOrientation(orientation);
                footerBinder.setIsEmailShown(isEmailShown);
                footerBinder.setIsNoData(isNoData);
                // Here the show-email listener is wired into the footer's account-info control.
                footerBinder.setOnClickShowAccountEmailInfo(onSwallowClickShowEmailListener);
            }
        }
    }

    public class HistoryDataRowViewHolder extends LoginHistoryRowViewHolder {
        /**
         * Assigned by setBinding during the super constructor; it has no initializer so that the
         * assignment survives.
         */
        private NxpLoginHistoryDataRowBinding rowBinding;
        public HistoryDataRowViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void setBinding() {
            rowBinding = DataBindingUtil.bind(itemView);
            if(rowBinding != null) {
                rowBinding.setOrientation(orientation);
                rowBinding.setIsEmailShown(isEmailShown);

            }
        }
        /**
         * Called from onBindViewHolder on each reuse, swapping only the history item; orientation
         * and the email flag stay bound from creation.
         */
        public void initView(NXPToyLoginHistory nxpToyLoginHistory) {
            rowBinding.setLoginHistory(nxpToyLoginHistory);
        }
    }

    public class EmptyHistoryRowViewHolder extends LoginHistoryRowViewHolder {
        public EmptyHistoryRowViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setBinding() {
            // Bound with no variables, since the empty-state row takes no shared state.
            DataBindingUtil.bind(itemView);
        }
    }

}
