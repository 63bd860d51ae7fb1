/*
 * Draws one thread as a coloured board label, a header, the title and media icons, and passes row
 * taps to a listener. Child views are looked up in onFinishInflate, so the row must come from
 * layout inflation before bind is called. bind reuses the two background drawables and recolours
 * them on every call.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.community.models.NUICommunityThread

internal class NUICommunityHomeType6ThreadRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var vLabel: View
    private lateinit var tvHeader: TextView
    private lateinit var tvTitle: TextView
    private lateinit var ivVideo: ImageView
    private lateinit var ivPicture: ImageView
    private lateinit var ivSurvey: ImageView

    private val labelBgDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
    }
    private val headerBgDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = 8f * resources.displayMetrics.density
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        vLabel    = findViewById(R.id.thread_label)
        tvHeader  = findViewById(R.id.thread_header)
        tvTitle   = findViewById(R.id.thread_title)
        ivVideo   = findViewById(R.id.thread_media_ic_video)
        ivPicture = findViewById(R.id.thread_media_ic_picture)
        ivSurvey  = findViewById(R.id.thread_media_ic_survey)
    }

    fun bind(
        thread: NUICommunityThread,
        labelColorInfo: Pair<String, String>,
        subBannerTitle: String,
        isRandomColor: Boolean,
        listener: (NUICommunityThread) -> Unit,
    ) {
        // The colour string must be plain hex digits; for example, FF3366CC keeps its alpha byte
        // in the top bits of the Int.
        val baseColor     = labelColorInfo.second.toLong(16).toInt()
        // A fallback colour keeps its RGB with the alpha forced: FF3366CC becomes 663366CC for the
        // label and 1A3366CC for the header, with text in the full base colour. A configured
        // colour fills both solidly, with white text.
        val labelColor    = if (isRandomColor) (0x66000000 or (baseColor and 0x00FFFFFF)) else baseColor
        val headerColor   = if (isRandomColor) (0x1A000000 or (baseColor and 0x00FFFFFF)) else baseColor
        val textColor     = if (isRandomColor) baseColor else Color.WHITE

        labelBgDrawable.setColor(labelColor)
        vLabel.background = labelBgDrawable

        // A null or empty board title falls back to the sub banner title.
        tvHeader.text = thread.boardTitle?.takeIf { it.isNotEmpty() } ?: subBannerTitle
        headerBgDrawable.setColor(headerColor)
        tvHeader.background = headerBgDrawable
        tvHeader.setTextColor(textColor)

        tvTitle.text = thread.title

        // A survey shows only the survey icon and hides the video and picture icons whatever the
        // counts are.
        val isSurvey = thread.threadType == "SURVEY"
        ivSurvey.visibility = if (isSurvey) View.VISIBLE else View.GONE
        ivVideo.visibility   = if (!isSurvey && thread.videoCount > 0)    View.VISIBLE else View.GONE
        ivPicture.visibility = if (!isSurvey && thread.pictureCount > 0) View.VISIBLE else View.GONE

        setOnClickListener { listener(thread) }
    }

}
