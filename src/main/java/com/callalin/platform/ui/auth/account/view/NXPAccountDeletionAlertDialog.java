/*
 * Shows a confirmation dialog that lists the user's games, pairing localized texts with positive
 * and negative actions. Callers store texts, the PC and mobile lists, and button labels with
 * runnables through setters. createView then inflates a portrait or landscape layout, and initView
 * copies those stored values into the views. Either button runs its runnable and then dismisses,
 * and a back press runs the negative runnable. On a configuration change the first visible row is
 * remembered, the content view is rebuilt for the new orientation, and the list scrolls back to
 * that row.
 */
package com.callalin.platform.ui.auth.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;

/**
 * Account deletion alert dialog
 **/
public class NXPAccountDeletionAlertDialog extends NPDialogBase {
    public static final String TAG = "NXPAccountDeletionAlertDialog";

    /**
     * These texts are read only in initView, so set them before the view is created. A value set
     * later appears only once the view is rebuilt on a configuration change.
     */
    private CharSequence titleText;
    private CharSequence headerText;
    private CharSequence headerWarningText;
    private CharSequence updateIntervalText;
    private CharSequence currentPlayingGamesText;
    private CharSequence footerText;

    /**
     * Either list may be null when the view is built; PlayListAdapter skips a null list.
     */
    private List<NXPUserServiceInfo> pcPlayList = null;
    /**
     * Stored as given; PlayListAdapter copies both lists into its own list when the view is built.
     */
    private List<NXPUserServiceInfo> mobilePlayList = null;

    private Button negativeButton;
    private String negativeButtonText = null;
    /**
     * Runs before dismiss on a negative click and also on a back press. A null runnable is
     * skipped.
     */
    private Runnable negativeBtnClickRunnable;

    private Button positiveButton;
    private String positiveButtonText = null;
    private Runnable positiveBtnClickRunnable;

    /**
     * Kept in a field so onConfigurationChanged can read the current scroll position from it.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * A boxed Integer, so null means there is no saved position. It is only set in
     * onConfigurationChanged.
     */
    private Integer savedScrollPosition;

    public NXPAccountDeletionAlertDialog() {
        // Required empty public constructor
    }

    /**
     * Only the theme goes into the arguments bundle; texts, lists and runnables live only in this
     * instance's fields.
     */
    public static NXPAccountDeletionAlertDialog newInstance(Activity activity) {
        NXPAccountDeletionAlertDialog fragment = new NXPAccountDeletionAlertDialog();

        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(activity));

        fragment.setArguments(args);
        return fragment;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setHeaderText(CharSequence headerText) {
        this.headerText = headerText;
    }

    public void setHeaderWarningText(CharSequence headerWarningText) {
        this.headerWarningText = headerWarningText;
    }

    public void setUpdateIntervalText(CharSequence updateIntervalText) {
        this.updateIntervalText = updateIntervalText;
    }

    public void setCurrentPlayingGamesText(CharSequence currentPlayingGamesText) {
        this.currentPlayingGamesText = currentPlayingGamesText;
    }

    /**
     * Formats the template with the highlight text, then styles the highlight text within the
     * result. For example, template "Delete %s?" with highlight "X" gives "Delete X?", and
     * characters 7 to 8 become bold and coloured.
     */
    public void setFooterText(String templateText, String highlightText) {
        SpannableStringBuilder highlightedText = createSpannableText(highlightText, String.format(templateText, highlightText));
        footerText = highlightedText;
    }

    @Override
    public void onBackPressed() {
        // Running the negative runnable here makes a back press act as a cancel before the base
        // class handles it.
        if(negativeBtnClickRunnable != null) {
            negativeBtnClickRunnable.run();
        }
        super.onBackPressed();
    }

    private void initView(View view) {
        // layout view init
        TextView titleTextView = (TextView) view.findViewById(R.id.alert_dialog_title);
        TextView currentPlayingGamesTextView = (TextView) view.findViewById(R.id.alert_play_game_message);
        TextView updateIntervalTextView = (TextView) view.findViewById(R.id.alert_play_game_description_message);
        TextView headerTextView = (TextView) view.findViewById(R.id.alert_text_header);
        TextView headerWarningTextView = (TextView) view.findViewById(R.id.alert_text_header_warning);
        TextView footerTextView = (TextView) view.findViewById(R.id.alert_footer_message);

        RecyclerView playListView = (RecyclerView) view.findViewById(R.id.play_game_list);

        positiveButton = (Button) view.findViewById(R.id.alert_btn_positive);
        negativeButton = (Button) view.findViewById(R.id.alert_btn_negative);

        // layout args init
        if (titleTextView != null) {
            titleTextView.setText(titleText);
        }
        if (headerTextView != null) {
            headerTextView.setText(headerText);
        }
        if (headerWarningTextView != null) {
            headerWarningTextView.setText(headerWarningText);
        }
        if (currentPlayingGamesTextView != null) {
            currentPlayingGamesTextView.setText(currentPlayingGamesText);
        }
        if (updateIntervalTextView != null) {
            updateIntervalTextView.setText(updateIntervalText);
        }
        if (footerTextView != null) {
            footerTextView.setText(footerText);
        }
        // A new layout manager and a new adapter are built from the current lists each time the
        // view is created, including after rotation.
        if (playListView != null) {
            linearLayoutManager = new LinearLayoutManager(view.getContext());
            playListView.setLayoutManager(linearLayoutManager);
            // Bottom spacing after each row comes from a dimension resource, converted to whole
            // pixels.
            playListView.addItemDecoration(new ItemBottomDecoration((int) view.getContext().getResources().getDimension(R.dimen.common_item_decoration_size)));

            PlayListAdapter adapter = new PlayListAdapter(pcPlayList, mobilePlayList);
            playListView.setAdapter(adapter);

            // The saved position is not cleared after use, so later rebuilds reuse it until the
            // next configuration change overwrites it.
            if (savedScrollPosition != null) {
                linearLayoutManager.scrollToPosition(savedScrollPosition);
            }
        }

        // button init
        setPositiveButtonText(positiveButtonText);
        // Text is applied before the listeners, and each helper returns early when its button is
        // missing from the inflated layout.
        setPositiveButtonClickListener();
        setNegativeButtonText(negativeButtonText);
        setNegativeButtonClickListener();
    }

    private void setNegativeButtonText(String text) {
        if (negativeButton == null) {
            ToyLog.dd("negativeButton is null");
            return;
        }

        // A label is set only when NXStringUtil.isNotNull accepts it; otherwise the layout's own
        // button text stays.
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
        }
    }

    private void setNegativeButtonClickListener() {
        if (negativeButton == null) {
            return;
        }
        negativeButton.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // The runnable runs before dismiss, so the caller's code runs while the dialog is
                // still showing.
                if(negativeBtnClickRunnable != null) {
                    negativeBtnClickRunnable.run();
                }
                dismiss();
            }
        });
    }

    private void setPositiveButtonText(String positiveButtonText) {
        if (positiveButton == null) {
            ToyLog.dd("positiveButton is null");
            return;
        }

        if (NXStringUtil.isNotNull(positiveButtonText)) {
            positiveButton.setText(positiveButtonText);
        }
    }

    private void setPositiveButtonClickListener() {
        if (positiveButton == null) {
            return;
        }
        positiveButton.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Same order as the negative button: the caller's runnable runs first, then the
                // dialog closes.
                if(positiveBtnClickRunnable != null) {
                    positiveBtnClickRunnable.run();
                }

                dismiss();
            }
        });
    }

    private SpannableStringBuilder createSpannableText(String highLightTarget, String fullText) {
        SpannableStringBuilder spannableText = new SpannableStringBuilder(fullText);
        // indexOf returns -1 when the target is absent, which fails the check below, so the text
        // is returned without spans.
        int startIndex = fullText.indexOf(highLightTarget);
        int endIndex = startIndex + highLightTarget.length();
        int fullTextLength = fullText.length();
        // For the example "Delete X?" with "X", start is 7 and end is 8, both within the length of
        // 9, so the spans apply.
        if(startIndex >= 0 && endIndex <= fullTextLength) {
            // A fixed colour and bold style cover the same range, marking only the first
            // occurrence.
            spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6060")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableText;
    }

    public void setMobilePlayList(List<NXPUserServiceInfo> mobilePlayList) {
        this.mobilePlayList = mobilePlayList;
    }

    public void setPcPlayList(List<NXPUserServiceInfo> pcPlayList) {
        this.pcPlayList = pcPlayList;
    }

    public void setNegativeButton(String text, Runnable btnClickRunnable) {
        this.negativeButtonText = text;
        this.negativeBtnClickRunnable = btnClickRunnable;
    }

    public void setPositiveButton(String text, Runnable btnClickRunnable) {
        this.positiveButtonText = text;
        this.positiveBtnClickRunnable = btnClickRunnable;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View dialogView;
        // The layout is chosen from the orientation at creation time, so onConfigurationChanged
        // calls this again to switch layouts.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogView = inflater.inflate(R.layout.nxp_unregister_nexon_dialog_land, container, false);
        } else {
            dialogView = inflater.inflate(R.layout.nxp_unregister_nexon_dialog, container, false);
        }
        initView(dialogView);
        return dialogView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(linearLayoutManager != null) {
            // Captured before the view is rebuilt, because initView replaces linearLayoutManager
            // with a fresh one.
            savedScrollPosition = linearLayoutManager.findFirstVisibleItemPosition();
        }

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Replaces the dialog's content with a freshly inflated layout and passes no parent
            // container.
            dialog.setContentView(createView(getSupportLayoutInflater(), null));
        }
    }

    static class PlayListAdapter extends RecyclerView.Adapter<PlayGameItemViewHolder> {

        /**
         * PC entries come first, then mobile entries. The elements are copied at construction, so
         * later changes to the source lists are not shown.
         */
        private final List<NXPUserServiceInfo> playList = new ArrayList<>();

        public PlayListAdapter(List<NXPUserServiceInfo> pcPlayList, List<NXPUserServiceInfo> mobilePlayList) {
            if (pcPlayList != null) {
                playList.addAll(pcPlayList);
            }
            if (mobilePlayList != null) {
                playList.addAll(mobilePlayList);
            }
        }

        @NonNull
        @Override
        public PlayGameItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nxp_unregister_nexon_item, parent, false);
            return new PlayGameItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull PlayGameItemViewHolder holder, int position) {
            // Each row shows only the service title.
            holder.setItem(playList.get(position));
        }

        @Override
        public int getItemCount() {
            return playList.size();
        }
    }

    static class PlayGameItemViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView gameTitleTextView;

        public PlayGameItemViewHolder(@NonNull View itemView) {
            super(itemView);
            gameTitleTextView = (AppCompatTextView) itemView.findViewById(R.id.item_text_contents);
        }

        void setItem(NXPUserServiceInfo serviceInfo) {
            if(gameTitleTextView != null) {
                gameTitleTextView.setText(serviceInfo.title);
            }
        }
    }

    static class ItemBottomDecoration extends RecyclerView.ItemDecoration {
        private final int bottomHeight;
        public ItemBottomDecoration(int bottomHeight) {
            this.bottomHeight = bottomHeight;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row gets the same bottom offset, including the last one.
            outRect.bottom = bottomHeight;
        }
    }
}
