/*
 * Fills an alert layout with a title, a message and up to three controls, and routes their clicks
 * to listeners set by the caller. initView finds each child by id and attaches one shared
 * NUIClickListener to every control the layout has. At click time, that listener picks the
 * caller's listener by the clicked view's id. Any child missing from the layout stays null, and
 * the setters for it do nothing. Listener setters only store a reference, so they may be called
 * before or after initView.
 */
package com.callalin.platform.ui.legacy.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIAlertViewBase;
import com.callalin.platform.ui.base.NUIClickListener;

public class NXPFullAlertView extends NUIAlertViewBase {
    private TextView titleTextView;
    private TextView contentsTextView;
    private Button positiveButton;
    private Button negativeButton;

    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener positiveButtonClickListener;
    private View.OnClickListener negativeButtonClickListener;

    /**
     * Shared by all three controls. A click from a control with no stored listener, or from any
     * other id, does nothing.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            // The id is compared against each control's resource id in turn. At most one branch
            // matches, so each click reaches at most one caller listener.
            int viewId = view.getId();
            if(viewId == R.id.closeBtn) {
                if(closeButtonClickListener != null){
                    closeButtonClickListener.onClick(view);
                }
            } else if(viewId == R.id.fullAlertViewNegativeButton) {
                if(negativeButtonClickListener != null){
                    negativeButtonClickListener.onClick(view);
                }
            } else if(viewId == R.id.fullAlertViewPositiveButton) {
                if(positiveButtonClickListener != null){
                    positiveButtonClickListener.onClick(view);
                }
            }
        }
    };

    public NXPFullAlertView(Context context) {
        super(context);
    }

    public NXPFullAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPFullAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        contentsTextView = findViewById(R.id.fullAlertViewContentsTextView);

        positiveButton = findViewById(R.id.fullAlertViewPositiveButton);
        // Each control may be absent from the layout. A missing one gets no listener, and its
        // setters are skipped by their own null checks.
        if(positiveButton != null){
            positiveButton.setOnClickListener(onSwallowClickListener);
        }

        negativeButton = findViewById(R.id.fullAlertViewNegativeButton);
        if(negativeButton != null){
            negativeButton.setOnClickListener(onSwallowClickListener);
        }

        // Kept only as a local: the close control gets the click listener but has no text or
        // visibility setter.
        View closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn != null){
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setTitle(String title) {
        if(titleTextView != null){
            titleTextView.setText(title);
        }
    }

    @Override
    public void setMessage(String message) {
        if(contentsTextView != null){
            contentsTextView.setText(message);
        }
    }

    @Override
    public void setSpannable(Spannable spannable) {
        if(contentsTextView != null){
            contentsTextView.setText(spannable);
        }
    }

    @Override
    public void setNegativeButtonText(String text) {
        if(negativeButton != null){
            negativeButton.setText(text);
            // Setting the text also makes the button visible, so a button is shown once it has a
            // label.
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNegativeButtonClickListener(View.OnClickListener listener) {
        // Read at click time, so replacing it takes effect on the next click. Null makes the
        // button do nothing when clicked.
        this.negativeButtonClickListener = listener;
    }

    @Override
    public void setPositiveButtonText(String text) {
        if(positiveButton != null){
            positiveButton.setText(text);
            positiveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPositiveButtonClickListener(View.OnClickListener listener) {
        this.positiveButtonClickListener = listener;
    }

    /**
     * Works like the other listener setters: the close control dispatches to whatever is stored
     * when it is tapped.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        this.closeButtonClickListener = listener;
    }
}
