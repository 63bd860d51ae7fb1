/*
 * Binds the alert dialog layout without data binding. inflate loads R.layout.nui_alert_dialog,
 * optionally adds it to a parent, and calls bind. bind requires seven children found by id, wraps
 * the header line include in a NuiHorizontalDividerBinding, and returns an instance whose root is
 * the NUIAlertView. The first child that cannot be found ends the lookup with a
 * NullPointerException naming its resource.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIAlertView;
import com.callalin.platform.ui.common.NUIScrollView;

public final class NuiAlertDialogBinding implements ViewBinding {
  @NonNull
  private final NUIAlertView rootView;

  @NonNull
  public final Button alertBtnNegative;

  @NonNull
  public final Button alertBtnPositive;

  @NonNull
  public final AppCompatTextView alertDialogTitle;

  @NonNull
  public final NuiHorizontalDividerBinding alertHeaderLine;

  @NonNull
  public final LinearLayout alertLayout;

  @NonNull
  public final NUIScrollView alertScrollView;

  @NonNull
  public final TextView alertTextContents;

  private NuiAlertDialogBinding(@NonNull NUIAlertView rootView, @NonNull Button alertBtnNegative,
      @NonNull Button alertBtnPositive, @NonNull AppCompatTextView alertDialogTitle,
      @NonNull NuiHorizontalDividerBinding alertHeaderLine, @NonNull LinearLayout alertLayout,
      @NonNull NUIScrollView alertScrollView, @NonNull TextView alertTextContents) {
    this.rootView = rootView;
    this.alertBtnNegative = alertBtnNegative;
    this.alertBtnPositive = alertBtnPositive;
    this.alertDialogTitle = alertDialogTitle;
    this.alertHeaderLine = alertHeaderLine;
    this.alertLayout = alertLayout;
    this.alertScrollView = alertScrollView;
    this.alertTextContents = alertTextContents;
  }

  @Override
  @NonNull
  public NUIAlertView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; the caller is responsible for adding it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself; the parent only supplies
    // layout parameters until addView attaches the root below.
    View root = inflater.inflate(R.layout.nui_alert_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiAlertDialogBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id that was being sought, which is how the message after
    // the block names the missing view; lookups run in the order written, so only the first absent
    // view is reported.
    int id;
    missingId: {
      id = R.id.alert_btn_negative;
      Button alertBtnNegative = ViewBindings.findChildViewById(rootView, id);
      if (alertBtnNegative == null) {
        break missingId;
      }

      id = R.id.alert_btn_positive;
      Button alertBtnPositive = ViewBindings.findChildViewById(rootView, id);
      if (alertBtnPositive == null) {
        break missingId;
      }

      id = R.id.alert_dialog_title;
      AppCompatTextView alertDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertDialogTitle == null) {
        break missingId;
      }

      id = R.id.alert_header_line;
      View alertHeaderLine = ViewBindings.findChildViewById(rootView, id);
      if (alertHeaderLine == null) {
        break missingId;
      }
      // The divider binding is created only after its view has passed the null check.
      NuiHorizontalDividerBinding binding_alertHeaderLine = NuiHorizontalDividerBinding.bind(alertHeaderLine);

      id = R.id.alert_layout;
      LinearLayout alertLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertLayout == null) {
        break missingId;
      }

      id = R.id.alert_scroll_view;
      NUIScrollView alertScrollView = ViewBindings.findChildViewById(rootView, id);
      if (alertScrollView == null) {
        break missingId;
      }

      id = R.id.alert_text_contents;
      TextView alertTextContents = ViewBindings.findChildViewById(rootView, id);
      if (alertTextContents == null) {
        break missingId;
      }

      // The root is cast only here, after all seven lookups have succeeded, so a root of the wrong
      // type that still contains these children fails with ClassCastException at this point.
      return new NuiAlertDialogBinding((NUIAlertView) rootView, alertBtnNegative, alertBtnPositive,
          alertDialogTitle, binding_alertHeaderLine, alertLayout, alertScrollView,
          alertTextContents);
    }
    // For example, if alert_layout is absent, the three views and the header line before it are
    // found, the break leaves id at R.id.alert_layout, and that resource name appears in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
