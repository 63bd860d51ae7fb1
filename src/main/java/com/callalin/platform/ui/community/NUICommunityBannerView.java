/*
 * Draws one community banner. setBanner stores the banner and renders it, picking the horizontal
 * or vertical image URL by orientation and loading that URL with Glide. When the chosen URL is
 * absent, an empty banner gets a placeholder whose size depends on banner type and home type, and
 * any other banner gets a cleared image. A click reports whatever banner is stored at that moment
 * to the listener given to setOnClickBannerListener.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityBannerView extends NUIConstraintLayout {

    /**
     * Null when the inflated layout lacks banner_image_view; displayBanner then draws nothing.
     */
    private ImageView bannerImageView;

    private NUICommunityBanner banner;

    private Function1<? super NUICommunityBanner, Unit> onClickBannerListener;

    public NUICommunityBannerView(Context context) {
        super(context);
    }

    public NUICommunityBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnClickBannerListener(Function1<? super NUICommunityBanner, Unit> listener) {
        onClickBannerListener = listener;
    }

    @Override
    protected void initView() {
        bannerImageView = findViewById(R.id.banner_image_view);

        setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Reads the banner field at click time, so after a rebind the click reports the
                // new banner.
                onClickBannerListener.invoke(banner);
            }
        });
    }

    public void setBanner(NUICommunityBanner banner, int orientation, BannerType bannerType, NUICommunityHome.Type homeType) {
        this.banner = banner;

        displayBanner(orientation, bannerType, homeType);
    }

    public NUICommunityBanner getBanner() {
        return this.banner;
    }

    /**
     * Does nothing when the image view or the banner is null, which is how out-of-range list
     * positions end up blank.
     */
    private void displayBanner(int orientation, BannerType bannerType, NUICommunityHome.Type homeType) {
        if (bannerImageView != null && banner != null) {

            String url;
            // Only ORIENTATION_LANDSCAPE takes the horizontal image; portrait and undefined both
            // take the vertical one.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                url = banner.getHorizontalImageUrl();
            } else {
                url = banner.getVerticalImageUrl();
            }

            // A recycled view may still have the empty-banner placeholder's size, scale and
            // background: the image takes the layout's full size again.
            bannerImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            bannerImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setBackground(null);

            // With no URL the method returns early, so Glide is never called.
            if(NXStringUtil.isNull(url)) {
                if(this.banner.isEmptyBanner()){

                    bannerImageView.setImageResource(R.drawable.ic_community_no_banner_default_white);
                    bannerImageView.setBackgroundColor(Color.TRANSPARENT);
                    setBackgroundResource(R.drawable.bg_community_no_banner_default);
                    bannerImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    // Main banners, and sub banners on a TYPE3 home, get a 150 dp square
                    // placeholder; every other sub banner gets a 70 dp square.
                    int imagesize;
                    if(bannerType.equals(BannerType.MainBanner)){
                        imagesize =(int)NXDisplayUtil.dpToPx(getContext(),150);
                    }else if(NUICommunityHome.Type.TYPE3.equals(homeType)){
                        imagesize =(int)NXDisplayUtil.dpToPx(getContext(),150);
                    }else{
                        imagesize =(int)NXDisplayUtil.dpToPx(getContext(),70);
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imagesize, imagesize);
                    // Centred in the FrameLayout parent; CENTER_INSIDE keeps the drawable inside
                    // that square and never scales it up.
                    layoutParams.gravity = android.view.Gravity.CENTER;
                    bannerImageView.setLayoutParams(layoutParams);
                }else{
                    // A non-empty banner without a URL shows no image, rather than the previous
                    // image of a reused view.
                    bannerImageView.setImageDrawable(null);
                }
                return;
            }

            // Glide ties the request to this view, and loading into the same ImageView replaces
            // any earlier request for it.
            Glide.with(bannerImageView)
                    .load(url)
                    .into(bannerImageView);
        }
    }

    /**
     * MainBanner is used by the pager in NUICommunityFullBannerView and SubBanner by
     * NUICommunityBannerListView; here it only changes the placeholder size.
     */
    public enum BannerType {
        MainBanner,
        SubBanner
    }
}
