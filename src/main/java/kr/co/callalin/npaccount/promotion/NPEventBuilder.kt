/*
 * Opens the platform event builder UI for an activity and turns its callback arguments into an
 * NPEventBuilderResult for the optional listener.
 */
package kr.co.callalin.npaccount.promotion

import android.app.Activity
import com.callalin.platform.ui.board.NUIEventBuilder
import kr.co.callalin.npaccount.listener.NPEventBuilderListener
import kr.co.callalin.npaccount.promotion.model.NPEventBuilderInfo
import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult

object NPEventBuilder {

    fun showEventBuilder(
        activity: Activity,
        eventBuilderInfo: NPEventBuilderInfo,
        listener: NPEventBuilderListener?
    ) {
        // The callback maps its five arguments onto the result; a null errorMessage becomes an
        // empty errorText, so the listener never sees null text.
        NUIEventBuilder.showEventBuilder(activity, eventBuilderInfo) { resultCode, errorMessage, meta, pid, linkType ->
            val resultSet: NPEventBuilderResult.ResultSet? = if (
                (meta?.length ?: 0) > 0 || (pid?.length ?: 0) > 0 || linkType != 0
            ) {
                // Built when meta or pid has any characters or linkType is nonzero, e.g. linkType
                // 2 with meta and pid null still yields a set holding those nulls.
                NPEventBuilderResult.ResultSet().apply {
                    this.meta = meta
                    this.pid = pid
                    this.linkType = linkType
                }
            } else {
                // Null or empty meta and pid with linkType 0 count as no payload, so the listener
                // gets a null result, not an empty set.
                null
            }

            // With no listener the outcome is dropped.
            listener?.onResult(
                NPEventBuilderResult(
                    errorCode = resultCode,
                    errorText = errorMessage ?: "",
                    result = resultSet
                )
            )
        }
    }
}
