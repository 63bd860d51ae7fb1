/*
 * Gives typed access to the views of the mtk_navigation_appbar_layout layout: a
 * LinearProgressIndicator, an ImageView, a MaterialToolbar and an ImageButton under a
 * ConstraintLayout root. Both inflate overloads end in bind, which finds each child by id and
 * passes them to the private constructor. A binding is therefore built only when all four views
 * exist. Callers read the public fields for the children and getRoot for the view to place in a
 * container.
 */
package io.lorralor.sharedmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import io.lorralor.sharedmodule.R;

public final class MtkNavigationAppbarLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearProgressIndicator loadingIndicator;

  @NonNull
  public final ImageView toolbarImageView;

  @NonNull
  public final MaterialToolbar toolbarInternal;

  @NonNull
  public final ImageButton toolbarRightButton;

  private MtkNavigationAppbarLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearProgressIndicator loadingIndicator,
      @NonNull ImageView toolbarImageView, @NonNull MaterialToolbar toolbarInternal,
      @NonNull ImageButton toolbarRightButton) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.toolbarImageView = toolbarImageView;
    this.toolbarInternal = toolbarInternal;
    this.toolbarRightButton = toolbarRightButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkNavigationAppbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attachToRoot false, so it can supply layout params while
   * the view stays detached. The view is added here only when attachToParent is true, which then
   * needs a non-null parent.
   */
  @NonNull
  public static MtkNavigationAppbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtk_navigation_appbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkNavigationAppbarLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump past the return to the shared error path. id always
    // holds the last id tried, so the message names the first missing view in this order: loading
    // indicator, image view, toolbar, right button.
    missingId: {
      id = R.id.loading_indicator;
      LinearProgressIndicator loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar_image_view;
      ImageView toolbarImageView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImageView == null) {
        break missingId;
      }

      id = R.id.toolbar_internal;
      MaterialToolbar toolbarInternal = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInternal == null) {
        break missingId;
      }

      id = R.id.toolbar_right_button;
      ImageButton toolbarRightButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarRightButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new MtkNavigationAppbarLayoutBinding((ConstraintLayout) rootView, loadingIndicator,
          toolbarImageView, toolbarInternal, toolbarRightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
