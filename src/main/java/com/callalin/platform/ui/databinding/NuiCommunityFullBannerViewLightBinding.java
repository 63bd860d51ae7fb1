/*
 * Binds a layout whose root is a NUICommunityFullBannerView containing a ViewPager
 * (banner_view_pager) and a NUICommunityPageIndicator (page_indicator). inflate inflates the view
 * detached and then delegates to bind. bind resolves both children and throws if either is absent,
 * so every public field is non-null once a binding exists.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityFullBannerView;
import com.callalin.platform.ui.community.NUICommunityPageIndicator;

public final class NuiCommunityFullBannerViewLightBinding implements ViewBinding {
  @NonNull
  private final NUICommunityFullBannerView rootView;

  @NonNull
  public final ViewPager bannerViewPager;

  /**
   * This is the same object as rootView.
   */
  @NonNull
  public final NUICommunityFullBannerView fullBannerView;

  @NonNull
  public final NUICommunityPageIndicator pageIndicator;

  private NuiCommunityFullBannerViewLightBinding(@NonNull NUICommunityFullBannerView rootView,
      @NonNull ViewPager bannerViewPager, @NonNull NUICommunityFullBannerView fullBannerView,
      @NonNull NUICommunityPageIndicator pageIndicator) {
    this.rootView = rootView;
    this.bannerViewPager = bannerViewPager;
    this.fullBannerView = fullBannerView;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public NUICommunityFullBannerView getRoot() {
    return rootView;
  }

  @NonNull
  public static NuiCommunityFullBannerViewLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NuiCommunityFullBannerViewLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added by hand after a detached inflate, so passing attachToParent as true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.nui_community_full_banner_view_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NuiCommunityFullBannerViewLightBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves the id of the first missing view for
    // the message; the pager is checked before the indicator.
    missingId: {
      id = R.id.banner_view_pager;
      ViewPager bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is another view type, and it runs only
      // after the pager has been found.
      NUICommunityFullBannerView fullBannerView = (NUICommunityFullBannerView) rootView;

      id = R.id.page_indicator;
      NUICommunityPageIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      return new NuiCommunityFullBannerViewLightBinding((NUICommunityFullBannerView) rootView,
          bannerViewPager, fullBannerView, pageIndicator);
    }
    // This is reached only through a break, carrying the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
