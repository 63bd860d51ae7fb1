/*
 * Binds the play-now code alert content: three conflict message lines, a button that shows the
 * play-now code, and a row holding positive and negative alert buttons. inflate creates the tree
 * and hands it to bind. bind resolves each of the seven views by id, stopping at the first one
 * that is missing, and then wraps them with the NXPPlayNowCodeAlertContentView root. All fields
 * are final and set once in the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.selector.playnow.view.NXPPlayNowCodeAlertContentView;

/**
 * ViewBinding holder for {@code nxp_play_now_code_alert_content_view}.
 */
public final class NxpPlayNowCodeAlertContentViewBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete type, so callers can use
   * NXPPlayNowCodeAlertContentView methods without a cast.
   */
  @NonNull
  private final NXPPlayNowCodeAlertContentView rootView;

  @NonNull
  public final Button alertBtnNegative;

  @NonNull
  public final Button alertBtnPositive;

  @NonNull
  public final LinearLayout alertButtonLayout;

  @NonNull
  public final Button playNowAlertShowPlayNowCodeButton;

  @NonNull
  public final TextView playNowChangeConflictMessageOne;

  @NonNull
  public final TextView playNowChangeConflictMessageThree;

  @NonNull
  public final TextView playNowChangeConflictMessageTwo;

  private NxpPlayNowCodeAlertContentViewBinding(@NonNull NXPPlayNowCodeAlertContentView rootView,
      @NonNull Button alertBtnNegative, @NonNull Button alertBtnPositive,
      @NonNull LinearLayout alertButtonLayout,
      @NonNull Button playNowAlertShowPlayNowCodeButton,
      @NonNull TextView playNowChangeConflictMessageOne,
      @NonNull TextView playNowChangeConflictMessageThree,
      @NonNull TextView playNowChangeConflictMessageTwo) {
    this.rootView = rootView;
    this.alertBtnNegative = alertBtnNegative;
    this.alertBtnPositive = alertBtnPositive;
    this.alertButtonLayout = alertButtonLayout;
    this.playNowAlertShowPlayNowCodeButton = playNowAlertShowPlayNowCodeButton;
    this.playNowChangeConflictMessageOne = playNowChangeConflictMessageOne;
    this.playNowChangeConflictMessageThree = playNowChangeConflictMessageThree;
    this.playNowChangeConflictMessageTwo = playNowChangeConflictMessageTwo;
  }

  @Override
  @NonNull
  public NXPPlayNowCodeAlertContentView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpPlayNowCodeAlertContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: with no parent and false, addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpPlayNowCodeAlertContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns this layout's root because attachToRoot is false. A given parent only
    // supplies layout parameters, and attaching with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.nxp_play_now_code_alert_content_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpPlayNowCodeAlertContentViewBinding bind(@NonNull View rootView) {
    // Holds the id being checked. Each assignment comes before its break, so the message reports
    // the first absent view in lookup order.
    int id;
    missingId: {
      id = R.id.alert_btn_negative;
      // The generic return type narrows to Button on assignment, so a different widget under this
      // id throws ClassCastException rather than reaching the null check.
      Button alertBtnNegative = ViewBindings.findChildViewById(rootView, id);
      if (alertBtnNegative == null) {
        break missingId;
      }

      id = R.id.alert_btn_positive;
      Button alertBtnPositive = ViewBindings.findChildViewById(rootView, id);
      if (alertBtnPositive == null) {
        break missingId;
      }

      id = R.id.alert_button_layout;
      LinearLayout alertButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertButtonLayout == null) {
        break missingId;
      }

      id = R.id.play_now_alert_show_play_now_code_button;
      Button playNowAlertShowPlayNowCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (playNowAlertShowPlayNowCodeButton == null) {
        break missingId;
      }

      id = R.id.play_now_change_conflict_message_one;
      TextView playNowChangeConflictMessageOne = ViewBindings.findChildViewById(rootView, id);
      if (playNowChangeConflictMessageOne == null) {
        break missingId;
      }

      id = R.id.play_now_change_conflict_message_three;
      TextView playNowChangeConflictMessageThree = ViewBindings.findChildViewById(rootView, id);
      if (playNowChangeConflictMessageThree == null) {
        break missingId;
      }

      id = R.id.play_now_change_conflict_message_two;
      TextView playNowChangeConflictMessageTwo = ViewBindings.findChildViewById(rootView, id);
      if (playNowChangeConflictMessageTwo == null) {
        break missingId;
      }

      // Constructor arguments are positional, and message three comes before message two here.
      // Swapping these would bind the texts to the wrong fields with no error, since all three are
      // TextView.
      return new NxpPlayNowCodeAlertContentViewBinding((NXPPlayNowCodeAlertContentView) rootView,
          alertBtnNegative, alertBtnPositive, alertButtonLayout,
          playNowAlertShowPlayNowCodeButton, playNowChangeConflictMessageOne,
          playNowChangeConflictMessageThree, playNowChangeConflictMessageTwo);
    }
    // Example: if alert_button_layout is missing, both alert buttons are found first, id ends as
    // R.id.alert_button_layout, and the thrown message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
