/*
 * Builds a sign-in form with an email-style ID input, a password input, and login, forgot-password
 * and create-account controls, all labeled from a localized context. initView stores these views
 * in fields. Each input's change listener clears that field's error and re-runs the check that
 * enables the login button only when both fields are non-empty. Callers then attach click
 * listeners, read or set the ID, read or clear the password and show errors through setters that
 * skip missing views. hideKeyboard is the exception: it assumes both inputs exist.
 */
package com.callalin.platform.ui.auth.provider.arena.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.common.NUIInputEditView;
import com.callalin.platform.ui.util.NUILocaleManager;

public class NUIArenaLoginView extends NUIRelativeLayout {

    /**
     * Both inputs are read by the enable check; if either is null, the login button stays
     * disabled.
     */
    private NUIInputEditView idInputEditView;
    private NUIInputEditView passwordInputEditView;
    private TextView forgotPasswordButtonTextView;
    private TextView createAccountButtonTextView;
    private Button loginButton;

    public NUIArenaLoginView(Context context) {
        super(context);
    }

    public NUIArenaLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIArenaLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {

        Context context = NUILocaleManager.localizedContext(getContext());

        // INVISIBLE hides the back button but keeps its layout space, unlike GONE.
        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }

        idInputEditView = findViewById(R.id.nexon_arena_login_id_input_edit_view);
        if (idInputEditView != null) {
            // IME_ACTION_NEXT moves focus on from the ID field, while the password field finishes
            // with DONE.
            idInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            idInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputEditView.setFocus();
            idInputEditView.setHint(context.getString(R.string.npres_auth_arena_email_hint));
            // The autofill hint and importance APIs exist only from Android O (API 26), so older
            // devices skip them. The username and password hints let an autofill service fill both
            // fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                idInputEditView.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
                idInputEditView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            }
            // Clears the ID error through the public setter and re-evaluates the login button on
            // every change.
            idInputEditView.setListener((charSequence, start, before, count) -> {
                setIdErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        passwordInputEditView = findViewById(R.id.nexon_arena_login_password_input_edit_view);
        if (passwordInputEditView != null) {
            passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInputEditView.setTransformationMethod();
            passwordInputEditView.setHint(context.getString(R.string.npres_auth_arena_password_hint));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                passwordInputEditView.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
                passwordInputEditView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            }
            passwordInputEditView.setListener((charSequence, start, before, count) -> {
                setPasswordErrorMessage("");
                disableButtonIfCharSequenceIsZero();
            });
        }

        forgotPasswordButtonTextView = findViewById(R.id.nexon_arena_login_reset_password_button);
        if (forgotPasswordButtonTextView != null) {
            forgotPasswordButtonTextView.setText(context.getString(R.string.npres_auth_arena_forgot_password));
        }

        createAccountButtonTextView = findViewById(R.id.nexon_arena_login_create_account_button);
        if (createAccountButtonTextView != null) {
            createAccountButtonTextView.setText(context.getString(R.string.npres_auth_arena_create_account));
        }

        loginButton = findViewById(R.id.nexon_arena_login_button);
        if (loginButton != null) {
            loginButton.setText(context.getString(R.string.npres_auth_arena_login));
        }

    }

    /**
     * Returns an empty string rather than null when the ID field is missing, unlike
     * getPasswordTextEditable, which returns null.
     */
    public String getIdText() {
        if (idInputEditView == null) {
            return "";
        }
        return idInputEditView.getText().toString();
    }

    public void setIdText(String id) {
        if (idInputEditView == null) {
            return;
        }
        idInputEditView.setText(id);
    }

    public void setIdErrorMessage(String message) {
        if (idInputEditView == null) {
            return;
        }
        idInputEditView.setErrorMessage(message);
    }

    /**
     * Calls both inputs without null checks, so it requires initView to have found both.
     */
    public void hideKeyboard() {
        idInputEditView.hideSoftKeyBoard();
        passwordInputEditView.hideSoftKeyBoard();
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputEditView == null) {
            return null;
        }
        return passwordInputEditView.getEditable();
    }

    public void setPasswordErrorMessage(String message) {
        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.setErrorMessage(message);
    }

    /**
     * Clears the password through clearText and leaves the ID field as it is.
     */
    public void clearPasswordText() {
        if (passwordInputEditView == null) {
            return;
        }
        passwordInputEditView.clearText();
    }

    /**
     * A forced state lasts only until the next edit in either field, when the enable check
     * recomputes it.
     */
    public void setLoginButtonEnabled(boolean enabled) {
        if (loginButton == null) {
            return;
        }
        loginButton.setEnabled(enabled);
    }

    public void setLoginButtonListener(NUIClickListener clickListener) {
        if (loginButton == null) {
            return;
        }
        loginButton.setOnClickListener(clickListener);
    }

    public void setCreateAccountButtonListener(NUIClickListener clickListener) {
        if (createAccountButtonTextView == null) {
            return;
        }
        createAccountButtonTextView.setOnClickListener(clickListener);
    }

    public void setForgotPasswordButtonListener(NUIClickListener clickListener) {
        if (forgotPasswordButtonTextView == null) {
            return;
        }
        forgotPasswordButtonTextView.setOnClickListener(clickListener);
    }


    /**
     * The back button is INVISIBLE after initView, so a listener attached here gets no clicks
     * unless something makes the button visible again.
     */
    public void setBackButtonListener(NUIClickListener clickListener) {
        ImageButton backButton = (ImageButton) findViewById(R.id.backBtn);
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(clickListener);
    }

    public void setCloseButtonListener(NUIClickListener clickListener) {
        ImageButton closeButton = (ImageButton) findViewById(R.id.closeBtn);
        if (closeButton == null) {
            return;
        }
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Enables login only when the ID and the password each have at least one character. For
     * example, lengths 5 and 0 disable it, while 5 and 3 enable it. Missing inputs keep it
     * disabled, and a missing button makes this a no-op. The ID's email format is not checked
     * here.
     */
    private void disableButtonIfCharSequenceIsZero() {

        if (loginButton == null) {
            return;
        }

        if (idInputEditView == null || passwordInputEditView == null) {
            loginButton.setEnabled(false);
            return;
        }

        if (idInputEditView.getTextLength() > 0 && passwordInputEditView.getTextLength() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }
}
