/*
 * Finds and holds the back button, close button and title of the nui_top_app_bar layout as typed
 * fields. It can be used on its own through inflate, or bound onto an included bar's root view, as
 * the terms agreement binding does. bind looks up the children in order and throws a
 * NullPointerException naming the first id it cannot find. The root must be a LinearLayout, or the
 * cast in bind fails.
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

/**
 * View binding of the nui_top_app_bar layout: the title between the back and close buttons.
 */
public final class NuiTopAppBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final TextView title;

  private NuiTopAppBarBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backBtn,
      @NonNull ImageButton closeBtn, @NonNull TextView title) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.closeBtn = closeBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiTopAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiTopAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation; the addView below attaches when asked, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.nui_top_app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiTopAppBarBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves the missing id in id.
    missingId: {
      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout, for example when bind
      // is called on a view from another layout that happens to contain these ids.
      return new NuiTopAppBarBinding((LinearLayout) rootView, backBtn, closeBtn, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
