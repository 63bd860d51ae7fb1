/*
 * A thread row: setThread stores the thread and fills the text and icons, and a click hands the
 * stored thread to the listener. Title and date go through NUICommunityBindingAdapter, so the
 * title gets a bracketed headline and the date shows only the day. initView must run before
 * setThread, which writes to the views it finds.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.models.NUICommunityThread;

/**
 * One row of the community thread list: title, board, author, date and the icons of what the
 * thread holds. A click hands the thread to the listener.
 */
public class NUICommunityThreadItem extends NUIConstraintLayout {

    private TextView threadTitle;
    private TextView boardTitle;
    private TextView author;
    private TextView date;
    private ImageView pictureIcon;
    private ImageView mediaIcon;
    private ImageView surveyIcon;

    /**
     * The thread the next click reports; every setThread replaces it, even with null.
     */
    private NUICommunityThread thread;
    private OnClickThreadListener onClickThreadListener;

    public NUICommunityThreadItem(Context context) {
        super(context);
    }

    public NUICommunityThreadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityThreadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        threadTitle = findViewById(R.id.thread_title);
        boardTitle = findViewById(R.id.board_title);
        author = findViewById(R.id.author);
        date = findViewById(R.id.date);
        pictureIcon = findViewById(R.id.picture_icon);
        mediaIcon = findViewById(R.id.media_icon);
        surveyIcon = findViewById(R.id.survey_icon);

        setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Nothing is sent until both a thread and a listener are set.
                if (onClickThreadListener != null && thread != null) {
                    onClickThreadListener.onClickThread(thread);
                }
            }
        });
    }

    public void setOnClickThreadListener(OnClickThreadListener listener) {
        this.onClickThreadListener = listener;
    }

    public void setThread(NUICommunityThread thread) {
        this.thread = thread;
        // A null thread is stored, so clicks stop, but the views keep the last thread's content.
        if (thread == null) {
            return;
        }

        NUICommunityBindingAdapter.setThreadWithHeadline(threadTitle, thread);
        boardTitle.setText(thread.getBoardTitle());
        // A thread without a user shows an empty author.
        author.setText(thread.getUser() == null ? "" : thread.getUser().getNickname());
        NUICommunityBindingAdapter.setDateText(date, thread.getCreateDate());
        // Icons show for counts above zero: 2 pictures and 0 videos show only the picture icon.
        pictureIcon.setVisibility(thread.getPictureCount() > 0 ? VISIBLE : GONE);
        mediaIcon.setVisibility(thread.getVideoCount() > 0 ? VISIBLE : GONE);
        // valueOrNullOf maps the raw type; a type that does not resolve to SURVEY, null included,
        // hides the icon.
        surveyIcon.setVisibility(NUICommunityThread.Type.SURVEY == NUICommunityThread.Type.Companion.valueOrNullOf(thread.getThreadType()) ? VISIBLE : GONE);
    }

    public interface OnClickThreadListener {
        void onClickThread(NUICommunityThread thread);
    }
}
