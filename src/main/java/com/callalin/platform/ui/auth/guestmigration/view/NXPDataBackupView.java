/*
 * Wraps a layout that shows a migration token and its expiry date for backup, with a close button
 * whose clicks are forwarded to a listener supplied by the caller. initView looks up the child
 * views once and caches them in fields, and the setters and getMgTokenText then read or write
 * those cached views. Each accessor checks its view for null, so a layout without that id, or a
 * call before initView has run, has no effect.
 */
package com.callalin.platform.ui.auth.guestmigration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;

public class NXPDataBackupView extends NUILinearLayout {

    private View.OnClickListener closeButtonClickListener;
    private TextView titleTextView;
    private TextView descriptionCodeTextView;
    private TextView mgTokenTextView;
    private TextView expirationDateTextView;

    public NXPDataBackupView(Context context) {
        super(context);
    }

    public NXPDataBackupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDataBackupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the cached text views by id; any id absent from the inflated layout leaves its field
     * null, which the setters tolerate.
     */
    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        descriptionCodeTextView = (TextView) findViewById(R.id.descCode);
        mgTokenTextView = (TextView) findViewById(R.id.mgToken);
        expirationDateTextView = (TextView) findViewById(R.id.expirationDate);

        // INVISIBLE rather than GONE hides the back button while keeping its space in the layout.
        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            // The listener field is read at click time, so setOnCloseButtonClickListener may be
            // called before or after initView; until one is set, clicks do nothing.
            closeBtn.setOnClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    if (closeButtonClickListener != null) {
                        closeButtonClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    public void setTitleTextView(CharSequence str) {
        if(titleTextView != null) {
            titleTextView.setText(str);
        }
    }

    public void setDescriptionCodeText(CharSequence str) {
        if(descriptionCodeTextView != null) {
            descriptionCodeTextView.setText(str);
        }
    }

    public void setMgTokenText(CharSequence str) {
        if(mgTokenTextView != null) {
            mgTokenTextView.setText(str);
        }
    }

    public void setMgTokenTextVisibility(int visibility) {
        if(mgTokenTextView != null) {
            mgTokenTextView.setVisibility(visibility);
        }
    }

    public void setExpirationDateText(CharSequence str) {
        if(expirationDateTextView != null) {
            expirationDateTextView.setText(str);
        }
    }

    /**
     * Callers get an empty string rather than null when the token view is missing from the layout.
     */
    public CharSequence getMgTokenText() {
        return mgTokenTextView == null ? "" : mgTokenTextView.getText();
    }
}
