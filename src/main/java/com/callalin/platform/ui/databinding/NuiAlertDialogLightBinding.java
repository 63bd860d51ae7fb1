/*
 * Binds the light alert dialog layout without data binding. inflate loads
 * R.layout.nui_alert_dialog_light, optionally adds it to a parent, and calls bind. bind requires
 * the same seven child ids that NuiAlertDialogBinding uses, but wraps the header line include in a
 * NuiHorizontalDividerLightBinding. It returns them with the NUIAlertView root, and the first
 * child it cannot find ends the lookup with a NullPointerException naming its resource.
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

public final class NuiAlertDialogLightBinding implements ViewBinding {
  @NonNull
  private final NUIAlertView rootView;

  @NonNull
  public final Button alertBtnNegative;

  @NonNull
  public final Button alertBtnPositive;

  @NonNull
  public final AppCompatTextView alertDialogTitle;

  /**
   * The header line's binding type is the light divider, so a layout that includes a different
   * divider here still passes the id check but is bound through the light divider's binding.
   */
  @NonNull
  public final NuiHorizontalDividerLightBinding alertHeaderLine;

  @NonNull
  public final LinearLayout alertLayout;

  @NonNull
  public final NUIScrollView alertScrollView;

  @NonNull
  public final TextView alertTextContents;

  private NuiAlertDialogLightBinding(@NonNull NUIAlertView rootView,
      @NonNull Button alertBtnNegative, @NonNull Button alertBtnPositive,
      @NonNull AppCompatTextView alertDialogTitle,
      @NonNull NuiHorizontalDividerLightBinding alertHeaderLine, @NonNull LinearLayout alertLayout,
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
  public static NuiAlertDialogLightBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached; the caller must add it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiAlertDialogLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root that bind expects; the parent only
    // supplies layout parameters until addView attaches it.
    View root = inflater.inflate(R.layout.nui_alert_dialog_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiAlertDialogLightBinding bind(@NonNull View rootView) {
    // id keeps the last id sought, so after a break it identifies the view that was missing;
    // because checks run in the order written, only the first absent view is reported.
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
      // The light divider binding is built only after its view has passed the null check.
      NuiHorizontalDividerLightBinding binding_alertHeaderLine = NuiHorizontalDividerLightBinding.bind(alertHeaderLine);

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

      // The root is cast to NUIAlertView only after all seven lookups succeed, so a root of
      // another type that still contains these children fails here with ClassCastException.
      return new NuiAlertDialogLightBinding((NUIAlertView) rootView, alertBtnNegative,
          alertBtnPositive, alertDialogTitle, binding_alertHeaderLine, alertLayout, alertScrollView,
          alertTextContents);
    }
    // For example, if alert_text_contents is the only absent view, the six earlier lookups
    // succeed, id is left at R.id.alert_text_contents, and that resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
