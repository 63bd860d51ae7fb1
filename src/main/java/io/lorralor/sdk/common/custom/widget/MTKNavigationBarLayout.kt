/*
 * An app bar that inflates its own toolbar, image view, right button and linear progress
 * indicator, then sets the title and navigation icon from XML attributes. The constructor reads
 * the attributes once. In home type it shows a menu icon and attaches no click handler. Otherwise
 * a navigation tap gives haptic feedback and finishes the hosting activity. Later calls can change
 * the title, the right button and the icon, and the three loading methods post their view changes
 * to the main looper, so callers on other threads can use them.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.BaseProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator

import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

class MTKNavigationBarLayout : AppBarLayout {
    /**
     * Each of these views is found once in the constructor by id and stays null if the inflated
     * layout lacks that id, which is why every use below goes through a safe call.
     */
    var toolbar: MaterialToolbar? = null
    var imageView: ImageView? = null
    var rightImageButton: ImageButton? = null
    var loadingIndicator: LinearProgressIndicator? = null

    /**
     * Set only from the XML attribute; when true, the constructor attaches no navigation click
     * listener.
     */
    var isHomeType = false

    /**
     * Inflation must run first because it adds the child views to this layout, and the
     * findViewById lookups that follow only see children that already exist.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.mtk_navigation_appbar_layout, this)
        toolbar = findViewById(R.id.toolbar_internal)
        imageView = findViewById(R.id.toolbar_image_view)
        rightImageButton = findViewById(R.id.toolbar_right_button)

        toolbar?.setTitleTextColor(context.getColor(R.color.mtk_common_baseTextColor))
        loadingIndicator = findViewById(R.id.loading_indicator)

        if (attrs != null) {
            val style = context.obtainStyledAttributes(attrs, R.styleable.MTKNavigationBarLayout, 0, 0)
            val title = style.getText(R.styleable.MTKNavigationBarLayout_mtk_nav_title)
            // When the attribute is absent, the default of 1 selects the close icon; a value of 2,
            // for example, falls to the back arrow.
            val type = style.getInt(R.styleable.MTKNavigationBarLayout_mtk_nav_icon_type, 1) // Close -> 1, Back -> others
            isHomeType = style.getBoolean(R.styleable.MTKNavigationBarLayout_mtk_nav_type_home, false)

            toolbar?.title = title
            if (isHomeType) {
                toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_menu_24)
            } else {
                if (type == 1) {
                    toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_close_24)
                } else {
                    toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_arrow_back_24)
                }
            }
            // The tint is applied after whichever of the three icons was chosen, and only when
            // attributes were supplied.
            toolbar?.setNavigationIconTint(context.getColor(R.color.mtk_common_base2TextColor))

            // The TypedArray is returned here and must not be read after this call.
            style.recycle()
        }

        // This also runs when attrs is null, because isHomeType then stays false; the view's
        // context must be an Activity, since the unchecked cast throws otherwise.
        if (!isHomeType) {
            toolbar?.setNavigationOnClickListener {
                Util.addHaptic(it)
                (context as Activity).finish()
            }
        }
    }

    /**
     * The action bar's own title is hidden only when the context is an AppCompatActivity that has
     * a support action bar, so the toolbar title is the one shown; otherwise only the toolbar
     * title changes.
     */
    fun setTitleText(resId: Int) {
        val activity = context as? AppCompatActivity
        activity?.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.title = resources.getString(resId)
    }

    fun setTitleText(title: String) {
        val activity = context as? AppCompatActivity
        activity?.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.title = title
    }

    fun setRightNavigationItem(
        iconRes: Int,
        desc: String,
        callback: () -> Unit,
    ) {
        // Each call replaces the icon, description and any earlier click listener on the same
        // button.
        rightImageButton?.let {
            it.setImageResource(iconRes)
            it.contentDescription = desc
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                callback.invoke()
            }
        }
    }

    fun showLoadingOnNavigationBar() {
        // Posting defers the change to a later pass of the main looper even when called on the
        // main thread, so it runs after any work already queued there.
        Handler(Looper.getMainLooper()).post {
            loadingIndicator?.let { loader ->
                loader.visibility = View.VISIBLE
                loader.showAnimationBehavior = BaseProgressIndicator.SHOW_INWARD
                loader.show()
            }
        }
    }

    fun hideLoadingOnNavigationBar() {
        Handler(Looper.getMainLooper()).post {
            // Visibility is set to GONE before hide() is called.
            loadingIndicator?.visibility = View.GONE
            loadingIndicator?.hide()
        }
    }

    fun setProgressIndicatorProgress(progress: Int) {
        Handler(Looper.getMainLooper()).post {
            // A progress of 0 hides the bar without touching its value; for example, 40 makes it
            // visible, switches it to determinate mode with no show animation, and moves it to 40.
            if (progress == 0) {
                loadingIndicator?.visibility = View.GONE
            } else {
                loadingIndicator?.visibility = View.VISIBLE
                this.loadingIndicator?.isIndeterminate = false
                this.loadingIndicator?.showAnimationBehavior = BaseProgressIndicator.SHOW_NONE
                // The animated setProgress(int, boolean) overload is used only on API 24 and
                // above; older devices get the value set directly with no animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    loadingIndicator?.setProgress(progress, true)
                } else {
                    loadingIndicator?.progress = progress
                }
            }
        }
    }

    fun setNavigationIcon(type: String) {
        // Only the exact lowercase string "close" selects the close icon; any other value,
        // including "Close", gives the back arrow.
        if (type == "close") {
            toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_close_24)
        } else {
            toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_arrow_back_24)
        }
    }
}
