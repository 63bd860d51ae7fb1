/*
 * Builds a change-password form with three password inputs (current, new and confirm) plus reset
 * and cancel controls, and labels them with strings from a localized context. initView stores the
 * views in fields. Each input's change listener clears that field's error and re-runs the check
 * that enables the reset button only when all three fields are non-empty. Callers then attach
 * click listeners, read or clear text, show errors and force the button state. The setters and
 * getters skip a view the layout lacks, but the length getters read their fields without a null
 * check.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.common.NUIInputEditView;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NUIArenaChangePasswordView extends NUIRelativeLayout {

    /**
     * Cancel is a TextView used as a clickable link; it stays null if the layout has no matching
     * id, and setCancelButtonListener then does nothing.
     */
    private TextView orCancelTextView;
    /**
     * The three inputs are stored by initView and read by the enable check, which keeps the reset
     * button disabled whenever any of them is null.
     */
    private NUIInputEditView confirmPasswordInputEditView;
    private NUIInputEditView passwordInputEditView;
    private NUIInputEditView currentPasswordInputEditView;
    /**
     * Its enabled state is recomputed by the enable check after every edit, and can also be forced
     * through setResetPasswordButtonEnabled.
     */
    private Button resetButton;

    public NUIArenaChangePasswordView(Context context) {
        super(context);
    }

    public NUIArenaChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaChangePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overrides the base layout's setup hook. Each lookup is null-checked, so a layout missing an
     * id skips only that part of the setup.
     */
    @Override
    protected void initView() {

        // Every visible string is read through this context rather than getContext() directly, so
        // the text comes from whatever locale NUILocaleManager.localizedContext applies.
        Context context = NUILocaleManager.localizedContext(getContext());

        TextView arenaTitleTextView = findViewById(R.id.nexon_arena_change_password_title);
        if (arenaTitleTextView != null) {
            arenaTitleTextView.setText(context.getString(R.string.npres_auth_arena_change_password_title));
        }

        currentPasswordInputEditView = (NUIInputEditView) findViewById(R.id.nexon_arena_change_password_current_password_edit_text);
        if (currentPasswordInputEditView != null) {
            // FORCE_ASCII asks the keyboard for ASCII input, NO_EXTRACT_UI prevents the
            // full-screen landscape editor, and ACTION_DONE makes the enter key a done action. All
            // three fields use the same flags.
            currentPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            currentPasswordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            currentPasswordInputEditView.setTransformationMethod();
            currentPasswordInputEditView.setHint(context.getString(R.string.npres_auth_arena_verify_current_password_hint));
            // On every text change, this field's old error is cleared and the reset button is
            // re-evaluated from the lengths of all three fields.
            currentPasswordInputEditView.setListener((charSequence, start, before, count) -> {
                currentPasswordInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        passwordInputEditView = (NUIInputEditView) findViewById(R.id.nexon_arena_change_password_password_edit_text);
        if (passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(context.getString(R.string.npres_auth_arena_verify_new_password_hint));
            passwordInputEditView.setListener((charSequence, start, before, count) -> {
                passwordInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        confirmPasswordInputEditView = (NUIInputEditView) findViewById(R.id.nexon_arena_change_password_confirm_password_edit_text);
        if (confirmPasswordInputEditView != null) {
            // This hint is replaced a few lines below, so the confirm-password hint is the one
            // shown.
            confirmPasswordInputEditView.setHint(context.getString(R.string.npres_auth_arena_verify_new_password_hint));
            confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            confirmPasswordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordInputEditView.setTransformationMethod();
            confirmPasswordInputEditView.setHint(context.getString(R.string.npres_auth_arena_verify_new_password_confirm_hint));
            confirmPasswordInputEditView.setListener((charSequence, start, before, count) -> {
                confirmPasswordInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        resetButton = findViewById(R.id.nexon_arena_change_password_reset);
        if (resetButton != null) {
            resetButton.setText(context.getString(R.string.npres_auth_arena_reset));
        }

        orCancelTextView = findViewById(R.id.nexon_arena_change_password_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(context.getString(R.string.npres_auth_arena_cancel));
        }

        // GONE hides the back button and frees its layout space, so a listener attached through
        // setBackButtonListener has no visible button to receive clicks.
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(GONE);
        }
    }

    /**
     * Looks the close button up on each call instead of caching it. If the layout has no closeBtn,
     * this does nothing.
     */
    public void setCloseButtonListener(NUIClickListener clickListener) {
        ImageButton closeButton = (ImageButton) findViewById(R.id.closeBtn);
        if (closeButton == null) {
            return;
        }
        closeButton.setOnClickListener(clickListener);
    }

    public void setBackButtonListener(NUIClickListener clickListener) {
        ImageButton backButton = (ImageButton) findViewById(R.id.backBtn);
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(clickListener);
    }

    /**
     * Does nothing until initView has stored resetButton.
     */
    public void setResetPasswordButtonListener(NUIClickListener clickListener) {
        if (resetButton == null) {
            return;
        }
        resetButton.setOnClickListener(clickListener);
    }

    public void setCancelButtonListener(NUIClickListener clickListener) {
        if (orCancelTextView == null) {
            return;
        }
        orCancelTextView.setOnClickListener(clickListener);
    }

    /**
     * Returns null when the field is missing, so callers must check for null before reading the
     * password.
     */
    public Editable getCurrentPasswordTextEditable() {
        if (currentPasswordInputEditView == null) {
            return null;
        }
        return currentPasswordInputEditView.getEditable();
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null) {
            return null;
        }
        return passwordInputEditView.getEditable();
    }

    public Editable getConfirmPasswordTextViewTextEditable() {
        if (confirmPasswordInputEditView == null) {
            return null;
        }
        return confirmPasswordInputEditView.getEditable();
    }

    /**
     * The change listeners pass an empty string to this same path to clear the error as soon as
     * the user types.
     */
    public void setCurrentPasswordErrorMessage(String message) {
        if (currentPasswordInputEditView == null) {
            return;
        }
        currentPasswordInputEditView.setErrorMessage(message);
    }

    public void setConfirmPasswordErrorMessage(String message) {
        if (confirmPasswordInputEditView == null) {
            return;
        }
        confirmPasswordInputEditView.setErrorMessage(message);
    }

    public void setPasswordErrorMessage(String message) {
        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setErrorMessage(message);
    }

    /**
     * Empties only the current-password field; the new and confirm fields keep their text.
     */
    public void clearCurrentPasswordText() {
        if (currentPasswordInputEditView == null) {
            return;
        }
        currentPasswordInputEditView.setText("");
    }

    public void clearPasswordText() {
        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setText("");
    }

    public void clearConfirmPasswordText() {
        if (confirmPasswordInputEditView == null) {
            return;
        }
        confirmPasswordInputEditView.setText("");
    }

    /**
     * A forced state lasts only until the next edit in any of the three fields, when the enable
     * check recomputes it from the lengths.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if (resetButton != null) {
            resetButton.setEnabled(enabled);
        }
    }

    /**
     * Reads the field with no null check, so it must be called only after initView has found this
     * input.
     */
    public int getCurrentPasswordLength() {
        return currentPasswordInputEditView.getTextLength();
    }

    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }

    /**
     * Enables reset only when the current, new and confirm fields each hold at least one
     * character. For example, lengths 4, 8 and 0 disable it, while 4, 8 and 8 enable it. A missing
     * input keeps it disabled. Only lengths are compared; this method does not check whether the
     * new and confirm text match.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if (resetButton == null) {
            return;
        }
        if (currentPasswordInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null) {
            resetButton.setEnabled(false);
            return;
        }
        if (currentPasswordInputEditView.getTextLength() > 0 && passwordInputEditView.getTextLength() > 0 && confirmPasswordInputEditView.getTextLength() > 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }
}
