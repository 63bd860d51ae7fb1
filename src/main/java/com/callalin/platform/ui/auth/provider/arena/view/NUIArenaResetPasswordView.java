/*
 * Builds a password-reset form with a verification-code input that carries a resend button on its
 * right, new and confirm password inputs, and reset and cancel controls. initView stores the
 * views, caps the code at six characters, and gives each input a change listener. The listener
 * clears that field's error and re-runs the enable check, which needs a full six-character code
 * and two non-empty passwords. initView gives the title no text; the caller supplies it through
 * setTitle. The back button stays as the layout defines it until setBackButtonVisibility changes
 * it. The setters and getters skip missing views, except the two length getters.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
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
import com.callalin.platform.ui.legacy.view.NXRightClickableEditTextView;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NUIArenaResetPasswordView extends NUIRelativeLayout {

    /**
     * This is the cap given to the code's LengthFilter. Because the enable check requires a length
     * above 5, only a code of exactly this length enables reset.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    private TextView orCancelTextView;
    private TextView titleTextView;
    private NXRightClickableEditTextView codeInputEditView;
    private NUIInputEditView confirmPasswordInputEditView;
    private NUIInputEditView passwordInputEditView;
    private Button resetButton;

    public NUIArenaResetPasswordView(Context context) {
        super(context);
    }

    public NUIArenaResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaResetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        Context context = NUILocaleManager.localizedContext(getContext());

        // The title is stored without text; setTitle is the only place it receives text.
        titleTextView = findViewById(R.id.nexon_arena_reset_password_title);

        TextView arenaDescriptionTextView = findViewById(R.id.nexon_arena_reset_password_main_message);
        if (arenaDescriptionTextView != null) {
            arenaDescriptionTextView.setText(context.getString(R.string.npres_auth_arena_reset_password_verify_description));
        }

        // This input is an NXRightClickableEditTextView, which also carries a right-side button;
        // here that button is used to resend the code.
        codeInputEditView = findViewById(R.id.nexon_arena_reset_password_code_edit_text);
        if (codeInputEditView != null) {
            // LengthFilter rejects characters beyond six. For example, pasting a nine-character
            // code into the empty field keeps only its first six characters.
            InputFilter[] filter = new InputFilter[]{new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE)};

            codeInputEditView.setHint(context.getString(R.string.npres_auth_arena_verify_code_hint));
            codeInputEditView.setFocus();
            // The code field uses the plain text class and, unlike the two password inputs, gets
            // no transformation method.
            codeInputEditView.setInputType(InputType.TYPE_CLASS_TEXT);
            codeInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            codeInputEditView.setFilter(filter);

            // Every edit to the code clears its error and re-runs the enable check, so the button
            // turns on once the sixth character arrives.
            codeInputEditView.setListener((charSequence, start, before, count) -> {
                codeInputEditView.setErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });

            // Labels the right button as resend; its click handler comes from
            // setResendButtonListener.
            codeInputEditView.setRightButtonText(context.getString(R.string.npres_auth_arena_reset_password_resend));
        }

        passwordInputEditView = findViewById(R.id.nexon_arena_reset_password_password_edit_text);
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

        confirmPasswordInputEditView = findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);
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

        resetButton = findViewById(R.id.nexon_arena_reset_password_reset);
        if (resetButton != null) {
            resetButton.setText(context.getString(R.string.npres_auth_arena_reset));
        }

        orCancelTextView = findViewById(R.id.nexon_arena_reset_password_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(context.getString(R.string.npres_auth_arena_cancel));
        }
    }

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
     * Accepts View.VISIBLE, INVISIBLE or GONE, which lets the caller decide whether this screen
     * offers back navigation. A layout without backBtn makes this a no-op.
     */
    public void setBackButtonVisibility(int visibility) {
        ImageButton backButton = (ImageButton) findViewById(R.id.backBtn);
        if (backButton == null) {
            return;
        }
        backButton.setVisibility(visibility);
    }

    public void setResetPasswordButtonListener(NUIClickListener clickListener) {
        if (resetButton == null) {
            return;
        }
        resetButton.setOnClickListener(clickListener);
    }

    /**
     * Attaches the listener to the code input's right button rather than to a separate view, and
     * does nothing when the code input is absent.
     */
    public void setResendButtonListener(NUIClickListener clickListener) {
        if (codeInputEditView == null) {
            return;
        }
        codeInputEditView.setRightButtonListener(clickListener);
    }

    public void setCancelButtonListener(NUIClickListener clickListener) {
        if (orCancelTextView == null) {
            return;
        }
        orCancelTextView.setOnClickListener(clickListener);
    }

    public void setTitle(String title) {
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(title);
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null) {
            return null;
        }
        return passwordInputEditView.getEditable();
    }

    public Editable getConfirmPasswordTextEditable() {
        if (confirmPasswordInputEditView == null) {
            return null;
        }
        return confirmPasswordInputEditView.getEditable();
    }

    /**
     * Returns an empty string when the code input is missing; otherwise it returns the input's
     * text as a String.
     */
    public String getCodeText() {
        if (codeInputEditView == null) {
            return "";
        }
        return codeInputEditView.getText();
    }

    public void clearCode() {
        if (codeInputEditView == null) {
            return;
        }
        codeInputEditView.setText("");
    }

    /**
     * The code's change listener clears this message with an empty string on the next edit.
     */
    public void setVerificationCodeErrorMessage(String message) {
        if (codeInputEditView == null) {
            return;
        }
        codeInputEditView.setErrorMessage(message);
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
     * check recomputes it.
     */
    public void setResetPasswordButtonEnabled(boolean enabled) {
        if (resetButton == null) {
            return;
        }
        resetButton.setEnabled(enabled);
    }

    /**
     * Reads the field with no null check, so it must be called only after initView has found this
     * input.
     */
    public int getPasswordLength() {
        return passwordInputEditView.getTextLength();
    }

    public int getConfirmPasswordLength() {
        return confirmPasswordInputEditView.getTextLength();
    }

    /**
     * Enables reset only when the code is longer than 5 characters and both password fields are
     * non-empty. With the six-character cap, code lengths 0 to 5 disable it and 6 enables it. For
     * example, code 6, password 8 and confirm 8 enable it, while code 5 with the same passwords
     * disables it. Missing inputs keep it disabled, and this method does not check whether the two
     * passwords match.
     */
    private void disableButtonIfCharSequenceIsZero() {
        if (resetButton == null) {
            return;
        }
        if (codeInputEditView == null || passwordInputEditView == null || confirmPasswordInputEditView == null) {
            resetButton.setEnabled(false);
            return;
        }
        if (codeInputEditView.getTextLength() > 5 && passwordInputEditView.getTextLength() > 0 && confirmPasswordInputEditView.getTextLength() > 0) {
            resetButton.setEnabled(true);
        } else {
            resetButton.setEnabled(false);
        }
    }
}
