/*
 * Inflates a status panel and fills it in one call to set: a label for the current day's window,
 * and four MTKAppTestStatusItem rows for description, today, total and required play time.
 * getDateString counts whole days since a start time and formats the window for that day. The two
 * color helpers give the caller's color to either the today row or the total row, depending on
 * isDaily, and give the other row the primary color. The title of the required row also switches
 * between daily and total wording.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.databinding.MtkApptestStatusBinding
import java.text.SimpleDateFormat
import java.util.Date

class MTKAppTestStatus @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attr, defStyle) {
    private val binding = MtkApptestStatusBinding.inflate(LayoutInflater.from(context), this, true)

    // region : private method
    private fun getDateString(time: Long): String {
        val simpleDateFormat = SimpleDateFormat(Util.getDateFormat("MMM dd hh:mm a"))

        val currentTime = Date().time
        // Dividing by 1000, 24, 60 and 60 divides by 86,400,000, so elapsed milliseconds become
        // whole days, truncated by integer division; for example, 90,000,000 ms gives 1.
        val differTime = (currentTime - time).div(1000).div(24).div(60).div(60)
        val nearestDiffer = Math.rint(differTime.toDouble())

        // The window starts that many days after time and ends one minute before the next day
        // starts. With index 1, it runs from time + 86,400,000 to time + 172,740,000, and the
        // label shows day 2.
        val startDate = Date((nearestDiffer.toLong() * 86400_000) + time)
        val endDate = Date(((nearestDiffer.toLong() + 1) * 86400_000)+ time - 60_000)
        return context.getString(R.string.android_project_period_day_from_time_to_time, nearestDiffer.toInt() + 1, simpleDateFormat.format(startDate), simpleDateFormat.format(endDate))
    }

    private fun getRequireText(isDaily: Boolean): Int =
        if(isDaily) R.string.common_text_required_playtime_daily
        else R.string.common_text_required_playtime_total

    /**
     * When isDaily is true, the today row gets the caller's color and the total row gets the
     * primary color; getTotalColor does the reverse, so exactly one of the two rows is
     * highlighted.
     */
    private fun getTodayColor(color: Int, isDaily: Boolean): Int =
        if(isDaily) color
        else ContextCompat.getColor(context, R.color.mtk_common_primaryColor)

    private fun getTotalColor(color: Int, isDaily: Boolean): Int =
        if(isDaily) ContextCompat.getColor(context, R.color.mtk_common_primaryColor)
        else color
    // endregion

    // region : public method
    fun set(time: Long, color: Int, desc: String, today: String, total: String, required: String, isDaily : Boolean) {
        binding.apptestStatusDate.text = getDateString(time)
        binding.apptestStatusDesc.apply {
            detail = desc
            detailColor = color
        }
        binding.apptestStatusToday.apply {
            detail = today
            detailColor = getTodayColor(color, isDaily)
        }
        binding.apptestStatusTotal.apply {
            detail = total
            detailColor = getTotalColor(color, isDaily)
        }

        binding.apptestStatusRequired.apply {
            title = context.getString(getRequireText(isDaily))
            detail = required
        }
    }
    // endregion
}
