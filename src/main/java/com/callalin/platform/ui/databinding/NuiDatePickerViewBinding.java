/*
 * Gives typed access to a date picker layout rooted at NUIDatePickerView: month and year
 * NumberPickers, an OK button and a LinearLayout. inflate adds the root to the parent only when
 * asked and then calls bind. bind finds the four ids in order and throws NullPointerException
 * naming the first one it cannot find.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIDatePickerView;

/**
 * @see androidx.viewbinding.ViewBindings
 */
public final class NuiDatePickerViewBinding implements ViewBinding {
  /**
   * bind casts the root to NUIDatePickerView, so the layout root must be that view type.
   */
  @NonNull
  private final NUIDatePickerView rootView;

  @NonNull
  public final NumberPicker numberPickerMonth;

  @NonNull
  public final Button numberPickerOkBtn;

  @NonNull
  public final NumberPicker numberPickerYear;

  @NonNull
  public final LinearLayout pickerLayout;

  private NuiDatePickerViewBinding(@NonNull NUIDatePickerView rootView,
      @NonNull NumberPicker numberPickerMonth, @NonNull Button numberPickerOkBtn,
      @NonNull NumberPicker numberPickerYear, @NonNull LinearLayout pickerLayout) {
    this.rootView = rootView;
    this.numberPickerMonth = numberPickerMonth;
    this.numberPickerOkBtn = numberPickerOkBtn;
    this.numberPickerYear = numberPickerYear;
    this.pickerLayout = pickerLayout;
  }

  @Override
  @NonNull
  public NUIDatePickerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiDatePickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiDatePickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with the parent's layout parameters but detached; the attachment is
    // done separately so that bind always receives the inflated root.
    View root = inflater.inflate(R.layout.nui_date_picker_view, parent, false);
    // When this flag is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiDatePickerViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run month, OK button, year, then layout; the first null breaks out with id still
    // holding the id that failed.
    missingId: {
      id = R.id.number_picker_month;
      NumberPicker numberPickerMonth = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerMonth == null) {
        break missingId;
      }

      id = R.id.number_picker_ok_btn;
      Button numberPickerOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerOkBtn == null) {
        break missingId;
      }

      id = R.id.number_picker_year;
      NumberPicker numberPickerYear = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerYear == null) {
        break missingId;
      }

      id = R.id.picker_layout;
      LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      // Only reached when all four views were found.
      return new NuiDatePickerViewBinding((NUIDatePickerView) rootView, numberPickerMonth,
          numberPickerOkBtn, numberPickerYear, pickerLayout);
    }
    // The id left by the failed lookup is converted to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
