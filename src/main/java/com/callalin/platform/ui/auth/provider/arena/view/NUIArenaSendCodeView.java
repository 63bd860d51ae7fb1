/*
 * Builds the screen where the user types an email-style ID to ask for a reset code. initView reads
 * every label from a localized context and wires the ID field, and the public setters let the
 * owner attach click handlers, read the ID and show an error. Each edit of the ID field clears any
 * shown error and enables the send button only while the field holds text. Each view lookup is
 * null-checked, so a layout without one of these views skips that setup.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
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

public class NUIArenaSendCodeView extends NUIRelativeLayout {

    private NUIInputEditView idInputTextView;
    private Button sendCodeButton;
    private TextView orCancelTextView;

    public NUIArenaSendCodeView(Context context) {
        super(context);
    }

    public NUIArenaSendCodeView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public NUIArenaSendCodeView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Strings come from this localized context rather than getContext(), so every label
        // follows the locale chosen through NUILocaleManager.
        Context context = NUILocaleManager.localizedContext(getContext());

        TextView mainTitleTextView = findViewById(R.id.nexon_arena_send_code_title);
        if (mainTitleTextView != null) {
            mainTitleTextView.setText(context.getString(R.string.npres_auth_arena_reset_password_title));
        }

        TextView messageTextView = findViewById(R.id.nexon_arena_send_code_main_message);
        if (messageTextView != null) {
            messageTextView.setText(context.getString(R.string.npres_auth_arena_reset_password_description));
        }

        idInputTextView = findViewById(R.id.nexon_arena_send_code_id_edit_text);
        if (idInputTextView != null) {
            // Sets a Done action, turns off the full-screen extract editor and asks for an
            // ASCII-capable keyboard.
            idInputTextView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
            idInputTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputTextView.setFocus();
            idInputTextView.setHint(context.getString(R.string.npres_auth_arena_email_hint));
            // Runs on each text change: the old error is cleared first so it never outlives an
            // edit, then the button state is recomputed from the new length.
            idInputTextView.setListener((s, start, before, count) -> {
                setIdErrorMessage("");
                disableButtonIfCharSequenceIsZero(s);
            });
        }

        sendCodeButton = findViewById(R.id.nexon_arena_send_code_send_code);
        if (sendCodeButton != null) {
            sendCodeButton.setText(context.getString(R.string.npres_auth_arena_reset_password_send_code));
        }

        orCancelTextView = findViewById(R.id.nexon_arena_send_code_cancel_message);
        if (orCancelTextView != null) {
            orCancelTextView.setText(context.getString(R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * Close and back buttons are looked up on each call rather than kept in fields; if a button is
     * absent, the listener is dropped without notice.
     */
    public void setCloseButtonListener(NUIClickListener listener) {
        ImageButton closeButton = findViewById(R.id.closeBtn);
        if (closeButton == null)
            return;

        closeButton.setOnClickListener(listener);
    }

    public void setBackButtonListener(NUIClickListener listener) {
        ImageButton backButton = findViewById(R.id.backBtn);
        if (backButton == null)
            return;

        backButton.setOnClickListener(listener);
    }

    public void setCancelButtonListener(NUIClickListener listener) {
        if (orCancelTextView == null)
            return;

        orCancelTextView.setOnClickListener(listener);
    }

    public void setSendCodeButtonListener(NUIClickListener listener) {
        if (sendCodeButton == null)
            return;

        sendCodeButton.setOnClickListener(listener);
    }

    /**
     * Returns null, not an empty string, when the field is absent, so callers must null-check
     * before trimming or validating.
     */
    public String getIdText() {
        if (idInputTextView == null)
            return null;

        return idInputTextView.getText().toString();
    }

    /**
     * An empty string clears the error, which is how the text listener resets it on each edit.
     */
    public void setIdErrorMessage(String errorMessage) {
        if (idInputTextView == null)
            return;

        idInputTextView.setErrorMessage(errorMessage);
    }


    /**
     * Sets the state directly; the next text change in the ID field recomputes it from the length
     * and replaces this value.
     */
    public void setSendVerificationCodeButtonEnabled(boolean isEnabled) {
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(isEnabled);
        }
    }

    /**
     * Enabled for any non-empty text: one character gives 1 > 0 and enables it, and deleting the
     * last character disables it. No format check happens here.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence s) {
        if (sendCodeButton == null)
            return;

        if (s.length() > 0) {
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setEnabled(false);
        }
    }

}
