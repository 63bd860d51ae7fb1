/*
 * Shows community banners as a swipeable ViewPager that loops and advances on its own. With two or
 * more banners, the adapter adds a copy of the last banner before the first and a copy of the
 * first banner after the last. When a scroll settles on one of those copies,
 * onPageScrollStateChanged jumps without animation to the real page showing the same banner.
 * selectedPageIndex, kept up to date by onPageSelected, is shared by the auto-scroll runnable, the
 * page indicator mapping and that jump. Auto-scroll runs while the view is visible, stops during a
 * drag and is rescheduled whenever the pager goes idle.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityFullBannerView extends NUIConstraintLayout implements NUICommunityContentView, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private BannerViewPagerAdapter pagerAdapter;
    private NUICommunityPageIndicator pageIndicator;
    private Function1<? super NUICommunityBanner, Unit> bannerListener;

    /**
     * Current pager position, counting the two copy pages; it is not the banner index.
     */
    private int selectedPageIndex;

    private Handler autoScrollHandler;

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int autoScrollInterval  = 5000;

    /**
     * Runs once per post and advances one page. The chain continues because the resulting scroll
     * settles to idle, and the idle handler calls startAutoScroll again.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() > 1) {
                // Advancing from the last real page lands on the trailing copy, which the idle
                // handler then swaps for page 1.
                viewPager.setCurrentItem(selectedPageIndex + 1);
            }
        }
    };

    public NUICommunityFullBannerView(Context context) {
        super(context);
    }

    public NUICommunityFullBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityFullBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        pageIndicator = findViewById(R.id.page_indicator);

        viewPager = findViewById(R.id.banner_view_pager);
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
        }

        // The auto-scroll runnable is posted on this handler; startAutoScroll and stopAutoScroll
        // depend on it being set.
        autoScrollHandler = NXActivityUtil.getMainHandler();
    }

    public void setBannerListener(Function1<? super NUICommunityBanner, Unit> listener) {
        bannerListener = listener;
    }

    /**
     * Builds a fresh adapter on each call, so the cached pages of the previous list are dropped.
     * For example, 3 banners give 5 pages [B3, B1, B2, B3, B1] and the pager starts on page 1
     * (B1), while one banner gives a single page 0 with no copies.
     */
    public void setBanners(List<NUICommunityBanner> banners) {
        int count = 0;
        if (banners != null) {
            count = banners.size();
        }

        if (viewPager != null) {
            BannerViewPagerAdapter pagerAdapter = new BannerViewPagerAdapter(banners);
            viewPager.setAdapter(pagerAdapter);

            this.pagerAdapter = pagerAdapter;

            if (count > 1) {
                // Page 1 is the first real banner rather than the leading copy; no animation is
                // used, so the move is not seen.
                viewPager.setCurrentItem(1, false);
                this.selectedPageIndex = 1;
            } else {
                viewPager.setCurrentItem(0, false);
                this.selectedPageIndex = 0;
            }
        }

        if (pageIndicator != null) {
            // The indicator counts real banners, not pager pages.
            pageIndicator.setPageCount(count);
        }
    }

    /**
     * 홈 화면 전체보기 광고 배너뷰의 Visibility 상태를 통해 Resume, Pause 시점을 파악한다.
     */
    @Override
    public void setVisibility(int visibility) {
        // The superclass runs first, then auto-scroll follows the new visibility: VISIBLE starts
        // it, and INVISIBLE or GONE stops it.
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public void startAutoScroll() {
        // Zero or one page never scrolls, since there is nothing to loop through.
        if (pagerAdapter == null || pagerAdapter.getCount() <= 1) {
            return;
        }

        // Removing the pending runnable first keeps at most one advance scheduled, so repeated
        // starts don't speed up scrolling.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.setOrientation(orientation);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {

        this.selectedPageIndex = position;

        if (pagerAdapter != null && pageIndicator != null) {
            int count = pagerAdapter.getCount();
            // Single-page and empty lists skip the indicator update.
            if (count > 1) {
                // Pages 0 and count - 1 are wrap-around copies of the last and first banner
                int indicatorIndex;
                // For 3 banners (count 5), page 0 shows indicator index 2, page 4 shows index 0,
                // and pages 1 to 3 show indexes 0 to 2.
                if (this.selectedPageIndex <= 0) {
                    indicatorIndex = count - 3;
                } else
                if (this.selectedPageIndex >= (count - 1)) {
                    indicatorIndex = 0;
                } else {
                    indicatorIndex = this.selectedPageIndex - 1;
                }
                pageIndicator.setCurrentIndex(indicatorIndex);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pagerAdapter == null) {
            return;
        }

        // Dragging cancels the pending advance, so it can't fire in the middle of a swipe;
        // SCROLL_STATE_SETTLING is ignored.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            stopAutoScroll();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            int count = pagerAdapter.getCount();
            if (count > 1) {
                // Copy pages swap to their real twin: for count 5, page 0 jumps to page 3 and page
                // 4 jumps to page 1. The unanimated setCurrentItem fires onPageSelected, which
                // updates selectedPageIndex and the indicator.
                if (this.selectedPageIndex == 0) {
                    this.viewPager.setCurrentItem(count - 2, false);
                } else
                if (this.selectedPageIndex == (count - 1)) {
                    this.viewPager.setCurrentItem(1, false);
                }

                // Every idle state reschedules the next advance, including after a manual swipe.
                startAutoScroll();
            }
        }
    }

    class BannerViewPagerAdapter extends PagerAdapter {

        private final List<NUICommunityBanner> banners;

        private final int pageCount;

        /**
         * Views are kept per position and reused when ViewPager instantiates that position again.
         * The click listener is set only when a view is first created, so setBannerListener has to
         * come before the pages are built.
         */
        private final SparseArray<NUICommunityBannerView> cachedBannerItems = new SparseArray<>();

        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        BannerViewPagerAdapter(List<NUICommunityBanner> banners) {
            this.banners = banners;

            int count = 0;
            if (banners != null) {
                count = banners.size();
            }

            // The two extra copy pages are added only when there are at least two banners.
            this.pageCount = count > 1 ? count + 2 : count;
        }

        void setOrientation(int orientation) {
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
            // Together with POSITION_NONE from getItemPosition, this makes ViewPager rebuild each
            // page, and instantiateItem rebinds the cached view with the new orientation.
            notifyDataSetChanged();
        }

        private NUICommunityBanner getBanner(int position) {
            NUICommunityBanner banner = null;

            // Positions map as follows: 0 gives the last banner, 1 to pageCount - 2 give banner
            // position - 1, and the last page gives the first banner; any other position gives
            // null.
            if (this.pageCount == 0) {
                return null;
            }

            if (this.pageCount == 1) {
                if (position == 0) {
                    banner = banners.get(position);
                }
            } else {
                if (position == 0) {
                    banner = banners.get(banners.size() - 1);
                } else if (position > 0 && position < this.pageCount - 1) {
                    banner = banners.get(position - 1);
                } else if (position == this.pageCount - 1) {
                    banner = banners.get(0);
                }
            }

            return banner;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NUICommunityBannerView bannerView = cachedBannerItems.get(position);
            if (bannerView == null) {
                bannerView = (NUICommunityBannerView) View.inflate(getContext(), R.layout.nxp_community_banner_item_light, null);
                bannerView.setOnClickBannerListener(bannerListener);
                cachedBannerItems.put(position, bannerView);
            }

            // Every page is drawn as MainBanner with home type TYPE1, whatever home type the list
            // view was given.
            bannerView.setBanner(getBanner(position), orientation, NUICommunityBannerView.BannerType.MainBanner, NUICommunityHome.Type.TYPE1);
            container.addView(bannerView);

            return bannerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in cachedBannerItems for reuse.
            container.removeView((NUICommunityBannerView) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
