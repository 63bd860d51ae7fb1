/*
 * Binds the play-now account menu layout without data binding. inflate loads
 * R.layout.nui_account_menu_play_now, optionally adds it to a parent, and passes it to bind. bind
 * looks up six required children by id in a fixed order, wraps the two included layouts in their
 * own binding types, and returns an instance that holds them all. The root view serves as both
 * getRoot() and accountMenuBackground. A missing child ends the lookup with a NullPointerException
 * that names that child's resource.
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
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuPlayNowView;

public final class NuiAccountMenuPlayNowBinding implements ViewBinding {
  /**
   * This is the same object as accountMenuBackground, because bind passes the root view for both
   * parameters.
   */
  @NonNull
  private final NUIAccountMenuPlayNowView rootView;

  @NonNull
  public final NUIAccountMenuPlayNowView accountMenuBackground;

  @NonNull
  public final LinearLayout accountMenuButtonLayout;

  @NonNull
  public final LinearLayout accountMenuPlayNowContentsLayout;

  @NonNull
  public final TextView accountMenuPlayNowDescription;

  @NonNull
  public final Button accountMenuPlaynowChangeAccount;

  @NonNull
  public final NuiTopAppBarBinding accountMenuTopContainer;

  @NonNull
  public final NuiHorizontalDividerBinding accountMenuTopSeparator;

  private NuiAccountMenuPlayNowBinding(@NonNull NUIAccountMenuPlayNowView rootView,
      @NonNull NUIAccountMenuPlayNowView accountMenuBackground,
      @NonNull LinearLayout accountMenuButtonLayout,
      @NonNull LinearLayout accountMenuPlayNowContentsLayout,
      @NonNull TextView accountMenuPlayNowDescription,
      @NonNull Button accountMenuPlaynowChangeAccount,
      @NonNull NuiTopAppBarBinding accountMenuTopContainer,
      @NonNull NuiHorizontalDividerBinding accountMenuTopSeparator) {
    this.rootView = rootView;
    this.accountMenuBackground = accountMenuBackground;
    this.accountMenuButtonLayout = accountMenuButtonLayout;
    this.accountMenuPlayNowContentsLayout = accountMenuPlayNowContentsLayout;
    this.accountMenuPlayNowDescription = accountMenuPlayNowDescription;
    this.accountMenuPlaynowChangeAccount = accountMenuPlaynowChangeAccount;
    this.accountMenuTopContainer = accountMenuTopContainer;
    this.accountMenuTopSeparator = accountMenuTopSeparator;
  }

  @Override
  @NonNull
  public NUIAccountMenuPlayNowView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiAccountMenuPlayNowBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false yields a detached root, which the caller must add to
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiAccountMenuPlayNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout's own
    // root rather than the parent; the parent still provides layout parameters, and addView
    // attaches the root afterwards.
    View root = inflater.inflate(R.layout.nui_account_menu_play_now, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiAccountMenuPlayNowBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type fails with ClassCastException
    // before any child is checked.
    NUIAccountMenuPlayNowView view = (NUIAccountMenuPlayNowView) rootView;

    // id holds the id currently sought; after a break it still names the missing view. For
    // example, if both LinearLayouts are found but the description is not, id equals
    // R.id.account_menu_play_now_description when the block exits.
    int id;
    missingId: {
      id = R.id.account_menu_button_layout;
      LinearLayout accountMenuButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountMenuButtonLayout == null) {
        break missingId;
      }

      id = R.id.account_menu_play_now_contents_layout;
      LinearLayout accountMenuPlayNowContentsLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountMenuPlayNowContentsLayout == null) {
        break missingId;
      }

      id = R.id.account_menu_play_now_description;
      TextView accountMenuPlayNowDescription = ViewBindings.findChildViewById(rootView, id);
      if (accountMenuPlayNowDescription == null) {
        break missingId;
      }

      id = R.id.account_menu_playnow_change_account;
      Button accountMenuPlaynowChangeAccount = ViewBindings.findChildViewById(rootView, id);
      if (accountMenuPlaynowChangeAccount == null) {
        break missingId;
      }

      id = R.id.account_menu_top_container;
      View accountMenuTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountMenuTopContainer == null) {
        break missingId;
      }
      // The include's root is wrapped in its own binding only after the null check, so no binding
      // is ever built over a missing include.
      NuiTopAppBarBinding binding_accountMenuTopContainer = NuiTopAppBarBinding.bind(accountMenuTopContainer);

      id = R.id.account_menu_top_separator;
      View accountMenuTopSeparator = ViewBindings.findChildViewById(rootView, id);
      if (accountMenuTopSeparator == null) {
        break missingId;
      }
      NuiHorizontalDividerBinding binding_accountMenuTopSeparator = NuiHorizontalDividerBinding.bind(accountMenuTopSeparator);

      // The root is passed twice, once as rootView and once through view, since both fields refer
      // to the same object.
      return new NuiAccountMenuPlayNowBinding((NUIAccountMenuPlayNowView) rootView, view,
          accountMenuButtonLayout, accountMenuPlayNowContentsLayout, accountMenuPlayNowDescription,
          accountMenuPlaynowChangeAccount, binding_accountMenuTopContainer,
          binding_accountMenuTopSeparator);
    }
    // Reached only through a break; getResourceName turns the integer id into its resource name,
    // so the message names the first missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
