/*
 * Holds typed references to every view with an id in the dialog layout this class inflates, so
 * callers can fill its title, messages, game list and buttons without doing their own lookups.
 * Callers get an instance from inflate, which builds the view tree and passes it to bind, or from
 * bind directly on a tree that is already inflated. bind looks up each of sixteen required ids in
 * a fixed order and throws one exception that names the first absent id. On success every field is
 * non-null and, being final, stays fixed for the life of the instance.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NxpUnregisterNexonDialogLandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View alertBottomSpacing;

  @NonNull
  public final Button alertBtnNegative;

  @NonNull
  public final Button alertBtnPositive;

  @NonNull
  public final ConstraintLayout alertDescriptionLayout;

  @NonNull
  public final TextView alertDialogTitle;

  @NonNull
  public final View alertFooterLine;

  @NonNull
  public final AppCompatTextView alertFooterMessage;

  @NonNull
  public final View alertHeaderLine;

  @NonNull
  public final TextView alertPlayGameDescriptionMessage;

  @NonNull
  public final TextView alertPlayGameMessage;

  @NonNull
  public final ConstraintLayout alertPlayListLayout;

  @NonNull
  public final TextView alertTextHeader;

  @NonNull
  public final TextView alertTextHeaderWarning;

  @NonNull
  public final ConstraintLayout alertViewLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * Nothing here sets an adapter or a layout manager on this list, so callers must attach both
   * before any items appear.
   */
  @NonNull
  public final RecyclerView playGameList;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private NxpUnregisterNexonDialogLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull View alertBottomSpacing, @NonNull Button alertBtnNegative,
      @NonNull Button alertBtnPositive, @NonNull ConstraintLayout alertDescriptionLayout,
      @NonNull TextView alertDialogTitle, @NonNull View alertFooterLine,
      @NonNull AppCompatTextView alertFooterMessage, @NonNull View alertHeaderLine,
      @NonNull TextView alertPlayGameDescriptionMessage, @NonNull TextView alertPlayGameMessage,
      @NonNull ConstraintLayout alertPlayListLayout, @NonNull TextView alertTextHeader,
      @NonNull TextView alertTextHeaderWarning, @NonNull ConstraintLayout alertViewLayout,
      @NonNull LinearLayout buttonLayout, @NonNull RecyclerView playGameList) {
    this.rootView = rootView;
    this.alertBottomSpacing = alertBottomSpacing;
    this.alertBtnNegative = alertBtnNegative;
    this.alertBtnPositive = alertBtnPositive;
    this.alertDescriptionLayout = alertDescriptionLayout;
    this.alertDialogTitle = alertDialogTitle;
    this.alertFooterLine = alertFooterLine;
    this.alertFooterMessage = alertFooterMessage;
    this.alertHeaderLine = alertHeaderLine;
    this.alertPlayGameDescriptionMessage = alertPlayGameDescriptionMessage;
    this.alertPlayGameMessage = alertPlayGameMessage;
    this.alertPlayListLayout = alertPlayListLayout;
    this.alertTextHeader = alertTextHeader;
    this.alertTextHeaderWarning = alertTextHeaderWarning;
    this.alertViewLayout = alertViewLayout;
    this.buttonLayout = buttonLayout;
    this.playGameList = playGameList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, typed as ConstraintLayout because bind casts
    // it to that type.
    return rootView;
  }

  @NonNull
  public static NxpUnregisterNexonDialogLandBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes do not become layout params until a caller
    // adds the view to some parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpUnregisterNexonDialogLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. The inflater still uses parent to
    // build the root's layout params, but it returns the layout root rather than parent, and the
    // root is what bind needs. The addView below then attaches it. parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.nxp_unregister_nexon_dialog_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpUnregisterNexonDialogLandBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after any break, it still holds the id that
    // failed for the message below.
    int id;
    // Each lookup breaks out of this block on null, and the return inside runs only when all
    // sixteen are found, so code after the block is reached only on failure.
    missingId: {
      id = R.id.alert_bottom_spacing;
      // findChildViewById searches the views below rootView, not rootView itself.
      View alertBottomSpacing = ViewBindings.findChildViewById(rootView, id);
      if (alertBottomSpacing == null) {
        break missingId;
      }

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

      id = R.id.alert_description_layout;
      ConstraintLayout alertDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertDescriptionLayout == null) {
        break missingId;
      }

      id = R.id.alert_dialog_title;
      TextView alertDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertDialogTitle == null) {
        break missingId;
      }

      id = R.id.alert_footer_line;
      View alertFooterLine = ViewBindings.findChildViewById(rootView, id);
      if (alertFooterLine == null) {
        break missingId;
      }

      id = R.id.alert_footer_message;
      AppCompatTextView alertFooterMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertFooterMessage == null) {
        break missingId;
      }

      id = R.id.alert_header_line;
      View alertHeaderLine = ViewBindings.findChildViewById(rootView, id);
      if (alertHeaderLine == null) {
        break missingId;
      }

      id = R.id.alert_play_game_description_message;
      TextView alertPlayGameDescriptionMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertPlayGameDescriptionMessage == null) {
        break missingId;
      }

      id = R.id.alert_play_game_message;
      TextView alertPlayGameMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertPlayGameMessage == null) {
        break missingId;
      }

      id = R.id.alert_play_list_layout;
      ConstraintLayout alertPlayListLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertPlayListLayout == null) {
        break missingId;
      }

      id = R.id.alert_text_header;
      TextView alertTextHeader = ViewBindings.findChildViewById(rootView, id);
      if (alertTextHeader == null) {
        break missingId;
      }

      id = R.id.alert_text_header_warning;
      TextView alertTextHeaderWarning = ViewBindings.findChildViewById(rootView, id);
      if (alertTextHeaderWarning == null) {
        break missingId;
      }

      id = R.id.alert_view_layout;
      ConstraintLayout alertViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertViewLayout == null) {
        break missingId;
      }

      id = R.id.button_layout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.play_game_list;
      RecyclerView playGameList = ViewBindings.findChildViewById(rootView, id);
      if (playGameList == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other type throws
      // ClassCastException here rather than the NullPointerException below.
      return new NxpUnregisterNexonDialogLandBinding((ConstraintLayout) rootView,
          alertBottomSpacing, alertBtnNegative, alertBtnPositive, alertDescriptionLayout,
          alertDialogTitle, alertFooterLine, alertFooterMessage, alertHeaderLine,
          alertPlayGameDescriptionMessage, alertPlayGameMessage, alertPlayListLayout,
          alertTextHeader, alertTextHeaderWarning, alertViewLayout, buttonLayout, playGameList);
    }
    // Example: if alert_footer_message is absent while the six ids before it were found, id holds
    // R.id.alert_footer_message. getResourceName turns that id into a package:type/entry name, and
    // the message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
