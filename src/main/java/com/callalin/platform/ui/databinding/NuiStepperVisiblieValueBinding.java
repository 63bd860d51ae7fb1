/*
 * Provides view binding for the nui_stepper_visiblie_value layout, a LinearLayout root holding
 * decrease and increase buttons and a value TextView. Unlike the plain stepper it has no divider.
 * inflate inflates unattached, adds the view to the parent only when asked, and then binds. bind
 * checks the children in the order decrease, increase, value and throws NullPointerException
 * naming the first id it cannot find. stepperLayout is the root itself.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiStepperVisiblieValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton decreaseButton;

  @NonNull
  public final ImageButton increaseButton;

  @NonNull
  public final LinearLayout stepperLayout;

  @NonNull
  public final TextView valueText;

  private NuiStepperVisiblieValueBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton decreaseButton, @NonNull ImageButton increaseButton,
      @NonNull LinearLayout stepperLayout, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.decreaseButton = decreaseButton;
    this.increaseButton = increaseButton;
    this.stepperLayout = stepperLayout;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiStepperVisiblieValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiStepperVisiblieValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the returned view is the layout root and a given parent only
    // supplies its layout params.
    View root = inflater.inflate(R.layout.nui_stepper_visiblie_value, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiStepperVisiblieValueBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, which is the one reported if a lookup fails.
    int id;
    // A break jumps to the exception, so a binding is built only when all three children exist.
    missingId: {
      id = R.id.decreaseButton;
      ImageButton decreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (decreaseButton == null) {
        break missingId;
      }

      id = R.id.increaseButton;
      ImageButton increaseButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseButton == null) {
        break missingId;
      }

      // The root is reused as stepperLayout; its cast happens before valueText is checked, so a
      // root of the wrong type fails with ClassCastException, not the missing-id error.
      LinearLayout stepperLayout = (LinearLayout) rootView;

      id = R.id.valueText;
      // findChildViewById searches below the root, so the value text must be a descendant rather
      // than the root.
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new NuiStepperVisiblieValueBinding((LinearLayout) rootView, decreaseButton,
          increaseButton, stepperLayout, valueText);
    }
    // Builds the message from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
