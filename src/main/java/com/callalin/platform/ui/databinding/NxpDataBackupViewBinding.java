/*
 * Binds the data backup screen: three text views plus an included top app bar, under an
 * NXPDataBackupView root. bind resolves the children in the order descCode, expirationDate,
 * mgToken, topContainer. It stops at the first one absent and reports that child's resource name
 * in a NullPointerException. The top bar is a nested layout, so its root is found by id and passed
 * to NuiTopAppBarBinding.bind, and the resulting binding is what topContainer exposes.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.guestmigration.view.NXPDataBackupView;

public final class NxpDataBackupViewBinding implements ViewBinding {
  @NonNull
  private final NXPDataBackupView rootView;

  @NonNull
  public final TextView descCode;

  @NonNull
  public final TextView expirationDate;

  @NonNull
  public final TextView mgToken;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  /**
   * Private: instances come only from bind, after all four children have been found.
   */
  private NxpDataBackupViewBinding(@NonNull NXPDataBackupView rootView, @NonNull TextView descCode,
      @NonNull TextView expirationDate, @NonNull TextView mgToken,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.descCode = descCode;
    this.expirationDate = expirationDate;
    this.mgToken = mgToken;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NXPDataBackupView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpDataBackupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpDataBackupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nxp_data_backup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpDataBackupViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are missing, the message names the
      // earliest one, descCode first.
      id = R.id.descCode;
      TextView descCode = ViewBindings.findChildViewById(rootView, id);
      if (descCode == null) {
        break missingId;
      }

      id = R.id.expirationDate;
      TextView expirationDate = ViewBindings.findChildViewById(rootView, id);
      if (expirationDate == null) {
        break missingId;
      }

      id = R.id.mgToken;
      TextView mgToken = ViewBindings.findChildViewById(rootView, id);
      if (mgToken == null) {
        break missingId;
      }

      id = R.id.topContainer;
      // Fetched as a plain View because the id marks the root of the included top bar, not a
      // specific widget type.
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // The nested binding is built only after its root view is found, so a missing topContainer
      // never reaches it.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      return new NxpDataBackupViewBinding((NXPDataBackupView) rootView, descCode, expirationDate,
          mgToken, binding_topContainer);
    }
    // Reached only through a break, with id naming the first child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
