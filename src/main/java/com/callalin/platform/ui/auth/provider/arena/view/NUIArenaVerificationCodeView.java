/*
 * Builds the screen where the user enters a six-character verification code, with a resend action
 * on the input's right-side button. initView localizes the texts, caps input at six characters,
 * hides the back button and installs a text listener. That listener clears the error, enables
 * verify only at full length and hides the soft keyboard once the sixth character arrives. Setters
 * let the owner attach close, cancel, verify and resend handlers, read or clear the code, and show
 * an error in a separate message area.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.legacy.view.NXRightClickableEditTextView;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NUIArenaVerificationCodeView extends NUIRelativeLayout {

    /**
     * Code length that drives the input LengthFilter, the keyboard-hide check and the verify
     * button rule, so changing it changes all three together.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    private NXRightClickableEditTextView codeInputTextView;
    private TextView errorMessageTextView;
    private Button verifyButton;
    private TextView orCancelTextView;

    public NUIArenaVerificationCodeView(Context context) {
        super(context);
    }

    public NUIArenaVerificationCodeView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public NUIArenaVerificationCodeView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    protected void initView() {
        Context context = NUILocaleManager.localizedContext(getContext());

        TextView mainTitleTextView = findViewById(R.id.nexon_arena_verify_code_title);
        if (mainTitleTextView != null) {
            mainTitleTextView.setText(context.getString(R.string.npres_auth_arena_email_verify_title));
        }

        TextView messageTextView = findViewById(R.id.nexon_arena_verify_code_main_message);
        if (messageTextView != null) {
            messageTextView.setText(context.getString(R.string.npres_auth_arena_reset_password_verify_description));
        }

        codeInputTextView = findViewById(R.id.nexon_arena_verify_code_code_edit_text);
        if (codeInputTextView != null) {
            // The LengthFilter rejects characters past the sixth, so the ">
            // INPUT_FILTER_MAX_LENGTH_CODE - 1" checks below are met only at exactly six
            // characters.
            InputFilter[] inputFilters = {new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE)};

            codeInputTextView.setHint(context.getString(R.string.npres_auth_arena_verify_code_hint));
            codeInputTextView.setFocus();
            // Plain text class, so letters can be typed as well as digits.
            codeInputTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            codeInputTextView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
            codeInputTextView.setFilter(inputFilters);
            codeInputTextView.setListener((s, start, before, count) -> {
                setCodeErrorMessage("");
                disableButtonIfCharSequenceIsZero(s);
                // hide the keyboard once the full code has been entered
                if (s.length() > INPUT_FILTER_MAX_LENGTH_CODE - 1) {
                    // The view's own context is enough here because only a system service is
                    // needed; the null and instanceof checks let the hide step be skipped quietly.
                    Context _context = getContext();
                    if (_context != null) {
                        Object obj = _context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // hideSoftInputFromWindow with this view's window token and flags 0 closes
                        // the keyboard for the window that holds this layout.
                        if (obj instanceof InputMethodManager) {
                            ((InputMethodManager) obj).hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }
                }
            });
            // The right-side button carries the resend label; its click handler is attached later
            // through setResendButtonListener.
            codeInputTextView.setRightButtonText(context.getString(R.string.npres_auth_arena_reset_password_resend));
        }

        // Errors go to this separate message area rather than to the input field, unlike on the
        // send-code screen.
        errorMessageTextView = findViewById(R.id.tvMessageArea);

        verifyButton = findViewById(R.id.nexon_arena_verify_code_verify);
        if (verifyButton != null) {
            verifyButton.setText(context.getString(R.string.npres_auth_arena_email_verify));
        }

        orCancelTextView = findViewById(R.id.nexon_arena_verify_code_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(context.getString(R.string.npres_auth_arena_cancel));
        }

        // Back is hidden on this screen, and this class offers no setter for its listener.
        ImageButton backButtonViewGroup = findViewById(R.id.backBtn);
        if (backButtonViewGroup != null) {
            backButtonViewGroup.setVisibility(View.GONE);
        }
    }

    public void setCloseButtonListener(NUIClickListener listener) {
        ImageButton btnClose = findViewById(R.id.closeBtn);
        if (btnClose == null)
            return;

        btnClose.setOnClickListener(listener);
    }

    public void setCancelButtonListener(NUIClickListener listener) {
        if (orCancelTextView == null)
            return;

        orCancelTextView.setOnClickListener(listener);
    }

    public void setVerifyCodeButtonListener(NUIClickListener listener) {
        if (verifyButton == null)
            return;

        verifyButton.setOnClickListener(listener);
    }

    public void setResendButtonListener(NUIClickListener listener) {
        if (codeInputTextView == null)
            return;

        codeInputTextView.setRightButtonListener(listener);
    }

    /**
     * Returns an empty string when the field is absent, where getIdText on the send-code screen
     * returns null.
     */
    public String getVerificationCodeText() {
        if (codeInputTextView == null)
            return "";

        return codeInputTextView.getText();
    }

    /**
     * Empties the field so that a new code can be typed.
     */
    public void clearCode() {
        if (codeInputTextView == null)
            return;

        codeInputTextView.setText("");
    }

    public void setCodeErrorMessage(String errorMessage) {
        if (errorMessageTextView == null)
            return;

        errorMessageTextView.setText(errorMessage);
    }

    /**
     * Sets the state directly; the next text change recomputes it from the code length.
     */
    public void setVerifyButtonEnabled(boolean isEnabled) {
        if (verifyButton != null) {
            verifyButton.setEnabled(isEnabled);
        }
    }

    /**
     * Verify is enabled only at the full code length: five characters give 5 > 5, which is false,
     * so it stays disabled; six characters give 6 > 5, which enables it.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence s) {
        if (verifyButton == null)
            return;

        if (s.length() > INPUT_FILTER_MAX_LENGTH_CODE - 1) {
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setEnabled(false);
        }
    }
}
