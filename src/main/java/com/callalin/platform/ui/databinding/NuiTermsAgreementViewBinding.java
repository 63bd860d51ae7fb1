/*
 * Finds and holds the views of the nui_terms_agreement_view layout, so callers reach them as typed
 * fields instead of looking them up by id. inflate creates the layout and hands its root to bind.
 * bind looks up each required child by id and wraps the included header in a NuiTopAppBarBinding.
 * The fields are final and set once in the private constructor, so an instance always refers to
 * the views of one inflated tree. bind fails fast with a NullPointerException that names the first
 * missing id.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.databinding.NuiTopAppBarBinding;

/**
 * View binding of the terms agreement screen: the app bar, the header text, the terms list and the two buttons.
 */
public final class NuiTermsAgreementViewBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot as a FrameLayout, the type bind casts the root to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button filledButton;

  @NonNull
  public final TextView fixedHeaderDescription;

  /**
   * This is the nested binding of the included top app bar, not a view, so the bar's back, close
   * and title views are reached through it.
   */
  @NonNull
  public final NuiTopAppBarBinding headerNavigationView;

  @NonNull
  public final Button outlinedButton;

  @NonNull
  public final RecyclerView termsRecyclerView;

  /**
   * Kept as a plain View, so any view type with this id satisfies bind.
   */
  @NonNull
  public final View termsVisibleLayout;

  private NuiTermsAgreementViewBinding(@NonNull FrameLayout rootView, @NonNull Button filledButton, @NonNull TextView fixedHeaderDescription, @NonNull NuiTopAppBarBinding headerNavigationView, @NonNull Button outlinedButton, @NonNull RecyclerView termsRecyclerView, @NonNull View termsVisibleLayout) {
    this.rootView = rootView;
    this.filledButton = filledButton;
    this.fixedHeaderDescription = fixedHeaderDescription;
    this.headerNavigationView = headerNavigationView;
    this.outlinedButton = outlinedButton;
    this.termsRecyclerView = termsRecyclerView;
    this.termsVisibleLayout = termsVisibleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiTermsAgreementViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so parent only supplies layout params
    // and the addView below does the attaching. In that case parent must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.nui_terms_agreement_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiTermsAgreementViewBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block each lookup stores its id before searching. A break therefore leaves
    // id holding the first view not found, and the code after the block turns it into the error
    // message.
    missingId: {
      id = R.id.filledButton;
      Button filledButton = ViewBindings.findChildViewById(rootView, id);
      if (filledButton == null) {
        break missingId;
      }

      id = R.id.fixedHeaderDescription;
      TextView fixedHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (fixedHeaderDescription == null) {
        break missingId;
      }

      id = R.id.headerNavigationView;
      // The id belongs to the root of the included header. That root is then bound as a
      // NuiTopAppBarBinding, which itself throws if the bar's own children are missing.
      View headerNavigationViewView = ViewBindings.findChildViewById(rootView, id);
      if (headerNavigationViewView == null) {
        break missingId;
      }
      NuiTopAppBarBinding headerNavigationView = NuiTopAppBarBinding.bind(headerNavigationViewView);

      id = R.id.outlinedButton;
      Button outlinedButton = ViewBindings.findChildViewById(rootView, id);
      if (outlinedButton == null) {
        break missingId;
      }

      id = R.id.termsRecyclerView;
      RecyclerView termsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (termsRecyclerView == null) {
        break missingId;
      }

      id = R.id.termsVisibleLayout;
      View termsVisibleLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsVisibleLayout == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if rootView
      // is not a FrameLayout.
      return new NuiTermsAgreementViewBinding((FrameLayout) rootView, filledButton, fixedHeaderDescription, headerNavigationView, outlinedButton, termsRecyclerView, termsVisibleLayout);
    }
    // Turns the numeric id into its resource name, of the form package:id/filledButton, so the
    // message tells which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
