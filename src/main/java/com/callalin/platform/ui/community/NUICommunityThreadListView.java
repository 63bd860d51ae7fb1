/*
 * Shows a titled vertical list of community threads and reports taps on them through one callback.
 * initView looks up the title and recycler views and attaches an inner adapter. setThreads copies
 * the given list into that adapter, and each item view the adapter creates routes its click
 * through notifyOnClickThread to the listener given to setThreadListener. If a view is missing
 * from the layout, or initView has not run yet, the setters do nothing because the view and
 * adapter fields stay null.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityThread;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityThreadListView extends NUIConstraintLayout implements NUICommunityContentView {

    private TextView titleView;
    private ThreadListAdapter adapter;

    /**
     * Kotlin function type, so Java callers invoke it and ignore the Unit result; while it is
     * null, taps are dropped.
     */
    private Function1<? super NUICommunityThread, Unit> threadListener;

    public NUICommunityThreadListView(Context context) {
        super(context);
    }

    public NUICommunityThreadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityThreadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        // Without a recycler_view in the layout the adapter field stays null, and setThreads and
        // setScreenOrientation then do nothing.
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            ThreadListAdapter adapter = new ThreadListAdapter();
            recyclerView.setAdapter(adapter);
            this.adapter = adapter;
        }
    }


    public void setThreadListener(Function1<? super NUICommunityThread, Unit> threadListener) {
        this.threadListener = threadListener;
    }

    /**
     * Every item view holds this as a method reference that reads the field on each tap, so a
     * listener replaced later also receives taps from rows created earlier.
     */
    private void notifyOnClickThread(NUICommunityThread thread) {
        if (threadListener != null) {
            threadListener.invoke(thread);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setThreads(List<NUICommunityThread> threads) {
        if (adapter != null) {
            adapter.setThreads(threads);
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (adapter != null) {
            adapter.setOrientation(orientation);
        }
    }

    class ThreadListAdapter extends RecyclerView.Adapter<ThreadItemViewHolder> {

        /**
         * The adapter keeps its own list, so later changes to the caller's list are not shown
         * until setThreads is called again.
         */
        private final List<NUICommunityThread> threads = new ArrayList<>();
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        /**
         * Null just empties the list; in both cases the whole data set is reported changed, so
         * every visible row is bound again.
         */
        void setThreads(List<NUICommunityThread> threads) {
            this.threads.clear();

            if (threads != null) {
                this.threads.addAll(threads);
            }

            notifyDataSetChanged();
        }

        void setOrientation(int orientation) {
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
        }

        /**
         * Returns null for out-of-range positions instead of throwing, and onBindViewHolder passes
         * that null on to the item.
         */
        private NUICommunityThread getThread(int position) {
            if (position >= 0 && position < threads.size()) {
                return threads.get(position);
            }

            return null;
        }

        @Override
        public ThreadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of the inflated layout must be an NUICommunityThreadItem or the cast fails;
            // attachToRoot is false so that RecyclerView attaches the view itself.
            NUICommunityThreadItem itemView = (NUICommunityThreadItem) LayoutInflater.from(getContext())
                    .inflate(R.layout.nui_community_thread_item_light, parent, false);

            itemView.setOnClickThreadListener(NUICommunityThreadListView.this::notifyOnClickThread);

            return new ThreadItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ThreadItemViewHolder holder, int position) {
            NUICommunityThread thread = getThread(position);
            holder.setThread(thread);
        }

        @Override
        public int getItemCount() {
            return threads.size();
        }
    }

    public static class ThreadItemViewHolder extends RecyclerView.ViewHolder {

        public ThreadItemViewHolder(NUICommunityThreadItem itemView) {
            super(itemView);
        }

        public void setThread(NUICommunityThread thread) {
            ((NUICommunityThreadItem) itemView).setThread(thread);
        }
    }
}
