/*
 * A container that inflates the login-history screen layout and adds it as its child, then lets
 * callers show or hide its progress frame and swap the view held in its history frame.
 */
package com.callalin.platform.ui.auth.history.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.databinding.NxpLoginHistoryViewBinding;

public class NXPLoginHistoryView extends ConstraintLayout {
    private NxpLoginHistoryViewBinding binding;

    public NXPLoginHistoryView(Context context) {
        super(context);

        setBinding(context);
    }

    private void setBinding(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.nxp_login_history_view, null ,false);
        this.addView(binding.getRoot());
    }

    public NxpLoginHistoryViewBinding getBinding() {
        return this.binding;
    }

    public void setProgressVisibility(int visibility) {
        binding.flProgress.setVisibility(visibility);
    }

    /**
     * All current children are removed first, so the frame holds only the given view; that view
     * must not already have a parent, or addView throws.
     */
    public void replaceContentView(View view) {
        binding.flHistory.removeAllViews();
        binding.flHistory.addView(view);
    }

}
