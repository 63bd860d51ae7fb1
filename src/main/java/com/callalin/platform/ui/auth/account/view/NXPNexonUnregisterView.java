/*
 * Lays out the account-withdrawal screen and exposes setters for its title, user name, login icon
 * and button listeners. initView looks up the child views and hides the back button. Each setter
 * does nothing when its view is missing from the layout, so a layout without a given id simply
 * ignores that setter.
 */
package com.callalin.platform.ui.auth.account.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.base.NUILinearLayout;

public class NXPNexonUnregisterView extends NUILinearLayout {
    private ImageButton closeButton;
    private Button nexonUnregisterButton;
    private ImageView loginTypeImageView;
    private TextView titleTextView;
    private TextView userNameTextView;

    public NXPNexonUnregisterView(Context context) {
        super(context);
    }

    public NXPNexonUnregisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonUnregisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        View backButton = findViewById(R.id.backBtn);
        // INVISIBLE hides the back button but keeps its space, so the header layout does not
        // shift.
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }

        userNameTextView = findViewById(R.id.login_text);
        loginTypeImageView = findViewById(R.id.login_type_icon);
        nexonUnregisterButton = findViewById(R.id.nexon_unregister_button);
    }

    public void setOnCloseButtonClickListener(OnClickListener onClickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setUserNameText(Spannable userNameText) {
        if (userNameTextView != null) {
            userNameTextView.setText(userNameText);
        }
    }

    public void setLoginTypeIcon(int loginType) {
        if (null == loginTypeImageView) {
            return;
        }

        // Only a positive resource id is applied; any other value leaves the current image
        // unchanged.
        int drawableResId = NUILoginUtil.loginIconType(loginType);
        if (drawableResId > 0) {
            loginTypeImageView.setImageResource(drawableResId);
        }
    }

    public void setOnNexonUnregisterButton(String title, OnClickListener onClickListener) {
        if (null == nexonUnregisterButton) {
            return;
        }
        // Setting this listener also makes the button visible, whatever visibility the layout gave
        // it.
        nexonUnregisterButton.setVisibility(View.VISIBLE);
        nexonUnregisterButton.setText(title);
        nexonUnregisterButton.setOnClickListener(onClickListener);
    }
}
