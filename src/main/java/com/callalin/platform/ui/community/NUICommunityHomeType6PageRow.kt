/*
 * Shows up to six banner images on one grid page and passes a tapped banner to a callback supplied
 * by the caller. initView must run first. It inflates the six image slots, gives each a border and
 * stretch scaling, stores the callback, and sets the grid direction from the screen orientation at
 * that moment. setBanners then fills the slots in list order, loading each banner's portrait or
 * landscape URL through Glide. Any slot without a banner is reset to the default image and made
 * non-clickable.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.gridlayout.widget.GridLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.Target
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.NUILoginUtil
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.community.models.NUICommunityBanner

internal class NUICommunityHomeType6PageRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    /**
     * This is read when a slot is tapped, not captured at render time, so a tap always calls
     * whatever initView last stored.
     */
    private var onBannerClick: ((NUICommunityBanner) -> Unit)? = null

    /**
     * The six slots follow the order of the banner list; because this is lateinit, calling
     * setBanners before initView throws.
     */
    private lateinit var imageSlots: Array<ImageView>

    fun initView(listener: (NUICommunityBanner) -> Unit = {}) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.nui_community_home_type6_main_banners_page, this, true)

        imageSlots = arrayOf(
            view.findViewById(R.id.img0),
            view.findViewById(R.id.img1),
            view.findViewById(R.id.img2),
            view.findViewById(R.id.img3),
            view.findViewById(R.id.img4),
            view.findViewById(R.id.img5)
        )

        // This is one dp in pixels, which toInt below truncates; for example, a density of 2.75
        // gives a 2 px stroke.
        val borderWidth = resources.displayMetrics.density
        imageSlots.forEach { image ->
            image.background = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                setStroke(borderWidth.toInt(), 0xFFBFBFBF.toInt())
            }
            image.scaleType = ImageView.ScaleType.FIT_XY
        }

        onBannerClick = listener

        this.orientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayout.HORIZONTAL
        } else {
            GridLayout.VERTICAL
        }
    }

    fun setBanners(banners: List<NUICommunityBanner>) {
        render(banners)
    }

    private fun render(banners: List<NUICommunityBanner>) {
        imageSlots.forEachIndexed { index, imageView ->
            if (index < banners.size) {
                val banner = banners[index]

                // Cancels any earlier load on this view, so a slow request for a previous banner
                // cannot overwrite the new image.
                Glide.with(imageView).clear(imageView)
                val targetUrl = if (NUILoginUtil.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                    banner.verticalImageUrl
                } else {
                    banner.horizontalImageUrl
                }

                imageView.setImageDrawable(null)
                // A null or empty URL falls back to the bundled default image.
                if (targetUrl.isNullOrEmpty()) {
                    imageView.setImageResource(R.drawable.community_type6_main_banner_default)
                } else {
                    // Loads the image at full source size in ARGB_8888 and shows a tenth-scale
                    // thumbnail of the same image until the full one arrives.
                    Glide.with(imageView).apply {
                        load(targetUrl)
                            .override(Target.SIZE_ORIGINAL)
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .thumbnail(0.1f)
                            .into(imageView)
                    }
                }

                imageView.setOnClickListener(object : NUIClickListener() {
                    override fun onSwallowClick(v: View) {
                        onBannerClick?.invoke(banner)
                    }
                })
            } else {
                Glide.with(imageView).clear(imageView)
                imageView.setImageResource(R.drawable.community_type6_main_banner_default)
                // Setting any listener, even null, marks the view clickable, so clickable is
                // switched off afterwards.
                imageView.setOnClickListener(null)
                imageView.isClickable = false
            }
        }
    }

}
