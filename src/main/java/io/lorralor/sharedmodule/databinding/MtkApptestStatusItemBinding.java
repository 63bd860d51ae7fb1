/*
 * Typed access to the title and detail views of one status item, found when the binding is made;
 * inflate builds the view and passes it to bind, which either returns a binding with both views or
 * throws for the first one missing.
 */
package io.lorralor.sharedmodule.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.lorralor.sharedmodule.R;

/**
 * Binds R.layout.mtk_apptest_status_item: a title and a detail line.
 */
public final class MtkApptestStatusItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView apptestStatusDetail;

  @NonNull
  public final TextView apptestStatusTitle;

  /**
   * Only bind calls this, after both lookups succeeded, so neither field is null.
   */
  private MtkApptestStatusItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView apptestStatusDetail, @NonNull TextView apptestStatusTitle) {
    this.rootView = rootView;
    this.apptestStatusDetail = apptestStatusDetail;
    this.apptestStatusTitle = apptestStatusTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkApptestStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkApptestStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout parameters only; adding to it happens below, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.mtk_apptest_status_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkApptestStatusItemBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last id tried, so a break leaves it on the missing one: detail is checked
    // before title, so with both absent the detail id is reported.
    missingId: {
      id = R.id.apptest_status_detail;
      TextView apptestStatusDetail = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusDetail == null) {
        break missingId;
      }

      id = R.id.apptest_status_title;
      TextView apptestStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusTitle == null) {
        break missingId;
      }

      return new MtkApptestStatusItemBinding((LinearLayout) rootView, apptestStatusDetail,
          apptestStatusTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
