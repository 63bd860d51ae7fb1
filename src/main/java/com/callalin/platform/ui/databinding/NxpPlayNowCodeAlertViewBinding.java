/*
 * Holds typed references to the views of the play-now code alert layout, so callers skip repeated
 * lookups. inflate builds R.layout.nxp_play_now_code_alert_view, optionally adds it to a parent,
 * and hands the root to bind. bind finds each of the four required children by id and throws on
 * the first one that is absent. The root must be an NXPPlayNowCodeAlertView, which getRoot returns
 * with that concrete type. The child fields are set once in the constructor and never reassigned.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.selector.playnow.view.NXPPlayNowCodeAlertView;
import com.callalin.platform.ui.common.NUIScrollView;

/**
 * Layout binding class for nxp_play_now_code_alert_view.xml
 */
public final class NxpPlayNowCodeAlertViewBinding implements ViewBinding {
  /**
   * The inflated root is kept private and is reached only through getRoot.
   */
  @NonNull
  private final NXPPlayNowCodeAlertView rootView;

  @NonNull
  public final LinearLayout alertMessageContentsLayout;

  @NonNull
  public final LinearLayout alertScrollContents;

  @NonNull
  public final NUIScrollView alertScrollView;

  @NonNull
  public final ConstraintLayout alertViewLayout;

  /**
   * Private, so instances come only from bind, and bind calls it only after every lookup has
   * returned a non-null view.
   */
  private NxpPlayNowCodeAlertViewBinding(@NonNull NXPPlayNowCodeAlertView rootView,
      @NonNull LinearLayout alertMessageContentsLayout, @NonNull LinearLayout alertScrollContents,
      @NonNull NUIScrollView alertScrollView, @NonNull ConstraintLayout alertViewLayout) {
    this.rootView = rootView;
    this.alertMessageContentsLayout = alertMessageContentsLayout;
    this.alertScrollContents = alertScrollContents;
    this.alertScrollView = alertScrollView;
    this.alertViewLayout = alertViewLayout;
  }

  @Override
  @NonNull
  public NXPPlayNowCodeAlertView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpPlayNowCodeAlertViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so false is the only safe attach flag here; the root gets no parent
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpPlayNowCodeAlertViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are resolved against it, but attach is
    // false, so the addView below is the only place the view joins the parent.
    View root = inflater.inflate(R.layout.nxp_play_now_code_alert_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpPlayNowCodeAlertViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so when a check breaks out of this block id still
    // holds the missing view's id. For example, if alert_scroll_contents is absent, id equals
    // R.id.alert_scroll_contents and the two later lookups never run.
    missingId: {
      id = R.id.alert_message_contents_layout;
      LinearLayout alertMessageContentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertMessageContentsLayout == null) {
        break missingId;
      }

      id = R.id.alert_scroll_contents;
      LinearLayout alertScrollContents = ViewBindings.findChildViewById(rootView, id);
      if (alertScrollContents == null) {
        break missingId;
      }

      id = R.id.alert_scroll_view;
      NUIScrollView alertScrollView = ViewBindings.findChildViewById(rootView, id);
      if (alertScrollView == null) {
        break missingId;
      }

      id = R.id.alert_view_layout;
      ConstraintLayout alertViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertViewLayout == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws ClassCastException if the
      // layout's root is not an NXPPlayNowCodeAlertView.
      return new NxpPlayNowCodeAlertViewBinding((NXPPlayNowCodeAlertView) rootView,
          alertMessageContentsLayout, alertScrollContents, alertScrollView, alertViewLayout);
    }
    // Turns the numeric id into its full resource name, so the exception names the first missing
    // view in the order checked above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
