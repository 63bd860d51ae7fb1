/*
 * Static view setters. Float sizes and margins are truncated to int pixels and written into the
 * view's existing layout params, which must already be the ConstraintLayout or LinearLayout type
 * that each cast expects. Login text and icons are resolved through NUILoginUtil, and
 * RecyclerViews get a simple divider decoration.
 */
package com.callalin.platform.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUILoginUtil;

public class NUIBindingAdapter {
    /**
     * The casts truncate toward zero, so 120.7 becomes 120. Setting the params back makes the view
     * pick up the change.
     */
    public static void setFlexibleConstraintMaxSize(View view, float flexibleConstraintMaxWidth, float flexibleConstraintMaxHeight) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.matchConstraintMaxWidth = (int) flexibleConstraintMaxWidth;
        layoutParams.matchConstraintMaxHeight = (int) flexibleConstraintMaxHeight;
        view.setLayoutParams(layoutParams);
    }

    public static void setFlexibleConstraintMinSize(View view, float flexibleConstraintMinWidth, float flexibleConstraintMinHeight) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.matchConstraintMinWidth = (int) flexibleConstraintMinWidth;
        layoutParams.matchConstraintMinHeight = (int) flexibleConstraintMinHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Needs LinearLayout params on the view, otherwise the cast throws ClassCastException.
     */
    public static void setFlexibleLinearTopMargin(View view, float flexibleLinearLayoutTopMargin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = (int)flexibleLinearLayoutTopMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Needs ConstraintLayout params on the view, otherwise the cast throws ClassCastException.
     */
    public static void setFlexibleConstraintTopMargin(View view, float flexibleLinearLayoutTopMargin) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = (int)flexibleLinearLayoutTopMargin;
        view.setLayoutParams(layoutParams);
    }

    public static void setFlexibleMinWidth(View view, float flexibleMinWidth) {
        view.setMinimumWidth((int)flexibleMinWidth);
    }

    public static void setTextWithLoginType(TextView textView, int loginType, String loginNickName) {
        textView.setText(getLoginTypeFormatText(textView.getContext(), loginType, loginNickName));
    }

    /**
     * Guest logins get a fixed localized message and ignore the nickname; other types are
     * converted to the enum and formatted by NUILoginUtil.
     */
    public static String getLoginTypeFormatText(Context context, int loginType, String loginNickName) {
        if (loginType == NXToyLoginType.LoginTypeGuest.getValue())
            return NUILocaleManager.localizedContext(context).getString(R.string.nplogin_login_text_msg_guest);
        else
            return NUILoginUtil.getUserNameAsLoginTypeText(context, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), loginNickName);
    }

    /**
     * A resource id below 1 is taken as not found, so the current image is left unchanged and only
     * a debug log is written.
     */
    public static void setAuthProviderIcon(ImageView imageView, int authProvider) {
        int imageResource = NUILoginUtil.loginIconType(authProvider);
        if (imageResource < 1) {
            ToyLog.d("drawable resourceId not found. loginType:" + authProvider);
            return;
        }
        imageView.setImageResource(imageResource);
    }

    /**
     * Each call adds another decoration, so binding the same RecyclerView twice stacks dividers.
     */
    public static void setItemDecoration(RecyclerView recyclerView, int height, boolean useItem) {
        NUISimpleDivideDecorator decorator = new NUISimpleDivideDecorator(recyclerView.getContext(), height, useItem);
        recyclerView.addItemDecoration(decorator);
    }
}
