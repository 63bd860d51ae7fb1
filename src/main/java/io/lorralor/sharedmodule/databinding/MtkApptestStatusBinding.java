/*
 * Typed access to the five child views of the status layout, found once when the binding is made.
 * inflate builds the view tree and hands it to bind; bind looks up each required child by id and
 * either returns a binding holding them all or throws on the first one missing, so a binding never
 * holds a null view.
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

import io.lorralor.sdk.common.custom.widget.MTKAppTestStatusItem;
import io.lorralor.sharedmodule.R;

/**
 * Binds R.layout.mtk_apptest_status: the period line and the four status items.
 */
public final class MtkApptestStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView apptestStatusDate;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusDesc;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusRequired;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusToday;

  @NonNull
  public final MTKAppTestStatusItem apptestStatusTotal;

  private MtkApptestStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView apptestStatusDate, @NonNull MTKAppTestStatusItem apptestStatusDesc,
      @NonNull MTKAppTestStatusItem apptestStatusRequired,
      @NonNull MTKAppTestStatusItem apptestStatusToday,
      @NonNull MTKAppTestStatusItem apptestStatusTotal) {
    this.rootView = rootView;
    this.apptestStatusDate = apptestStatusDate;
    this.apptestStatusDesc = apptestStatusDesc;
    this.apptestStatusRequired = apptestStatusRequired;
    this.apptestStatusToday = apptestStatusToday;
    this.apptestStatusTotal = apptestStatusTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtkApptestStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtkApptestStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false to the inflater, so the parent only supplies layout
    // parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.mtk_apptest_status, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtkApptestStatusBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it holds the id that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and falling
    // through to the throw.
    missingId: {
      id = R.id.apptest_status_date;
      TextView apptestStatusDate = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusDate == null) {
        break missingId;
      }

      id = R.id.apptest_status_desc;
      MTKAppTestStatusItem apptestStatusDesc = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusDesc == null) {
        break missingId;
      }

      id = R.id.apptest_status_required;
      MTKAppTestStatusItem apptestStatusRequired = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusRequired == null) {
        break missingId;
      }

      id = R.id.apptest_status_today;
      MTKAppTestStatusItem apptestStatusToday = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusToday == null) {
        break missingId;
      }

      id = R.id.apptest_status_total;
      MTKAppTestStatusItem apptestStatusTotal = ViewBindings.findChildViewById(rootView, id);
      if (apptestStatusTotal == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view.
      return new MtkApptestStatusBinding((LinearLayout) rootView, apptestStatusDate,
          apptestStatusDesc, apptestStatusRequired, apptestStatusToday, apptestStatusTotal);
    }
    // Example: if apptest_status_today is absent, the three lookups before it succeed, id holds
    // R.id.apptest_status_today, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
