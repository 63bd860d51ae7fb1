/*
 * Data-binding mapper that resolves layout tags and property ids and lists two further mappers to
 * consult. Both getDataBinder overloads look the layout id up in INTERNAL_LAYOUT_ID_LOOKUP and
 * demand a view tag only for a mapped layout. They return null whenever they don't throw.
 * getLayoutId and convertBrIdToString read the static nested tables, which are filled once when
 * the class loads and only read after that.
 */
package com.callalin.mod;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * This table is empty, and SparseIntArray.get yields 0 for any absent key, so the localized id
     * stays 0 and the tag check in both overloads is skipped.
     */
    private final static SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId){
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0){
            Object tag = view.getTag();
            if(tag == null){
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
                                         int layoutId){
        // Null or empty arrays return here, before views[0] is read.
        if(views == null || views.length == 0){
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0){
            Object tag = views[0].getTag();
            if(tag==null){
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag){
        // A null tag maps to 0, the same value an unknown tag gets below, so callers see a single
        // "not found" result.
        if(tag == null){
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The boxed lookup result is null for a missing key, and unboxing it directly would throw,
        // so it falls back to 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Ids outside 0..33 give null, because SparseArray.get returns null for absent keys; for
        // example, 5 gives displayName.
        String tmpVal = InnerBrLookup.sKeys.get(id);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies(){
        // The list keeps this order: the base adapters mapper first, then the Unity player
        // package's mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.unity3d.player.DataBinderMapperImpl());
        return result;
    }

    private static class InnerBrLookup {
        /**
         * Capacity 34 matches the ids 0..33 put below, one entry per BR constant.
         */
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
