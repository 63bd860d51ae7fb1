/*
 * Binds the mtk_text_input_layout layout: a LinearLayout root with two Material TextInputLayout
 * wrappers and two text fields, an MTKTextInputEditText and an MTKInstantAutoCompleteTextView.
 * inflate builds the tree, optionally attaches it, and calls bind. bind checks for all four
 * children by id before the private constructor stores them. The fields come in pairs, a base
 * layout and a text field, one plain and one for autocomplete. How the wrappers and fields nest is
 * set by the layout file and is not checked here.
 */
package io.lorralor.sharedmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import io.lorralor.sdk.common.custom.widget.MTKInstantAutoCompleteTextView;
import io.lorralor.sdk.common.custom.widget.MTKTextInputEditText;
import io.lorralor.sharedmodule.R;

public final class MtkTextInputLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout baseLayoutInternal;

  @NonNull
  public final TextInputLayout baseLayoutInternalAutocomplete;

  @NonNull
  public final MTKTextInputEditText textFieldInternal;

  @NonNull
  public final MTKInstantAutoCompleteTextView textFieldInternalAutocomplete;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private MtkTextInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout baseLayoutInternal,
      @NonNull TextInputLayout baseLayoutInternalAutocomplete,
      @NonNull MTKTextInputEditText textFieldInternal,
      @NonNull MTKInstantAutoCompleteTextView textFieldInternalAutocomplete) {
    this.rootView = rootView;
    this.baseLayoutInternal = baseLayoutInternal;
    this.baseLayoutInternalAutocomplete = baseLayoutInternalAutocomplete;
    this.textFieldInternal = textFieldInternal;
    this.textFieldInternalAutocomplete = textFieldInternalAutocomplete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only for layout params, and attachToRoot is always false
   * there. addView is called here when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static MtkTextInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_text_input_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkTextInputLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before searching, so after a break, id names the view that was not
    // found. The checks run in this order: base layout, autocomplete base layout, text field,
    // autocomplete text field.
    missingId: {
      id = R.id.base_layout_internal;
      TextInputLayout baseLayoutInternal = ViewBindings.findChildViewById(rootView, id);
      if (baseLayoutInternal == null) {
        break missingId;
      }

      id = R.id.base_layout_internal_autocomplete;
      TextInputLayout baseLayoutInternalAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (baseLayoutInternalAutocomplete == null) {
        break missingId;
      }

      id = R.id.text_field_internal;
      MTKTextInputEditText textFieldInternal = ViewBindings.findChildViewById(rootView, id);
      if (textFieldInternal == null) {
        break missingId;
      }

      id = R.id.text_field_internal_autocomplete;
      MTKInstantAutoCompleteTextView textFieldInternalAutocomplete = ViewBindings.findChildViewById(rootView, id);
      if (textFieldInternalAutocomplete == null) {
        break missingId;
      }

      return new MtkTextInputLayoutBinding((LinearLayout) rootView, baseLayoutInternal,
          baseLayoutInternalAutocomplete, textFieldInternal, textFieldInternalAutocomplete);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
