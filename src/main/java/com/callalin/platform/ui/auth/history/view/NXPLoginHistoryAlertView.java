/*
 * A ConstraintLayout that inflates the login-history alert layout in its constructor, adds the
 * inflated root as its child and hands the alert type to the binding, whose adapters then pick
 * that alert's texts and buttons.
 */
package com.callalin.platform.ui.auth.history.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.history.NXPLoginHistoryAlertType;
import com.callalin.platform.ui.databinding.NxpLoginHistoryAlertViewBinding;

public class NXPLoginHistoryAlertView extends ConstraintLayout {
    private NxpLoginHistoryAlertViewBinding binding;

    public NXPLoginHistoryAlertView(Context context, NXPLoginHistoryAlertType alertType) {
        super(context);
        setBinding(context, alertType);
    }

    private void setBinding(Context context, NXPLoginHistoryAlertType alertType) {
        // Inflated without a parent and without attaching, so the next line adds the root
        // explicitly.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_alert_view, null ,false);
        this.addView(binding.getRoot());
        binding.setLoginHistoryAlertType(alertType);
    }
}
