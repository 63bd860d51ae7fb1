/*
 * Shows community banners as a vertical RecyclerView list whose rows are NUICommunityBannerView
 * items. setBanners copies the list into the inner adapter and stores the home type.
 * setDimensionRatio and setScreenOrientation store values that the adapter reads when it binds a
 * row, so each bound row gets the banner, the orientation, the home type and an aspect ratio
 * picked by orientation. Row clicks go through notifyOnClickBanner, which reads bannerListener at
 * click time, so the listener can be set before or after banners are shown.
 */
package com.callalin.platform.ui.community;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.community.interfaces.NUICommunityContentView;
import com.callalin.platform.ui.community.models.NUICommunityBanner;
import com.callalin.platform.ui.community.models.NUICommunityHome;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NUICommunityBannerListView extends NUIConstraintLayout implements NUICommunityContentView {

    private RecyclerView recyclerView;
    private BannerListAdapter adapter;
    /**
     * Caller's click callback; while it is null, clicks are ignored.
     */
    private Function1<? super NUICommunityBanner, Unit> bannerListener;

    /**
     * One callback shared by every row. Forwarding through this field, instead of handing
     * bannerListener to the rows, lets a later setBannerListener reach rows that already exist,
     * and a null listener is skipped.
     */
    private final Function1<NUICommunityBanner, Unit> notifyOnClickBanner = banner -> {
        if (bannerListener != null) {
            bannerListener.invoke(banner);
        }
        return Unit.INSTANCE;
    };

    /**
     * Written by setBanners and read by the adapter in onBindViewHolder, so every bound row uses
     * the type from the latest setBanners call.
     */
    private NUICommunityHome.Type homeType;

    public NUICommunityBannerListView(Context context) {
        super(context);
    }

    public NUICommunityBannerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUICommunityBannerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // If the layout has no recycler_view child, recyclerView and adapter stay null and
        // setBanners, setDimensionRatio and setScreenOrientation then do nothing.
        recyclerView = findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);

            // A LinearLayoutManager built from a context alone lays out vertically, so banners
            // stack top to bottom.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            BannerListAdapter adapter = new BannerListAdapter();
            recyclerView.setAdapter(adapter);

            this.adapter = adapter;
        }
    }

    public void setBannerListener(Function1<? super NUICommunityBanner, Unit> listener) {
        this.bannerListener = listener;
    }

    /**
     * Only stores the two ratio strings, which rows pick up on their next bind, so call this
     * before setBanners for the first layout to use them.
     */
    public void setDimensionRatio(String horizontal, String vertical){
        if (this.adapter != null) {
            this.adapter.setDimensionRatio(horizontal, vertical);
        }
    }

    public void setBanners(List<NUICommunityBanner> banners, NUICommunityHome.Type homeType) {
        // Stored before the adapter is notified, so the rebind it schedules reads this type.
        this.homeType = homeType;

        if (this.adapter != null) {
            this.adapter.setBanners(banners, homeType);
        }
        // Only the first banner is checked: when it is an empty-banner placeholder, the whole list
        // gets a fixed background color.
        if(recyclerView!=null && banners!=null && banners.size()>0
            && banners.get(0).isEmptyBanner()){
            recyclerView.setBackgroundColor(Color.parseColor("#476ce6"));
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        if (this.adapter != null) {
            this.adapter.setOrientation(orientation);
        }
    }

    /**
     * A non-static inner class, so it can read homeType, notifyOnClickBanner and getContext() of
     * the enclosing view.
     */
    class BannerListAdapter extends RecyclerView.Adapter<BannerItemViewHolder> {

        /**
         * The adapter's own copy of the caller's list; a null input leaves it empty, and
         * getItemCount then returns 0.
         */
        private final List<NUICommunityBanner> banners = new ArrayList<>();

        /**
         * Starts as ORIENTATION_UNDEFINED, which onBindViewHolder treats like portrait.
         */
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        private String dimensionRatioLandscape;

        private String dimensionRatioPortrait;

        /**
         * Replaces the whole list and rebinds every row through notifyDataSetChanged; a null or
         * empty list clears the rows.
         */
        void setBanners(List<NUICommunityBanner> banners, NUICommunityHome.Type homeType) {
            this.banners.clear();
            if (banners != null) {
                this.banners.addAll(banners);
            }

            notifyDataSetChanged();
        }

        public void setDimensionRatio(String horizontal, String vertical) {
            this.dimensionRatioLandscape = horizontal;
            this.dimensionRatioPortrait = vertical;
        }

        void setOrientation(int orientation) {
            // An unchanged orientation returns early, so repeated calls don't rebind every row.
            if (this.orientation == orientation) {
                return;
            }

            this.orientation = orientation;
            notifyDataSetChanged();
        }

        private NUICommunityBanner getBanner(int position) {
            NUICommunityBanner banner = null;

            // Out-of-range positions give null, and NUICommunityBannerView draws nothing for a
            // null banner.
            if (position >= 0 && position < banners.size()) {
                banner = banners.get(position);
            }

            return banner;
        }

        @Override
        public BannerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NUICommunityBannerView bannerView = (NUICommunityBannerView) LayoutInflater.from(getContext())
                    .inflate(R.layout.nxp_community_banner_item_light, parent, false);

            // Each new row gets the shared forwarding callback, so recycled rows never need their
            // listener set again.
            bannerView.setOnClickBannerListener(notifyOnClickBanner);

            return new BannerItemViewHolder(bannerView);
        }

        @Override
        public void onBindViewHolder(BannerItemViewHolder holder, int position) {
            holder.setBanner(getBanner(position), orientation, homeType);

            // Landscape picks the horizontal ratio; portrait and ORIENTATION_UNDEFINED both pick
            // the vertical one. A ratio that was never set is passed on as null.
            holder.setDimensionRatio(orientation == Configuration.ORIENTATION_LANDSCAPE ? this.dimensionRatioLandscape : this.dimensionRatioPortrait);
        }

        @Override
        public int getItemCount() {
            return banners.size();
        }
    }

    class BannerItemViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout communitybannerBackground;

        private final ImageView bannerImageView;

        public BannerItemViewHolder(NUICommunityBannerView itemView) {
            super(itemView);

            // Rows fill the list width and take their height from their content, replacing the
            // params the inflater built from the parent.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            communitybannerBackground = itemView.findViewById(R.id.community_banner_background);
            bannerImageView = itemView.findViewById(R.id.banner_image_view);
        }

        void setDimensionRatio(String dimensionRatio) {
            if (bannerImageView != null) {
                // Height 0 with a dimensionRatio lets ConstraintLayout derive the height from the
                // width; for example, a 1080 px wide row with ratio "2:1" becomes 540 px tall.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.dimensionRatio = dimensionRatio;
                communitybannerBackground.setLayoutParams(params);
            }
        }

        /**
         * Every row in this list is drawn as a SubBanner, which decides the placeholder size
         * inside NUICommunityBannerView.
         */
        void setBanner(NUICommunityBanner banner, int orientation, NUICommunityHome.Type homeType) {

            ((NUICommunityBannerView) itemView).setBanner(banner, orientation, NUICommunityBannerView.BannerType.SubBanner, homeType);
        }
    }
}
