/*
 * Login form layout with ID and password fields, a login button, and sign-up, find-ID and
 * find-password links. It hands every click to listeners supplied by its owner. initView looks up
 * the child views, sets the input fields up for keyboard and autofill, and wires the clickable
 * views to one shared NUIClickListener. That listener dispatches by view id to whichever listener
 * the matching setter stored, and the text-and-listener setters store nothing when their view is
 * missing. The other accessors also tolerate missing views by doing nothing or returning an empty
 * value.
 */
package com.callalin.platform.ui.auth.provider.kr.view;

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

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;
import com.callalin.platform.ui.common.NUIInputEditView;

public class NUINexonLoginView extends NUIRelativeLayout {

    private TextView titleTextView;

    /**
     * Looked up in initView; only the private visibility helpers touch them.
     */
    private View topContainer;
    private View midContainer;

    private NUIInputEditView idInputView;
    private NUIInputEditView passwordInputView;

    private Button loginButton;

    private View signUpLayout;
    private TextView signUpButtonTextView;

    private TextView searchIdButtonTextView;
    private TextView searchPwButtonTextView;

    private ImageButton closeButton;

    /**
     * Listeners supplied by the owner. Each stays null until its setter runs, and while it is null
     * that click does nothing.
     */
    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener loginButtonClickListener;
    private View.OnClickListener signUpButtonClickListener;
    private View.OnClickListener searchIdButtonClickListener;
    private View.OnClickListener searchPwButtonClickListener;

    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // One listener serves every clickable view, so the view id picks which owner listener
            // runs. Unknown ids are ignored.
            final int vId = v.getId();

            ToyLog.d("onClick, id:" + vId + ", class:" + String.valueOf(v.getClass()));

            if (vId == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (vId == R.id.nplogin_login_btn) {
                if (loginButtonClickListener != null) {
                    loginButtonClickListener.onClick(v);
                }
            } else if (vId == R.id.nplogin_join_btn) {
                if (signUpButtonClickListener != null) {
                    signUpButtonClickListener.onClick(v);
                }
            } else if (vId == R.id.nplogin_searchid_btn) {
                if (searchIdButtonClickListener != null) {
                    searchIdButtonClickListener.onClick(v);
                }
            } else if (vId == R.id.nplogin_searchpw_btn) {
                if (searchPwButtonClickListener != null) {
                    searchPwButtonClickListener.onClick(v);
                }
            }
        }
    };

    public NUINexonLoginView(Context context) {
        super(context);
    }

    public NUINexonLoginView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NUINexonLoginView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);

        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);

        idInputView = (NUIInputEditView) findViewById(R.id.etIdInput);
        // Forces an ASCII keyboard, disables the full-screen extract editor and shows a Next
        // action key. The password field below gets Done instead.
        idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        idInputView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Autofill hints and importance exist only from API 26 (O), so older devices skip both
        // calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            idInputView.setAutofillHints("username");
            idInputView.setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES);
        }

        // The ID field takes focus first when the form appears.
        idInputView.setFocus();

        passwordInputView = (NUIInputEditView) findViewById(R.id.etPasswordInput);
        passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            passwordInputView.setAutofillHints("password");
            passwordInputView.setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES);
        }
        passwordInputView.setTransformationMethod();

        signUpLayout = findViewById(R.id.signup_layout);

        final View backButton = findViewById(R.id.backBtn);
        // Hidden when the layout has a back button, and left alone when it does not.
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        initClickableView();
    }

    /**
     * Each clickable view gets the same dispatching listener. A view missing from the layout stays
     * null, and its setter later stores nothing.
     */
    private void initClickableView() {
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        loginButton = (Button) findViewById(R.id.nplogin_login_btn);
        if (loginButton != null) {
            loginButton.setOnClickListener(onSwallowClickListener);
        }

        signUpButtonTextView = (TextView) findViewById(R.id.nplogin_join_btn);
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchIdButtonTextView = (TextView) findViewById(R.id.nplogin_searchid_btn);
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setOnClickListener(onSwallowClickListener);
        }

        searchPwButtonTextView = (TextView) findViewById(R.id.nplogin_searchpw_btn);
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * Unlike the other listener setters, this one stores the listener even when the close button
     * is absent.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    private void setTopContainerVisibility(int visibility) {
        if (topContainer != null) {
            topContainer.setVisibility(visibility);
        }
    }

    private void setMidContainerVisibility(int visibility) {
        if (midContainer != null) {
            midContainer.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setIdText(String id) {
        if (idInputView != null) {
            idInputView.setText(id);
        }
    }

    /**
     * Returns an empty string rather than null when the field is missing, while the Editable
     * getters return null in that case.
     */
    public String getIdText() {
        if (idInputView != null) {
            return idInputView.getText().toString();
        }
        return "";
    }

    public void setIdErrorMessage(String errorMessage) {
        if (idInputView != null) {
            idInputView.setErrorMessage(errorMessage);
        }
    }

    public void setIdEditHint(String hint) {
        if (idInputView != null) {
            idInputView.setHint(hint);
        }
    }

    /**
     * Lets the owner react to the keyboard action key on each field; the Next and Done options are
     * set in initView.
     */
    public void setIdEditorActionListener(TextView.OnEditorActionListener listener) {
        if (idInputView != null) {
            idInputView.setEditorActionListener(listener);
        }
    }

    public void setPasswordEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputView != null) {
            passwordInputView.setEditorActionListener(listener);
        }
    }

    /**
     * Returns the field's live Editable, or null when the field is missing;
     * getPasswordTextEditable returns the same object.
     */
    public Editable getPasswordEditable() {
        if (passwordInputView != null) {
            return passwordInputView.getEditable();
        }
        return null;
    }

    public String getPasswordText() {
        if (passwordInputView != null) {
            return passwordInputView.getText().toString();
        }
        return "";
    }

    public Editable getPasswordTextEditable() {
        if (passwordInputView != null) {
            return passwordInputView.getEditable();
        }
        return null;
    }

    public void clearPasswordText() {
        if (passwordInputView != null) {
            passwordInputView.clearText();
        }
    }

    /**
     * Shows the message on the password field; setIdErrorMessage covers the ID field.
     */
    public void setErrorMessage(String errorMessage) {
        if (passwordInputView != null) {
            passwordInputView.setErrorMessage(errorMessage);
        }
    }

    public void setPasswordEditHint(String hint) {
        if (passwordInputView != null) {
            passwordInputView.setHint(hint);
        }
    }

    /**
     * The listener is handed to NUIInputEditView, which decides when it is called.
     */
    public void setIdTextChangeListener(NUIInputEditView.NUITextChangedListener listener) {
        if (idInputView != null) {
            idInputView.setListener(listener);
        }
    }

    public void setPasswordTextChangeListener(NUIInputEditView.NUITextChangedListener listener) {
        if (passwordInputView != null) {
            passwordInputView.setListener(listener);
        }
    }

    /**
     * The listener is kept only when the button exists. The button already routes clicks through
     * the shared dispatcher from initClickableView, so the text and listener can be changed at any
     * time after initView.
     */
    public void setLoginButton(String buttonText, OnClickListener listener) {
        if (loginButton != null) {
            loginButton.setText(buttonText);
            loginButtonClickListener = listener;
        }
    }

    public void setLoginButtonEnabled(boolean enable) {
        if (loginButton != null) {
            loginButton.setEnabled(enable);
        }
    }

    /**
     * Shows or hides the whole sign-up row, not just the sign-up text view.
     */
    public void setSignUpVisibility(int visibility) {
        if (signUpLayout != null) {
            signUpLayout.setVisibility(visibility);
        }
    }

    public void setSignUpButton(String buttonText, OnClickListener listener) {
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setText(buttonText);
            signUpButtonClickListener = listener;
        }
    }

    /**
     * Same pattern as setLoginButton: the text is set and the listener stored only when the view
     * was found.
     */
    public void setSearchIdButton(String buttonText, OnClickListener listener) {
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setText(buttonText);
            searchIdButtonClickListener = listener;
        }
    }

    public void setSearchPwButton(String buttonText, OnClickListener listener) {
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setText(buttonText);
            searchPwButtonClickListener = listener;
        }
    }

    /**
     * Asks both fields to hide the soft keyboard, so initView must have found both fields.
     */
    public void hideKeyboard() {
        idInputView.hideSoftKeyBoard();
        passwordInputView.hideSoftKeyBoard();
    }
}
