/*
 * Collects a migration code typed across up to four input boxes and hands it to a restore
 * listener. initView finds the boxes in the order of mgTokenIdList. It gives each one a
 * four-character length filter, an upper-casing filter and an alphanumeric pattern filter, and
 * registers this view as their text watcher. As a box fills, afterTextChanged moves focus onward
 * through requestNextViewFocus, which enables the restore button only once the last box is reached
 * with sixteen characters in total; shortening any box disables it again. A restore click hides
 * the error text and passes the boxes' contents, joined in list order, to the listener.
 */
package com.callalin.platform.ui.auth.guestmigration.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;
import com.callalin.platform.ui.legacy.view.NXPEditText;
import com.callalin.platform.ui.util.NXPPatternFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NXPDataRestoreView extends NUILinearLayout implements NXPEditText.NXPTextWatcher {

    /**
     * Characters per box; used both as the length filter and as the test for a full box in
     * afterTextChanged and requestNextViewFocus.
     */
    private static final int LENGTH_FILTER_SIZE = 4;
    /**
     * Total code length across all boxes (four boxes of four) required before the restore button
     * is enabled.
     */
    private static final int LENGTH_MAX_SIZE = 16;

    private View.OnClickListener closeButtonClickListener;
    private RestoreButtonClickListener restoreButtonClickListener;

    private TextView titleTextView;
    private TextView descriptionTextView;
    private Button restoreButton;
    private TextView errorDescriptionTextView;

    /**
     * The order of these ids sets the focus order and the order in which getMigrationCode joins
     * the box contents.
     */
    private List<Integer> mgTokenIdList = Arrays.asList(
            R.id.migrationCodeEditText1,
            R.id.migrationCodeEditText2,
            R.id.migrationCodeEditText3,
            R.id.migrationCodeEditText4
    );

    private List<NXPEditText> mgTokenEditTextList;

    public NXPDataRestoreView(Context context) {
        super(context);
    }

    public NXPDataRestoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDataRestoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        mgTokenEditTextList = new ArrayList<>();
        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        restoreButton = (Button) findViewById(R.id.dataRestoreCodeLoginBtn);
        if (restoreButton != null) {
            restoreButton.setOnClickListener(onSwallowClickListener);
        }

        titleTextView = (TextView) findViewById(R.id.title);
        descriptionTextView = (TextView) findViewById(R.id.descCode);

        // One filter array is shared by every box; filters run in array order, so AllCaps
        // upper-cases typed letters before the pattern filter sees them.
        InputFilter[] inputFilters = new InputFilter[]{
                new InputFilter.LengthFilter(LENGTH_FILTER_SIZE),
                new InputFilter.AllCaps(),
                new NXPPatternFilter("^[a-zA-Z0-9]+$")
        };

        for (int i = 0; i < mgTokenIdList.size(); ++i) {
            NXPEditText nxpEditText = findViewById(mgTokenIdList.get(i));
            // A missing box is logged and skipped, so positions in mgTokenEditTextList can differ
            // from positions in mgTokenIdList.
            if (nxpEditText == null) {
                ToyLog.d("mgToken TextView not found.");
                continue;
            }
            nxpEditText.setFilters(inputFilters);
            nxpEditText.setTextWatcher(this);
            mgTokenEditTextList.add(nxpEditText);
            if (i == 0) {
                nxpEditText.requestFocus();
            }
        }
        errorDescriptionTextView = (TextView) findViewById(R.id.dataRestoreErrorDescription);
    }

    /**
     * Replaces the whole filter array on each box, including the four-character limit that
     * afterTextChanged relies on; the list is created in initView, so this and getMigrationCode
     * need initView to have run first.
     */
    public void setInputFilters(InputFilter[] inputFilters) {
        for (EditText editText : mgTokenEditTextList) {
            editText.setFilters(inputFilters);
        }
    }

    public String getMigrationCode() {
        StringBuilder migrationCodeBuilder = new StringBuilder();
        for (EditText editText : mgTokenEditTextList) {
            migrationCodeBuilder.append(editText.getText());
        }
        return migrationCodeBuilder.toString();
    }

    /**
     * One listener serves both buttons and tells them apart by view id; a restore click with no
     * listener set does nothing and leaves any error text shown.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int vId = v.getId();
            if (vId == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (vId == R.id.dataRestoreCodeLoginBtn) {
                if (restoreButtonClickListener != null) {
                    setErrorDescriptionVisibility(GONE);
                    restoreButtonClickListener.onClickRestoreButton(v, getMigrationCode());
                }
            }
        }
    };

    public void setOnCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    public void setOnRestoreButtonClickListener(RestoreButtonClickListener restoreButtonClickListener) {
        this.restoreButtonClickListener = restoreButtonClickListener;
    }

    public void setTitle(CharSequence str) {
        if (titleTextView != null) {
            titleTextView.setText(str);
        }
    }

    public void setDescriptionText(CharSequence str) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(str);
        }
    }

    public void setRestoreButtonText(CharSequence str) {
        if (restoreButton != null) {
            restoreButton.setText(str);
        }
    }

    public void setRestoreButtonEnabled(boolean isEnable) {
        if (restoreButton != null) {
            restoreButton.setEnabled(isEnable);
        }
    }

    public void displayErrorText(String errorText) {
        if (!NXStringUtil.isNull(errorText) && errorDescriptionTextView != null) {
            setErrorDescriptionVisibility(VISIBLE);
            errorDescriptionTextView.setText(errorText);
        }
    }

    public void setErrorDescriptionVisibility(int visibility) {
        if (errorDescriptionTextView != null) {
            errorDescriptionTextView.setVisibility(visibility);
        }
    }

    /**
     * Example with four boxes: when box 0 fills and box 1 already holds four characters, the call
     * recurses on box 1 and focuses box 2 with the cursor at its end. When the last box fills and
     * the total is 16, the button is enabled. If the total is short, get(4) throws and the
     * exception is only logged, so focus stays put and the button stays disabled.
     */
    private void requestNextViewFocus(View v) {
        int currentTextViewIndex = mgTokenEditTextList.indexOf(v);
        ToyLog.d("current TextView index:" + currentTextViewIndex);
        if (currentTextViewIndex == -1) {
            return;
        }
        int nextIndex = currentTextViewIndex + 1;
        if (nextIndex >= mgTokenEditTextList.size() && getTokenLength() >= LENGTH_MAX_SIZE) {
            setRestoreButtonEnabled(true);
            return;
        }
        try {
            NXPEditText nextTextView = mgTokenEditTextList.get(nextIndex);
            if (nextTextView.getText().length() == LENGTH_FILTER_SIZE) {
                requestNextViewFocus(nextTextView);
            } else {
                nextTextView.requestFocus();
                nextTextView.setSelection(nextTextView.getText().length());
            }
        } catch (IndexOutOfBoundsException e) {
            ToyLog.e("exception:" + e.toString());
        }
    }

    /**
     * Sums the current character counts of all boxes; with four full boxes this gives 16.
     */
    private int getTokenLength() {
        int tokenLength = 0;
        for (int i = 0; i < mgTokenEditTextList.size(); ++i) {
            tokenLength += mgTokenEditTextList.get(i).length();
        }
        return tokenLength;
    }

    @Override
    public void beforeTextChanged(View view, CharSequence s, int start, int before, int after) {

    }

    @Override
    public void onTextChanged(View view, CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for every edit in any box: below four characters it disables the button and hides the
     * error, and at four it advances focus.
     */
    @Override
    public void afterTextChanged(View view, Editable s) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        if (textView.getText().length() < LENGTH_FILTER_SIZE) {
            setRestoreButtonEnabled(false);
            setErrorDescriptionVisibility(GONE);
        } else {
            requestNextViewFocus(view);
        }
    }

    public interface RestoreButtonClickListener {
        void onClickRestoreButton(View v, String migrationCode);
    }
}
