/*
 * Holds typed references to the twenty-two required child views of the type-6 community home
 * layout, among them a ViewPager2, a GridLayout with four ImageViews, a RecyclerView and
 * NestedScrollView and CoordinatorLayout containers. Callers either use an inflate overload or
 * call bind on an existing view, and both paths end in bind. bind finds each child in a fixed
 * order, casts the root to NUICommunityHomeType6View and passes all of them to the private
 * constructor. The first absent child raises a NullPointerException naming its resource, so a
 * returned binding never has an unset field.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityHomeType6View;

public final class NuiCommunityHomeType6ViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityHomeType6View rootView;

  @NonNull
  public final ConstraintLayout bannerArea;

  @NonNull
  public final LinearLayout btnShowAllArea;

  @NonNull
  public final ImageView btnShowAllImg;

  @NonNull
  public final TextView btnShowAllTxt;

  @NonNull
  public final ImageView btnShowLeftImg;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final LinearLayout emptyThread;

  @NonNull
  public final ImageView emptyThreadIcon;

  @NonNull
  public final TextView emptyThreadText;

  @NonNull
  public final LinearLayout indicator;

  @NonNull
  public final ImageView leftIndicator;

  @NonNull
  public final ViewPager2 mainBannerPager;

  @NonNull
  public final ImageView rightIndicator;

  @NonNull
  public final NestedScrollView scroll;

  /**
   * subBanner0 to subBanner3 are four separate fields, each found by its own id; code that picks a
   * banner by index has to map 0 to 3 onto these names itself.
   */
  @NonNull
  public final ImageView subBanner0;

  @NonNull
  public final ImageView subBanner1;

  @NonNull
  public final ImageView subBanner2;

  @NonNull
  public final ImageView subBanner3;

  /**
   * Typed as the AndroidX GridLayout, so the view in the layout must be that class or a subclass;
   * android.widget.GridLayout under this id would fail in bind with ClassCastException.
   */
  @NonNull
  public final GridLayout subBannerView;

  @NonNull
  public final FrameLayout threadArea;

  @NonNull
  public final ConstraintLayout threadHeaderArea;

  @NonNull
  public final RecyclerView threadRecyclerView;

  private NuiCommunityHomeType6ViewLightBinding(@NonNull NUICommunityHomeType6View rootView,
      @NonNull ConstraintLayout bannerArea, @NonNull LinearLayout btnShowAllArea,
      @NonNull ImageView btnShowAllImg, @NonNull TextView btnShowAllTxt,
      @NonNull ImageView btnShowLeftImg, @NonNull CoordinatorLayout coordinator,
      @NonNull LinearLayout emptyThread, @NonNull ImageView emptyThreadIcon,
      @NonNull TextView emptyThreadText, @NonNull LinearLayout indicator,
      @NonNull ImageView leftIndicator, @NonNull ViewPager2 mainBannerPager,
      @NonNull ImageView rightIndicator, @NonNull NestedScrollView scroll,
      @NonNull ImageView subBanner0, @NonNull ImageView subBanner1, @NonNull ImageView subBanner2,
      @NonNull ImageView subBanner3, @NonNull GridLayout subBannerView,
      @NonNull FrameLayout threadArea, @NonNull ConstraintLayout threadHeaderArea,
      @NonNull RecyclerView threadRecyclerView) {
    this.rootView = rootView;
    this.bannerArea = bannerArea;
    this.btnShowAllArea = btnShowAllArea;
    this.btnShowAllImg = btnShowAllImg;
    this.btnShowAllTxt = btnShowAllTxt;
    this.btnShowLeftImg = btnShowLeftImg;
    this.coordinator = coordinator;
    this.emptyThread = emptyThread;
    this.emptyThreadIcon = emptyThreadIcon;
    this.emptyThreadText = emptyThreadText;
    this.indicator = indicator;
    this.leftIndicator = leftIndicator;
    this.mainBannerPager = mainBannerPager;
    this.rightIndicator = rightIndicator;
    this.scroll = scroll;
    this.subBanner0 = subBanner0;
    this.subBanner1 = subBanner1;
    this.subBanner2 = subBanner2;
    this.subBanner3 = subBanner3;
    this.subBannerView = subBannerView;
    this.threadArea = threadArea;
    this.threadHeaderArea = threadHeaderArea;
    this.threadRecyclerView = threadRecyclerView;
  }

  @Override
  @NonNull
  public NUICommunityHomeType6View getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityHomeType6ViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not applied, and the caller must add the
    // returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityHomeType6ViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation. Attaching is done separately by addView
    // when attachToParent is true, which then requires a non-null parent or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.nui_community_home_type6_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityHomeType6ViewLightBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block and its resource name is reported.
    int id;
    missingId: {
      // id is set before every lookup, so when a null result breaks out of the block it names the
      // missing view. Lookups follow constructor-argument order and the first gap wins: a layout
      // lacking both sub_banner2 and thread_area reports only sub_banner2, and thread_area is
      // reported on a later run once sub_banner2 exists.
      id = R.id.bannerArea;
      // findChildViewById is generic, so its result is cast to ConstraintLayout at this
      // assignment; a view with this id but another class throws ClassCastException here, not the
      // NullPointerException used for absent views.
      ConstraintLayout bannerArea = ViewBindings.findChildViewById(rootView, id);
      if (bannerArea == null) {
        break missingId;
      }

      id = R.id.btn_show_all_area;
      LinearLayout btnShowAllArea = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAllArea == null) {
        break missingId;
      }

      id = R.id.btn_show_all_img;
      ImageView btnShowAllImg = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAllImg == null) {
        break missingId;
      }

      id = R.id.btn_show_all_txt;
      TextView btnShowAllTxt = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAllTxt == null) {
        break missingId;
      }

      id = R.id.btn_show_left_img;
      ImageView btnShowLeftImg = ViewBindings.findChildViewById(rootView, id);
      if (btnShowLeftImg == null) {
        break missingId;
      }

      id = R.id.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = R.id.empty_thread;
      LinearLayout emptyThread = ViewBindings.findChildViewById(rootView, id);
      if (emptyThread == null) {
        break missingId;
      }

      id = R.id.empty_thread_icon;
      ImageView emptyThreadIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyThreadIcon == null) {
        break missingId;
      }

      id = R.id.empty_thread_text;
      TextView emptyThreadText = ViewBindings.findChildViewById(rootView, id);
      if (emptyThreadText == null) {
        break missingId;
      }

      id = R.id.indicator;
      LinearLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.left_indicator;
      ImageView leftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (leftIndicator == null) {
        break missingId;
      }

      id = R.id.main_banner_pager;
      ViewPager2 mainBannerPager = ViewBindings.findChildViewById(rootView, id);
      if (mainBannerPager == null) {
        break missingId;
      }

      id = R.id.right_indicator;
      ImageView rightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rightIndicator == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.sub_banner0;
      ImageView subBanner0 = ViewBindings.findChildViewById(rootView, id);
      if (subBanner0 == null) {
        break missingId;
      }

      id = R.id.sub_banner1;
      ImageView subBanner1 = ViewBindings.findChildViewById(rootView, id);
      if (subBanner1 == null) {
        break missingId;
      }

      id = R.id.sub_banner2;
      ImageView subBanner2 = ViewBindings.findChildViewById(rootView, id);
      if (subBanner2 == null) {
        break missingId;
      }

      id = R.id.sub_banner3;
      ImageView subBanner3 = ViewBindings.findChildViewById(rootView, id);
      if (subBanner3 == null) {
        break missingId;
      }

      id = R.id.sub_banner_view;
      GridLayout subBannerView = ViewBindings.findChildViewById(rootView, id);
      if (subBannerView == null) {
        break missingId;
      }

      id = R.id.thread_area;
      FrameLayout threadArea = ViewBindings.findChildViewById(rootView, id);
      if (threadArea == null) {
        break missingId;
      }

      id = R.id.thread_header_area;
      ConstraintLayout threadHeaderArea = ViewBindings.findChildViewById(rootView, id);
      if (threadHeaderArea == null) {
        break missingId;
      }

      // Last lookup; once it succeeds all twenty-two locals are non-null and the constructor call
      // below is reached.
      id = R.id.thread_recyclerView;
      RecyclerView threadRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (threadRecyclerView == null) {
        break missingId;
      }

      // The root cast comes after all child checks, so a wrong root type is reported only when
      // every child is present.
      return new NuiCommunityHomeType6ViewLightBinding((NUICommunityHomeType6View) rootView,
          bannerArea, btnShowAllArea, btnShowAllImg, btnShowAllTxt, btnShowLeftImg, coordinator,
          emptyThread, emptyThreadIcon, emptyThreadText, indicator, leftIndicator, mainBannerPager,
          rightIndicator, scroll, subBanner0, subBanner1, subBanner2, subBanner3, subBannerView,
          threadArea, threadHeaderArea, threadRecyclerView);
    }
    // Reached only through a break. getResourceName turns the int id into a package:type/entry
    // string, so a missing scroll view yields a message ending in id/scroll; an id that is not a
    // resource at all would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
