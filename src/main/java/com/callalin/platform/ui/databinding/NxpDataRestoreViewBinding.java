/*
 * Binds the data restore screen under an NXPDataRestoreView root: a login button, an error text, a
 * description text, four code-entry fields and an included top app bar. bind resolves these eight
 * children in a fixed order. At the first one absent, it breaks to the end with id still set to
 * that child and throws a NullPointerException carrying its resource name. The code fields and the
 * top bar are nested layouts, so their roots are found by id and wrapped by
 * NxpDataRestoreEditTextBinding.bind or NuiTopAppBarBinding.bind. Those nested bindings are what
 * the public fields expose.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.guestmigration.view.NXPDataRestoreView;

public final class NxpDataRestoreViewBinding implements ViewBinding {
  @NonNull
  private final NXPDataRestoreView rootView;

  @NonNull
  public final Button dataRestoreCodeLoginBtn;

  @NonNull
  public final TextView dataRestoreErrorDescription;

  @NonNull
  public final TextView descCode;

  /**
   * The four code fields are separate bindings, each giving access to its NXPEditText through
   * getRoot().
   */
  @NonNull
  public final NxpDataRestoreEditTextBinding migrationCodeEditText1;

  @NonNull
  public final NxpDataRestoreEditTextBinding migrationCodeEditText2;

  @NonNull
  public final NxpDataRestoreEditTextBinding migrationCodeEditText3;

  @NonNull
  public final NxpDataRestoreEditTextBinding migrationCodeEditText4;

  @NonNull
  public final NuiTopAppBarBinding topContainer;

  private NxpDataRestoreViewBinding(@NonNull NXPDataRestoreView rootView,
      @NonNull Button dataRestoreCodeLoginBtn, @NonNull TextView dataRestoreErrorDescription,
      @NonNull TextView descCode, @NonNull NxpDataRestoreEditTextBinding migrationCodeEditText1,
      @NonNull NxpDataRestoreEditTextBinding migrationCodeEditText2,
      @NonNull NxpDataRestoreEditTextBinding migrationCodeEditText3,
      @NonNull NxpDataRestoreEditTextBinding migrationCodeEditText4,
      @NonNull NuiTopAppBarBinding topContainer) {
    this.rootView = rootView;
    this.dataRestoreCodeLoginBtn = dataRestoreCodeLoginBtn;
    this.dataRestoreErrorDescription = dataRestoreErrorDescription;
    this.descCode = descCode;
    this.migrationCodeEditText1 = migrationCodeEditText1;
    this.migrationCodeEditText2 = migrationCodeEditText2;
    this.migrationCodeEditText3 = migrationCodeEditText3;
    this.migrationCodeEditText4 = migrationCodeEditText4;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public NXPDataRestoreView getRoot() {
    return rootView;
  }

  @NonNull
  public static NxpDataRestoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxpDataRestoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; the view is attached just
    // below when asked.
    View root = inflater.inflate(R.layout.nxp_data_restore_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxpDataRestoreViewBinding bind(@NonNull View rootView) {
    int id;
    // Order decides only which id the error names. If the error text and code field 3 are both
    // missing, the message names dataRestoreErrorDescription, because it is checked first.
    missingId: {
      id = R.id.dataRestoreCodeLoginBtn;
      Button dataRestoreCodeLoginBtn = ViewBindings.findChildViewById(rootView, id);
      if (dataRestoreCodeLoginBtn == null) {
        break missingId;
      }

      id = R.id.dataRestoreErrorDescription;
      TextView dataRestoreErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (dataRestoreErrorDescription == null) {
        break missingId;
      }

      id = R.id.descCode;
      TextView descCode = ViewBindings.findChildViewById(rootView, id);
      if (descCode == null) {
        break missingId;
      }

      id = R.id.migrationCodeEditText1;
      View migrationCodeEditText1 = ViewBindings.findChildViewById(rootView, id);
      if (migrationCodeEditText1 == null) {
        break missingId;
      }
      // Each field's binding is built as soon as its view is found. When a later lookup fails, the
      // bindings already built are local and go unused.
      NxpDataRestoreEditTextBinding binding_migrationCodeEditText1 = NxpDataRestoreEditTextBinding.bind(migrationCodeEditText1);

      id = R.id.migrationCodeEditText2;
      View migrationCodeEditText2 = ViewBindings.findChildViewById(rootView, id);
      if (migrationCodeEditText2 == null) {
        break missingId;
      }
      NxpDataRestoreEditTextBinding binding_migrationCodeEditText2 = NxpDataRestoreEditTextBinding.bind(migrationCodeEditText2);

      id = R.id.migrationCodeEditText3;
      View migrationCodeEditText3 = ViewBindings.findChildViewById(rootView, id);
      if (migrationCodeEditText3 == null) {
        break missingId;
      }
      NxpDataRestoreEditTextBinding binding_migrationCodeEditText3 = NxpDataRestoreEditTextBinding.bind(migrationCodeEditText3);

      id = R.id.migrationCodeEditText4;
      View migrationCodeEditText4 = ViewBindings.findChildViewById(rootView, id);
      if (migrationCodeEditText4 == null) {
        break missingId;
      }
      // All four code fields follow the same find-then-wrap pattern; a missing field 4 is reported
      // only when fields 1 to 3 were all found.
      NxpDataRestoreEditTextBinding binding_migrationCodeEditText4 = NxpDataRestoreEditTextBinding.bind(migrationCodeEditText4);

      id = R.id.topContainer;
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }
      // The top bar is the last lookup, so its absence is reported only when every earlier child
      // was found.
      NuiTopAppBarBinding binding_topContainer = NuiTopAppBarBinding.bind(topContainer);

      // Throws ClassCastException if the layout's root is not an NXPDataRestoreView.
      return new NxpDataRestoreViewBinding((NXPDataRestoreView) rootView, dataRestoreCodeLoginBtn,
          dataRestoreErrorDescription, descCode, binding_migrationCodeEditText1,
          binding_migrationCodeEditText2, binding_migrationCodeEditText3,
          binding_migrationCodeEditText4, binding_topContainer);
    }
    // id still holds the id of the lookup that failed, and getResourceName turns it into its full
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
