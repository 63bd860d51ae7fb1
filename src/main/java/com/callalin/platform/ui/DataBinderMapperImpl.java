/*
 * Maps Android layout resource ids and root-view tags to data-binding objects for a fixed set of
 * 43 layouts, and supplies binding-variable names by numeric id. A static SparseIntArray turns a
 * resource id into a private constant from 1 to 43. getDataBinder switches on that constant,
 * checks the root view's tag against the one expected string, and calls the matching binding
 * constructor. getLayoutId goes the other way, turning a tag string back into a resource id
 * through a HashMap, and convertBrIdToString reads a SparseArray of variable names. The constants,
 * the id table, the switch cases and the tag map must all list the same layouts, or lookups in the
 * two directions disagree.
 */
package com.callalin.platform.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.databinding.NuiAccountMenuChangeBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuGamaniaBindingImpl;
import com.callalin.platform.ui.databinding.NuiAccountMenuInitialBindingImpl;
import com.callalin.platform.ui.databinding.NuiArenaAccountEmailVerificationViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiArenaAccountMigrationCompletionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiArenaAccountMigrationNoticeViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiArenaAccountSignUpViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiBasePlateBindingImpl;
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiBatchNoticeBindingImpl;
import com.callalin.platform.ui.databinding.NuiBatchNoticeLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommonInputTextViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommonWebBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityBannerItemLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityHomeType4ViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityMainBannerViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunitySubBannerViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadItemType4LightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadListViewType4LightBindingImpl;
import com.callalin.platform.ui.databinding.NuiCommunityThreadTitleViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiHorizontalDividerDataBindingImpl;
import com.callalin.platform.ui.databinding.NuiLoginSelectViewLightBindingImpl;
import com.callalin.platform.ui.databinding.NuiNexonOpenApiPolicyBindingImpl;
import com.callalin.platform.ui.databinding.NuiPrimaryPlatformSelectionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleListHeaderItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantityPaymentCautionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiStoreMultiQuantitySelectionViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiTopAppBarDataBindingImpl;
import com.callalin.platform.ui.databinding.NuiTurnstileWebviewContainerBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentListViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentListViewItemBindingImpl;
import com.callalin.platform.ui.databinding.NuiUserConsentViewBindingImpl;
import com.callalin.platform.ui.databinding.NuiWebToolbarBindingImpl;
import com.callalin.platform.ui.databinding.NxpLoginHistoryAlertViewBindingImpl;
import com.callalin.platform.ui.databinding.NxpLoginHistoryDataRowBindingImpl;
import com.callalin.platform.ui.databinding.NxpLoginHistoryEmptyRowBindingImpl;
import com.callalin.platform.ui.databinding.NxpLoginHistoryFooterRowBindingImpl;
import com.callalin.platform.ui.databinding.NxpLoginHistoryHeaderRowBindingImpl;
import com.callalin.platform.ui.databinding.NxpLoginHistoryListViewBindingImpl;
import com.callalin.platform.ui.databinding.NxpLoginHistoryViewBindingImpl;
import com.callalin.platform.ui.databinding.NxpUserInfoViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances hold no fields of their own. Every lookup reads static tables that are filled once in
 * class initializers and not written again anywhere in this class, so any number of instances
 * behave identically. collectDependencies names one further mapper alongside this one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for an absent
   * key. getDataBinder reads 0 as "not one of these layouts", so every constant here must be
   * unique and strictly positive.
   */
  private static final int LAYOUT_NUIACCOUNTMENUCHANGE = 1;

  private static final int LAYOUT_NUIACCOUNTMENUGAMANIA = 2;

  private static final int LAYOUT_NUIACCOUNTMENUINITIAL = 3;

  private static final int LAYOUT_NUIARENAACCOUNTEMAILVERIFICATIONVIEW = 4;

  private static final int LAYOUT_NUIARENAACCOUNTMIGRATIONCOMPLETIONVIEW = 5;

  private static final int LAYOUT_NUIARENAACCOUNTMIGRATIONNOTICEVIEW = 6;

  private static final int LAYOUT_NUIARENAACCOUNTSIGNUPVIEW = 7;

  private static final int LAYOUT_NUIBASEPLATE = 8;

  private static final int LAYOUT_NUIBASEPLATERECIPEITEM = 9;

  private static final int LAYOUT_NUIBATCHNOTICE = 10;

  private static final int LAYOUT_NUIBATCHNOTICELIGHT = 11;

  private static final int LAYOUT_NUICOMMONINPUTTEXTVIEW = 12;

  private static final int LAYOUT_NUICOMMONWEB = 13;

  private static final int LAYOUT_NUICOMMUNITYBANNERITEMLIGHT = 14;

  private static final int LAYOUT_NUICOMMUNITYHOMETYPE4VIEWLIGHT = 15;

  private static final int LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT = 16;

  private static final int LAYOUT_NUICOMMUNITYSUBBANNERVIEWLIGHT = 17;

  private static final int LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT = 18;

  private static final int LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT = 19;

  private static final int LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT = 20;

  private static final int LAYOUT_NUIHORIZONTALDIVIDERDATA = 21;

  private static final int LAYOUT_NUILOGINSELECTVIEWLIGHT = 22;

  private static final int LAYOUT_NUINEXONOPENAPIPOLICY = 23;

  private static final int LAYOUT_NUIPRIMARYPLATFORMSELECTIONVIEW = 24;

  private static final int LAYOUT_NUISIMPLELISTHEADERITEM = 25;

  private static final int LAYOUT_NUISIMPLERECYCLERITEM = 26;

  private static final int LAYOUT_NUISIMPLERECYCLERVIEW = 27;

  private static final int LAYOUT_NUISTOREMULTIQUANTITYPAYMENTCAUTIONVIEW = 28;

  private static final int LAYOUT_NUISTOREMULTIQUANTITYSELECTIONVIEW = 29;

  private static final int LAYOUT_NUITOPAPPBARDATA = 30;

  private static final int LAYOUT_NUITURNSTILEWEBVIEWCONTAINER = 31;

  private static final int LAYOUT_NUIUSERCONSENTLISTVIEW = 32;

  private static final int LAYOUT_NUIUSERCONSENTLISTVIEWITEM = 33;

  private static final int LAYOUT_NUIUSERCONSENTVIEW = 34;

  private static final int LAYOUT_NUIWEBTOOLBAR = 35;

  private static final int LAYOUT_NXPLOGINHISTORYALERTVIEW = 36;

  private static final int LAYOUT_NXPLOGINHISTORYDATAROW = 37;

  private static final int LAYOUT_NXPLOGINHISTORYEMPTYROW = 38;

  private static final int LAYOUT_NXPLOGINHISTORYFOOTERROW = 39;

  private static final int LAYOUT_NXPLOGINHISTORYHEADERROW = 40;

  private static final int LAYOUT_NXPLOGINHISTORYLISTVIEW = 41;

  private static final int LAYOUT_NXPLOGINHISTORYVIEW = 42;

  /**
   * The highest constant, 43, equals the number of layouts and the capacity given to both lookup
   * tables. A new layout would take 44 and need a matching entry in the static block below, a case
   * in getDataBinder and a tag in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_NXPUSERINFOVIEW = 43;

  /**
   * Keyed by R.layout resource id, with the private constant as value. The capacity 43 only
   * presizes the backing arrays, so extra entries would still fit. A second put with the same key
   * overwrites the first, so each resource id must appear once.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(43);

  static {
    // Runs once during class initialization, before any method can read the table. SparseIntArray
    // keeps its keys sorted and finds them by binary search, so the order of these puts does not
    // matter and a lookup costs O(log n).
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_account_menu_change, LAYOUT_NUIACCOUNTMENUCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_account_menu_gamania, LAYOUT_NUIACCOUNTMENUGAMANIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_account_menu_initial, LAYOUT_NUIACCOUNTMENUINITIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_arena_account_email_verification_view, LAYOUT_NUIARENAACCOUNTEMAILVERIFICATIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_arena_account_migration_completion_view, LAYOUT_NUIARENAACCOUNTMIGRATIONCOMPLETIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_arena_account_migration_notice_view, LAYOUT_NUIARENAACCOUNTMIGRATIONNOTICEVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_arena_account_sign_up_view, LAYOUT_NUIARENAACCOUNTSIGNUPVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_base_plate, LAYOUT_NUIBASEPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_base_plate_recipe_item, LAYOUT_NUIBASEPLATERECIPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_batch_notice, LAYOUT_NUIBATCHNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_batch_notice_light, LAYOUT_NUIBATCHNOTICELIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_common_input_text_view, LAYOUT_NUICOMMONINPUTTEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_common_web, LAYOUT_NUICOMMONWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_banner_item_light, LAYOUT_NUICOMMUNITYBANNERITEMLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_home_type4_view_light, LAYOUT_NUICOMMUNITYHOMETYPE4VIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_main_banner_view_light, LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_sub_banner_view_light, LAYOUT_NUICOMMUNITYSUBBANNERVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_thread_item_type4_light, LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_thread_list_view_type4_light, LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_community_thread_title_view_light, LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_horizontal_divider_data, LAYOUT_NUIHORIZONTALDIVIDERDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_login_select_view_light, LAYOUT_NUILOGINSELECTVIEWLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_nexon_open_api_policy, LAYOUT_NUINEXONOPENAPIPOLICY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_primary_platform_selection_view, LAYOUT_NUIPRIMARYPLATFORMSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_list_header_item, LAYOUT_NUISIMPLELISTHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_recycler_item, LAYOUT_NUISIMPLERECYCLERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_simple_recycler_view, LAYOUT_NUISIMPLERECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_store_multi_quantity_payment_caution_view, LAYOUT_NUISTOREMULTIQUANTITYPAYMENTCAUTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_store_multi_quantity_selection_view, LAYOUT_NUISTOREMULTIQUANTITYSELECTIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_top_app_bar_data, LAYOUT_NUITOPAPPBARDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_turnstile_webview_container, LAYOUT_NUITURNSTILEWEBVIEWCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_user_consent_list_view, LAYOUT_NUIUSERCONSENTLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_user_consent_list_view_item, LAYOUT_NUIUSERCONSENTLISTVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_user_consent_view, LAYOUT_NUIUSERCONSENTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nui_web_toolbar, LAYOUT_NUIWEBTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_alert_view, LAYOUT_NXPLOGINHISTORYALERTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_data_row, LAYOUT_NXPLOGINHISTORYDATAROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_empty_row, LAYOUT_NXPLOGINHISTORYEMPTYROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_footer_row, LAYOUT_NXPLOGINHISTORYFOOTERROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_header_row, LAYOUT_NXPLOGINHISTORYHEADERROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_list_view, LAYOUT_NXPLOGINHISTORYLISTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_login_history_view, LAYOUT_NXPLOGINHISTORYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nxp_user_info_view, LAYOUT_NXPUSERINFOVIEW);
  }

  /**
   * Builds the binding for a layout with a single root view in three steps: resource id to
   * internal constant, tag check, then constructor call. It returns null when the layout id is not
   * in the table. It throws when the layout is known but the view carries no tag or the wrong one.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that was never put into the table, including 0 or any negative number, comes back as
    // SparseIntArray's default of 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means unmapped. Negative results cannot occur, because every stored value lies between
    // 1 and 43.
    if(localizedLayoutId > 0) {
      // The tag is read once, before the switch, so a missing tag fails the same way for every
      // layout instead of being checked in each case.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag is reported as a plain RuntimeException. This keeps it distinct from the
        // IllegalArgumentException thrown in the cases below for a tag that is present but does
        // not match.
        throw new RuntimeException("view must have a tag");
      }
      // Each value 1 to 43 that the table can produce has a case here, and each case either
      // returns a binding or throws. Control therefore reaches the return after the switch only
      // when the table lookup gave 0.
      switch(localizedLayoutId) {
        case  LAYOUT_NUIACCOUNTMENUCHANGE: {
          // equals is called on the string literal, so a tag of any object type is accepted
          // without a cast and a non-String tag simply fails. The match is exact and
          // case-sensitive, including the "_0" suffix.
          if ("layout/nui_account_menu_change_0".equals(tag)) {
            return new NuiAccountMenuChangeBindingImpl(component, view);
          }
          // The message appends the received tag's toString. For example, a view tagged
          // "layout/nui_base_plate_0" passed with the nui_account_menu_change resource id ends up
          // here and the message shows the base-plate tag.
          throw new IllegalArgumentException("The tag for nui_account_menu_change is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIACCOUNTMENUGAMANIA: {
          if ("layout/nui_account_menu_gamania_0".equals(tag)) {
            return new NuiAccountMenuGamaniaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_gamania is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIACCOUNTMENUINITIAL: {
          if ("layout/nui_account_menu_initial_0".equals(tag)) {
            return new NuiAccountMenuInitialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_account_menu_initial is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIARENAACCOUNTEMAILVERIFICATIONVIEW: {
          if ("layout/nui_arena_account_email_verification_view_0".equals(tag)) {
            return new NuiArenaAccountEmailVerificationViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_email_verification_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIARENAACCOUNTMIGRATIONCOMPLETIONVIEW: {
          if ("layout/nui_arena_account_migration_completion_view_0".equals(tag)) {
            return new NuiArenaAccountMigrationCompletionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_migration_completion_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIARENAACCOUNTMIGRATIONNOTICEVIEW: {
          if ("layout/nui_arena_account_migration_notice_view_0".equals(tag)) {
            return new NuiArenaAccountMigrationNoticeViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_migration_notice_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIARENAACCOUNTSIGNUPVIEW: {
          if ("layout/nui_arena_account_sign_up_view_0".equals(tag)) {
            return new NuiArenaAccountSignUpViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_arena_account_sign_up_view is invalid. Received: " + tag);
        }
        // Worked example: layoutId R.layout.nui_base_plate maps to 8 in the table and selects this
        // case. The tag "layout/nui_base_plate_0" yields a NuiBasePlateBindingImpl, while
        // "layout/nui_base_plate_1" or "layout/nui_base_plate_recipe_item_0" throws.
        case  LAYOUT_NUIBASEPLATE: {
          if ("layout/nui_base_plate_0".equals(tag)) {
            return new NuiBasePlateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_base_plate is invalid. Received: " + tag);
        }
        // The tag shares a prefix with the case above, but the comparison is whole-string
        // equality. Neither tag can therefore satisfy the other's case, and each layout's tag is
        // checked only against its own resource id.
        case  LAYOUT_NUIBASEPLATERECIPEITEM: {
          if ("layout/nui_base_plate_recipe_item_0".equals(tag)) {
            return new NuiBasePlateRecipeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_base_plate_recipe_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIBATCHNOTICE: {
          if ("layout/nui_batch_notice_0".equals(tag)) {
            return new NuiBatchNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_batch_notice is invalid. Received: " + tag);
        }
        // Light variants get their own constant, table entry and tag. A view inflated from
        // nui_batch_notice_light fails the nui_batch_notice case even though the names overlap.
        case  LAYOUT_NUIBATCHNOTICELIGHT: {
          if ("layout/nui_batch_notice_light_0".equals(tag)) {
            return new NuiBatchNoticeLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_batch_notice_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMONINPUTTEXTVIEW: {
          if ("layout/nui_common_input_text_view_0".equals(tag)) {
            return new NuiCommonInputTextViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_common_input_text_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMONWEB: {
          if ("layout/nui_common_web_0".equals(tag)) {
            return new NuiCommonWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_common_web is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYBANNERITEMLIGHT: {
          if ("layout/nui_community_banner_item_light_0".equals(tag)) {
            return new NuiCommunityBannerItemLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_banner_item_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYHOMETYPE4VIEWLIGHT: {
          if ("layout/nui_community_home_type4_view_light_0".equals(tag)) {
            return new NuiCommunityHomeType4ViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_home_type4_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYMAINBANNERVIEWLIGHT: {
          if ("layout/nui_community_main_banner_view_light_0".equals(tag)) {
            return new NuiCommunityMainBannerViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_main_banner_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYSUBBANNERVIEWLIGHT: {
          if ("layout/nui_community_sub_banner_view_light_0".equals(tag)) {
            return new NuiCommunitySubBannerViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_sub_banner_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYTHREADITEMTYPE4LIGHT: {
          if ("layout/nui_community_thread_item_type4_light_0".equals(tag)) {
            return new NuiCommunityThreadItemType4LightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_thread_item_type4_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYTHREADLISTVIEWTYPE4LIGHT: {
          if ("layout/nui_community_thread_list_view_type4_light_0".equals(tag)) {
            return new NuiCommunityThreadListViewType4LightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_thread_list_view_type4_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUICOMMUNITYTHREADTITLEVIEWLIGHT: {
          if ("layout/nui_community_thread_title_view_light_0".equals(tag)) {
            return new NuiCommunityThreadTitleViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_community_thread_title_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIHORIZONTALDIVIDERDATA: {
          if ("layout/nui_horizontal_divider_data_0".equals(tag)) {
            return new NuiHorizontalDividerDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_horizontal_divider_data is invalid. Received: " + tag);
        }
        case  LAYOUT_NUILOGINSELECTVIEWLIGHT: {
          if ("layout/nui_login_select_view_light_0".equals(tag)) {
            return new NuiLoginSelectViewLightBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_login_select_view_light is invalid. Received: " + tag);
        }
        case  LAYOUT_NUINEXONOPENAPIPOLICY: {
          if ("layout/nui_nexon_open_api_policy_0".equals(tag)) {
            return new NuiNexonOpenApiPolicyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_nexon_open_api_policy is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIPRIMARYPLATFORMSELECTIONVIEW: {
          if ("layout/nui_primary_platform_selection_view_0".equals(tag)) {
            return new NuiPrimaryPlatformSelectionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_primary_platform_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISIMPLELISTHEADERITEM: {
          if ("layout/nui_simple_list_header_item_0".equals(tag)) {
            return new NuiSimpleListHeaderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_list_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISIMPLERECYCLERITEM: {
          if ("layout/nui_simple_recycler_item_0".equals(tag)) {
            return new NuiSimpleRecyclerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_recycler_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISIMPLERECYCLERVIEW: {
          if ("layout/nui_simple_recycler_view_0".equals(tag)) {
            return new NuiSimpleRecyclerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_simple_recycler_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISTOREMULTIQUANTITYPAYMENTCAUTIONVIEW: {
          if ("layout/nui_store_multi_quantity_payment_caution_view_0".equals(tag)) {
            return new NuiStoreMultiQuantityPaymentCautionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_store_multi_quantity_payment_caution_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUISTOREMULTIQUANTITYSELECTIONVIEW: {
          if ("layout/nui_store_multi_quantity_selection_view_0".equals(tag)) {
            return new NuiStoreMultiQuantitySelectionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_store_multi_quantity_selection_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUITOPAPPBARDATA: {
          if ("layout/nui_top_app_bar_data_0".equals(tag)) {
            return new NuiTopAppBarDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_top_app_bar_data is invalid. Received: " + tag);
        }
        case  LAYOUT_NUITURNSTILEWEBVIEWCONTAINER: {
          if ("layout/nui_turnstile_webview_container_0".equals(tag)) {
            return new NuiTurnstileWebviewContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_turnstile_webview_container is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIUSERCONSENTLISTVIEW: {
          if ("layout/nui_user_consent_list_view_0".equals(tag)) {
            return new NuiUserConsentListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_list_view is invalid. Received: " + tag);
        }
        // Same prefix relationship as the list view case above:
        // "layout/nui_user_consent_list_view_0" and "layout/nui_user_consent_list_view_item_0" are
        // distinct strings, so each binding is built only from its own layout's root.
        case  LAYOUT_NUIUSERCONSENTLISTVIEWITEM: {
          if ("layout/nui_user_consent_list_view_item_0".equals(tag)) {
            return new NuiUserConsentListViewItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_list_view_item is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIUSERCONSENTVIEW: {
          if ("layout/nui_user_consent_view_0".equals(tag)) {
            return new NuiUserConsentViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_user_consent_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NUIWEBTOOLBAR: {
          if ("layout/nui_web_toolbar_0".equals(tag)) {
            return new NuiWebToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nui_web_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYALERTVIEW: {
          if ("layout/nxp_login_history_alert_view_0".equals(tag)) {
            return new NxpLoginHistoryAlertViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_alert_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYDATAROW: {
          if ("layout/nxp_login_history_data_row_0".equals(tag)) {
            return new NxpLoginHistoryDataRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_data_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYEMPTYROW: {
          if ("layout/nxp_login_history_empty_row_0".equals(tag)) {
            return new NxpLoginHistoryEmptyRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_empty_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYFOOTERROW: {
          if ("layout/nxp_login_history_footer_row_0".equals(tag)) {
            return new NxpLoginHistoryFooterRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_footer_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYHEADERROW: {
          if ("layout/nxp_login_history_header_row_0".equals(tag)) {
            return new NxpLoginHistoryHeaderRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_header_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYLISTVIEW: {
          if ("layout/nxp_login_history_list_view_0".equals(tag)) {
            return new NxpLoginHistoryListViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_list_view is invalid. Received: " + tag);
        }
        case  LAYOUT_NXPLOGINHISTORYVIEW: {
          if ("layout/nxp_login_history_view_0".equals(tag)) {
            return new NxpLoginHistoryViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_login_history_view is invalid. Received: " + tag);
        }
        // Final case, closing the range at 43. A layout put into INTERNAL_LAYOUT_ID_LOOKUP without
        // a case here would pass the tag-null check, skip the switch and return null below.
        case  LAYOUT_NXPUSERINFOVIEW: {
          if ("layout/nxp_user_info_view_0".equals(tag)) {
            return new NxpUserInfoViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nxp_user_info_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for resource ids absent from INTERNAL_LAYOUT_ID_LOOKUP, because every case ends
    // in a return or a throw. Callers must be ready for null.
    return null;
  }

  /**
   * Variant for an array of root views. For every input it either returns null or throws. A null
   * or empty array gives null, and so does an unknown layout id. A known layout whose first view
   * lacks a tag throws, and a known layout with a tagged first view also returns null, since no
   * case builds a binding here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // These checks come first so that reading views[0] below can never throw NullPointerException
    // or ArrayIndexOutOfBoundsException. A null or empty array returns null before the lookup
    // table is touched.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as the single-view method: the layout's private constant, or 0 for any id
    // not in the table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first element's tag is read; later elements of the array are not examined. A null
      // first element would throw NullPointerException here, because only the array itself was
      // checked above.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of getDataBinder's lookup. For example, "layout/nui_web_toolbar_0" gives
   * R.layout.nui_web_toolbar, and a null or unknown tag gives 0. Android resource ids are never 0,
   * so passing that 0 on to getDataBinder finds no entry there and returns null.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap.get would tolerate a null key on its own. Returning early also means a null tag
    // never touches InnerLayoutIdLookup, so it does not trigger building that table.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys runs that nested class's static initializer. The
    // 43-entry map is therefore built on the first non-null call, not when this outer class is
    // loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The conditional has type int, so a non-null Integer is unboxed. A miss is caught by the null
    // test and turned into 0 before any unboxing, which would otherwise throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a binding variable for its numeric id: 16 gives "loginHistory" and 0 gives
   * "_all". Any id outside 0 to 33, negative ones included, misses and comes back as null, since
   * SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Like the tag map, this table is built on first access through the nested class's static
    // initializer. The method returns the stored String as is, with no copy or fallback value.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on every call, holding one mapper from the androidx data-binding base
   * adapters library as the single dependency of this one. A caller that changes the returned list
   * does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written fully qualified because the simple name DataBinderMapperImpl already refers to this
    // class in this file; importing the library's class of the same name would clash.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the variable-name table. Because it is a separate nested class, its static block
   * runs only when convertBrIdToString first reads sKeys, not when the outer mapper loads.
   */
  private static class InnerBrLookup {
    /**
     * 34 entries with ids 0 through 33 and no gaps. The capacity equals the entry count.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(34);

    static {
      // Id 0 is "_all". The entries after it follow in alphabetical order with consecutive ids, so
      // id n gives the (n+1)th name in this list: for example, 33 gives "viewModel" and 1 gives
      // "banner".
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
      // Three neighbouring ids share one prefix: 16, 17 and 18 give "loginHistory",
      // "loginHistoryAlertType" and "loginHistoryExposureState". Each is a separate exact key, so
      // no lookup by a shorter name reaches a longer one.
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

  /**
   * Tag-to-resource-id map read only by getLayoutId. It holds exactly the 43 tag strings that
   * getDataBinder's cases compare against, each paired with the same resource id that selects that
   * case. A tag found here is therefore accepted by the forward path for the id returned.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Initial capacity 43 rounds up to a 64-bucket table with the default load factor of 0.75.
     * That gives a resize threshold of 48, so all 43 puts fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(43);

    static {
      // Each key is the layout file name written as "layout/<name>_0". It must match, character
      // for character, the literal in that layout's switch case.
      sKeys.put("layout/nui_account_menu_change_0", R.layout.nui_account_menu_change);
      sKeys.put("layout/nui_account_menu_gamania_0", R.layout.nui_account_menu_gamania);
      sKeys.put("layout/nui_account_menu_initial_0", R.layout.nui_account_menu_initial);
      sKeys.put("layout/nui_arena_account_email_verification_view_0", R.layout.nui_arena_account_email_verification_view);
      sKeys.put("layout/nui_arena_account_migration_completion_view_0", R.layout.nui_arena_account_migration_completion_view);
      sKeys.put("layout/nui_arena_account_migration_notice_view_0", R.layout.nui_arena_account_migration_notice_view);
      sKeys.put("layout/nui_arena_account_sign_up_view_0", R.layout.nui_arena_account_sign_up_view);
      sKeys.put("layout/nui_base_plate_0", R.layout.nui_base_plate);
      sKeys.put("layout/nui_base_plate_recipe_item_0", R.layout.nui_base_plate_recipe_item);
      sKeys.put("layout/nui_batch_notice_0", R.layout.nui_batch_notice);
      sKeys.put("layout/nui_batch_notice_light_0", R.layout.nui_batch_notice_light);
      sKeys.put("layout/nui_common_input_text_view_0", R.layout.nui_common_input_text_view);
      sKeys.put("layout/nui_common_web_0", R.layout.nui_common_web);
      sKeys.put("layout/nui_community_banner_item_light_0", R.layout.nui_community_banner_item_light);
      sKeys.put("layout/nui_community_home_type4_view_light_0", R.layout.nui_community_home_type4_view_light);
      sKeys.put("layout/nui_community_main_banner_view_light_0", R.layout.nui_community_main_banner_view_light);
      sKeys.put("layout/nui_community_sub_banner_view_light_0", R.layout.nui_community_sub_banner_view_light);
      sKeys.put("layout/nui_community_thread_item_type4_light_0", R.layout.nui_community_thread_item_type4_light);
      sKeys.put("layout/nui_community_thread_list_view_type4_light_0", R.layout.nui_community_thread_list_view_type4_light);
      sKeys.put("layout/nui_community_thread_title_view_light_0", R.layout.nui_community_thread_title_view_light);
      sKeys.put("layout/nui_horizontal_divider_data_0", R.layout.nui_horizontal_divider_data);
      sKeys.put("layout/nui_login_select_view_light_0", R.layout.nui_login_select_view_light);
      sKeys.put("layout/nui_nexon_open_api_policy_0", R.layout.nui_nexon_open_api_policy);
      sKeys.put("layout/nui_primary_platform_selection_view_0", R.layout.nui_primary_platform_selection_view);
      sKeys.put("layout/nui_simple_list_header_item_0", R.layout.nui_simple_list_header_item);
      sKeys.put("layout/nui_simple_recycler_item_0", R.layout.nui_simple_recycler_item);
      sKeys.put("layout/nui_simple_recycler_view_0", R.layout.nui_simple_recycler_view);
      sKeys.put("layout/nui_store_multi_quantity_payment_caution_view_0", R.layout.nui_store_multi_quantity_payment_caution_view);
      sKeys.put("layout/nui_store_multi_quantity_selection_view_0", R.layout.nui_store_multi_quantity_selection_view);
      sKeys.put("layout/nui_top_app_bar_data_0", R.layout.nui_top_app_bar_data);
      sKeys.put("layout/nui_turnstile_webview_container_0", R.layout.nui_turnstile_webview_container);
      sKeys.put("layout/nui_user_consent_list_view_0", R.layout.nui_user_consent_list_view);
      sKeys.put("layout/nui_user_consent_list_view_item_0", R.layout.nui_user_consent_list_view_item);
      sKeys.put("layout/nui_user_consent_view_0", R.layout.nui_user_consent_view);
      sKeys.put("layout/nui_web_toolbar_0", R.layout.nui_web_toolbar);
      sKeys.put("layout/nxp_login_history_alert_view_0", R.layout.nxp_login_history_alert_view);
      sKeys.put("layout/nxp_login_history_data_row_0", R.layout.nxp_login_history_data_row);
      sKeys.put("layout/nxp_login_history_empty_row_0", R.layout.nxp_login_history_empty_row);
      sKeys.put("layout/nxp_login_history_footer_row_0", R.layout.nxp_login_history_footer_row);
      sKeys.put("layout/nxp_login_history_header_row_0", R.layout.nxp_login_history_header_row);
      sKeys.put("layout/nxp_login_history_list_view_0", R.layout.nxp_login_history_list_view);
      sKeys.put("layout/nxp_login_history_view_0", R.layout.nxp_login_history_view);
      // Last entry of the tag map. When a layout is added or removed, this map,
      // INTERNAL_LAYOUT_ID_LOOKUP and the switch in getDataBinder must change together, or
      // getLayoutId and getDataBinder stop agreeing.
      sKeys.put("layout/nxp_user_info_view_0", R.layout.nxp_user_info_view);
    }
  }
}
