/*
 * Hosts three alternative home contents in one frame: a looping full-banner pager, a banner list
 * and a thread list. Each show method fills one child, makes it visible, hides the other two,
 * makes this view visible and remembers the shown child, so setScreenOrientation is forwarded only
 * to that child. NUICommunityFullBannerView starts and stops auto-scroll in setVisibility, so
 * switching contents also starts or stops banner scrolling.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIFrameLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;
import com.callalin.platform.ui.community.models.NUICommunityThread;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityHomeContentView extends NUIFrameLayout implements NUICommunityContentView {

    private NUICommunityFullBannerView fullBannerView;
    private NUICommunityBannerListView bannerListView;
    private NUICommunityThreadListView threadListView;

    /**
     * The last child picked by a show method; it is null until one runs, so orientation changes
     * before that are dropped.
     */
    private NUICommunityContentView contentView;

    public NUICommunityHomeContentView(Context context) {
        super(context);
    }

    public NUICommunityHomeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityHomeContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        fullBannerView = findViewById(R.id.full_banner_view);
        bannerListView = findViewById(R.id.banner_list_view);

        threadListView = findViewById(R.id.thread_list_view);
    }

    /**
     * The same callback goes to both banner views; the full-banner pager passes it only to pages
     * created after this call.
     */
    public void setBannerListener(Function1<? super NUICommunityBanner, Unit> listener) {
        if (fullBannerView != null) {
            fullBannerView.setBannerListener(listener);
        }

        if (bannerListView != null) {
            bannerListView.setBannerListener(listener);
        }
    }

    public void setThreadListener(Function1<? super NUICommunityThread, Unit> listener) {
        if (threadListView != null) {
            threadListView.setThreadListener(listener);
        }
    }

    /**
     * Only a visible full banner is touched; a hidden one is left alone.
     */
    public void resume() {
        if (fullBannerView != null && fullBannerView.getVisibility() == View.VISIBLE) {
            fullBannerView.startAutoScroll();
        }
    }

    public void pause() {
        if (fullBannerView != null && fullBannerView.getVisibility() == View.VISIBLE) {
            fullBannerView.stopAutoScroll();
        }
    }

    /**
     * Banners are set before the view is made visible, because its setVisibility starts
     * auto-scroll only when the new adapter has more than one page.
     */
    public void showFullBanner(List<NUICommunityBanner> banners) {

        if (fullBannerView != null) {
            fullBannerView.setBanners(banners);
            fullBannerView.setVisibility(VISIBLE);

            contentView = fullBannerView;
        }

        if (bannerListView != null) {
            bannerListView.setVisibility(GONE);
        }

        if (threadListView != null) {
            threadListView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    public void showBannerList(List<NUICommunityBanner> banners, String horizontal, String vertical, NUICommunityHome.Type homeType) {

        if (bannerListView != null) {
            // The ratios go in before setBanners, whose rebind reads them.
            bannerListView.setDimensionRatio(horizontal, vertical);
            bannerListView.setBanners(banners,homeType);
            bannerListView.setVisibility(VISIBLE);

            contentView = bannerListView;
        }

        if (fullBannerView != null) {
            // Hiding the full banner through setVisibility also stops its auto-scroll.
            fullBannerView.setVisibility(GONE);
        }

        if (threadListView != null) {
            threadListView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    public void showThreadList(String type, List<NUICommunityThread> threads) {
        if (threadListView != null) {
            threadListView.setTitle(type);
            threadListView.setThreads(threads);
            threadListView.setVisibility(VISIBLE);

            contentView = threadListView;
        }

        if (fullBannerView != null) {
            fullBannerView.setVisibility(GONE);
        }

        if (bannerListView != null) {
            bannerListView.setVisibility(GONE);
        }

        setVisibility(VISIBLE);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (this.contentView != null) {
            this.contentView.setScreenOrientation(orientation);
        }
    }
}
