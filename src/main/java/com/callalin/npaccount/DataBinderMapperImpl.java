/*
 * Lets the androidx data-binding runtime map layouts and property ids for this module, which
 * registers no layouts of its own. Both getDataBinder overloads return null for every input. Their
 * tag check runs only for a layout present in INTERNAL_LAYOUT_ID_LOOKUP, and getLayoutId returns 0
 * for every tag. collectDependencies names two further mappers, the base-adapters one and a
 * platform UI one. convertBrIdToString turns the ints defined in BR back into their names through
 * InnerBrLookup.
 */
package com.callalin.npaccount;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created empty and never filled, and SparseIntArray.get returns 0 for a missing key, so no
   * layout id passes the > 0 checks below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, so a null or empty array returns null instead of throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get gives null for an unknown tag, and unboxing that null into the int return would
    // throw, so it becomes 0. With the map empty, every tag ends here as 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0..33; for example 30 returns "title".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.callalin.platform.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder: the JVM runs its static block on first use, which is the first
   * convertBrIdToString call, not when the mapper is created.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(34);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "banner");
      sKeys.put(2, "commonTitleBarInfo");
      sKeys.put(3, "consentPopupResultSet");
      sKeys.put(4, "currentPage");
      sKeys.put(5, "displayName");
      sKeys.put(6, "hasTitleBar");
      sKeys.put(7, "isEmailInfoShown");
      sKeys.put(8, "isEmailShown");
      sKeys.put(9, "isLandscape");
      sKeys.put(10, "isNoData");
      sKeys.put(11, "isSwitchEnabled");
      sKeys.put(12, "isThreadEmpty");
      sKeys.put(13, "isUserAgreement");
      sKeys.put(14, "lastPage");
      sKeys.put(15, "linkTitle");
      sKeys.put(16, "loginHistory");
      sKeys.put(17, "loginHistoryAlertType");
      sKeys.put(18, "loginHistoryExposureState");
      sKeys.put(19, "loginHistoryVisibility");
      sKeys.put(20, "loginType");
      sKeys.put(21, "mainBannerWidth");
      sKeys.put(22, "npaCode");
      sKeys.put(23, "onClickListener");
      sKeys.put(24, "onClickShowAccountEmailInfo");
      sKeys.put(25, "orientation");
      sKeys.put(26, "progressVisibility");
      sKeys.put(27, "textChangeListener");
      sKeys.put(28, "thread");
      sKeys.put(29, "threadAuthor");
      sKeys.put(30, "title");
      sKeys.put(31, "type");
      sKeys.put(32, "userConsentInfo");
      sKeys.put(33, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
