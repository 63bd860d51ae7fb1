/*
 * Collects the thirteen views of an unregister confirmation dialog layout whose root is a plain
 * ConstraintLayout. These are title and header texts, header and footer divider views,
 * game-related messages, a RecyclerView of games, and negative and positive buttons in a button
 * row. inflate creates R.layout.nxp_unregister_nexon_dialog, and bind looks up every child in
 * field order, throwing with the resource name of the first one absent. Any ConstraintLayout root
 * passes the cast, so validation rests on the ids and view classes alone.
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

/**
 * Layout binding class for nxp_unregister_nexon_dialog.xml
 */
public final class NxpUnregisterNexonDialogBinding implements ViewBinding {
  /**
   * Typed as the framework ConstraintLayout, so getRoot gives callers no custom view methods.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button alertBtnNegative;

  @NonNull
  public final Button alertBtnPositive;

  /**
   * Declared as AppCompatTextView, so the layout element must resolve to that class or a subclass
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final AppCompatTextView alertDialogTitle;

  @NonNull
  public final View alertFooterLine;

  @NonNull
  public final TextView alertFooterMessage;

  @NonNull
  public final View alertHeaderLine;

  @NonNull
  public final TextView alertPlayGameDescriptionMessage;

  @NonNull
  public final TextView alertPlayGameMessage;

  @NonNull
  public final TextView alertTextHeader;

  @NonNull
  public final TextView alertTextHeaderWarning;

  /**
   * A ConstraintLayout nested inside the root and distinct from rootView, which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout alertViewLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * The binding only locates the list and sets no adapter or layout manager, so callers must
   * supply both before any items appear.
   */
  @NonNull
  public final RecyclerView playGameList;

  /**
   * The parameters follow field order, and bind must pass its arguments the same way. Several
   * share a type (TextView, View, Button), so swapped arguments would still compile.
   */
  private NxpUnregisterNexonDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button alertBtnNegative, @NonNull Button alertBtnPositive,
      @NonNull AppCompatTextView alertDialogTitle, @NonNull View alertFooterLine,
      @NonNull TextView alertFooterMessage, @NonNull View alertHeaderLine,
      @NonNull TextView alertPlayGameDescriptionMessage, @NonNull TextView alertPlayGameMessage,
      @NonNull TextView alertTextHeader, @NonNull TextView alertTextHeaderWarning,
      @NonNull ConstraintLayout alertViewLayout, @NonNull LinearLayout buttonLayout,
      @NonNull RecyclerView playGameList) {
    this.rootView = rootView;
    this.alertBtnNegative = alertBtnNegative;
    this.alertBtnPositive = alertBtnPositive;
    this.alertDialogTitle = alertDialogTitle;
    this.alertFooterLine = alertFooterLine;
    this.alertFooterMessage = alertFooterMessage;
    this.alertHeaderLine = alertHeaderLine;
    this.alertPlayGameDescriptionMessage = alertPlayGameDescriptionMessage;
    this.alertPlayGameMessage = alertPlayGameMessage;
    this.alertTextHeader = alertTextHeader;
    this.alertTextHeaderWarning = alertTextHeaderWarning;
    this.alertViewLayout = alertViewLayout;
    this.buttonLayout = buttonLayout;
    this.playGameList = playGameList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpUnregisterNexonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpUnregisterNexonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent; otherwise the dialog root is returned
    // unattached for the caller to place.
    View root = inflater.inflate(R.layout.nxp_unregister_nexon_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpUnregisterNexonDialogBinding bind(@NonNull View rootView) {
    int id;
    // Thirteen lookups run in sequence, and id is overwritten each time, so a break leaves it at
    // the failing view. For example, if alert_footer_line is missing, the buttons and title are
    // already found, id equals R.id.alert_footer_line, and the nine later lookups are skipped.
    missingId: {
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

      id = R.id.alert_dialog_title;
      AppCompatTextView alertDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertDialogTitle == null) {
        break missingId;
      }

      // Held as a plain View, but still required like the text and button children.
      id = R.id.alert_footer_line;
      View alertFooterLine = ViewBindings.findChildViewById(rootView, id);
      if (alertFooterLine == null) {
        break missingId;
      }

      id = R.id.alert_footer_message;
      TextView alertFooterMessage = ViewBindings.findChildViewById(rootView, id);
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
      // Searched among the root's descendants, so this id must belong to a child and not to the
      // root itself.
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
      // Last lookup; passing this check means all thirteen views exist.
      RecyclerView playGameList = ViewBindings.findChildViewById(rootView, id);
      if (playGameList == null) {
        break missingId;
      }

      // The cast accepts any ConstraintLayout root; a root of a different class throws
      // ClassCastException.
      return new NxpUnregisterNexonDialogBinding((ConstraintLayout) rootView, alertBtnNegative,
          alertBtnPositive, alertDialogTitle, alertFooterLine, alertFooterMessage, alertHeaderLine,
          alertPlayGameDescriptionMessage, alertPlayGameMessage, alertTextHeader,
          alertTextHeaderWarning, alertViewLayout, buttonLayout, playGameList);
    }
    // Builds a message of "Missing required view with ID: " followed by the package-qualified
    // resource name, then throws it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
