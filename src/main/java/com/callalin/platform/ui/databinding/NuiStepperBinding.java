/*
 * Provides view binding for the nui_stepper layout, whose LinearLayout root holds a decrease
 * button, a divider and an increase button. inflate inflates the layout unattached, adds it to the
 * parent only on request, and then calls bind. bind looks up each required child by id in a fixed
 * order and stops at the first one it cannot find. It then throws a NullPointerException that
 * names that id's resource. stepperLayout and getRoot both refer to the root view itself.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiStepperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton decreaseButton;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageButton increaseButton;

  @NonNull
  public final LinearLayout stepperLayout;

  private NuiStepperBinding(@NonNull LinearLayout rootView, @NonNull ImageButton decreaseButton,
      @NonNull View divider, @NonNull ImageButton increaseButton,
      @NonNull LinearLayout stepperLayout) {
    this.rootView = rootView;
    this.decreaseButton = decreaseButton;
    this.divider = divider;
    this.increaseButton = increaseButton;
    this.stepperLayout = stepperLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiStepperBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiStepperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToRoot false, so inflate returns the layout root and a
    // non-null parent only supplies its layout params.
    View root = inflater.inflate(R.layout.nui_stepper, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiStepperBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the missing view.
    int id;
    // Any break leaves this block and skips to the exception below, so construction happens only
    // when all three views are found.
    missingId: {
      id = R.id.decreaseButton;
      ImageButton decreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (decreaseButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.increaseButton;
      ImageButton increaseButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseButton == null) {
        break missingId;
      }

      // The root doubles as stepperLayout; the cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout stepperLayout = (LinearLayout) rootView;

      return new NuiStepperBinding((LinearLayout) rootView, decreaseButton, divider,
              increaseButton, stepperLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
