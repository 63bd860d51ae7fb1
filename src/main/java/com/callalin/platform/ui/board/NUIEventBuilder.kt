/*
 * Opens the event page dialog after four checks in fixed order: session, parameters, network, then
 * the do-not-show-today date. The first failing check reports once through listener, with status 0
 * and null meta and payload, and no dialog is shown. When all checks pass, it builds the page URL
 * and shows NUIEventBuilderDialog, relaying that dialog's string codes to the caller as Int. A
 * session observer registered in the companion init wipes the stored do-not-show-today dates
 * whenever the session becomes null.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXDateUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import java.net.URLDecoder

class NUIEventBuilder {

    companion object {
        /**
         * This runs once, when the companion is first used, so session changes before any call
         * here are not observed.
         */
        init {
            NXToySessionManager.getInstance().addToySessionObserver(object : NXPToySessionObserver {
                override fun onChange(session: NXToySession?) {
                    if (null == session) {
                        // Writing an empty JSON object clears the stored date for every placement
                        // at once.
                        NXToyCommonPreferenceController.getInstance().setEventBuilderDoNotShowToday("{}")
                    }
                }

                override fun onUpdate(session: NXToySession) {
                    ToyLog.dd("NUIEventBuilder NXPToySessionObserver onUpdate called - no action defined")
                }
            })
        }

        /**
         * EventBuilder 실행
         * @param activity EventBuilder 를 실행할 Activity
         * @param eventBuilderInfo EventBuilder 에 필요한 정보들
         * @param listener listener의 파라미터는 다음과 같음
         *       - errorCode: EventBuilder 호출에 대한 에러코드
         *                    TOYSERVER_AUTH_NOT_VALID - 로그인이 되어있지 않아 EventBuilder를 호출하지 못했을 때
         *                    EMPTY_PARAMETERS - Project ID, PlacementSlug 가 유효하지 않을 때
         *                    NETWORK_UNAVAILABLE - 기기가 네트워크에 연결되어 있지 않을 때
         *                    DO_NOT_SHOW_TODAY - 하루동안 열지 않기를 체크함. EventBuilder를 호출하지 않음
         *       - errorMessage: EventBuilder 오픈에 대한 에러 메시지
         *       - meta, payload: EventBuilder 에서 전달된 값
         */
        fun showEventBuilder(
            activity: Activity,
            eventBuilderInfo: INUIEventBuilderInfo,
            listener: ((Int, String?, String?, String?, Int) ->Unit)? = null
        ) {
            // 세션체크
            if (NXToySessionManager.getInstance().validSession == null) {
                ToyLog.e(Promotion.EventBuilder, "[EventBuilder] showEventBuilder failed: no valid session")
                // Every early return passes status 0 and null meta and payload.
                listener?.invoke(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, NUILocaleManager.localizedContext(activity).getString(R.string.npres_get_userinfo_fail), null, null,0)
                return
            }

            // 파라미터체크
            val projectId = eventBuilderInfo.getProjectId()?.toIntOrNull()
            if (projectId == null || projectId < 0 || eventBuilderInfo.getPlacementSlug().isNullOrEmpty()) {
                ToyLog.e(Promotion.EventBuilder, "[EventBuilder] showEventBuilder failed: invalid parameters")
                val errorCode = EventBuilderErrorCode.EMPTY_PARAMETERS
                listener?.invoke(errorCode.code, EventBuilderErrorCode.errorMessage(errorCode, activity), null, null,0)
                return
            }

            // 네트워크 체크
            if (!NXPDevice.isAvailableNetwork(activity)) {
                // This message is resolved from the device locale code, not through
                // NUILocaleManager like the other messages.
                listener?.invoke(
                    NXToyErrorCode.NETWORK_UNAVAILABLE.code,
                    NXPNetworkUtil.getLocaleText(NXPDevice.getLocale().localeCode, NXPNetworkUtil.ResourceId.check_network),
                    null,
                    null,0
                )
                return
            }

            // 오늘하루 열지 않기 체크
            val currentDate = NXDateUtil.getCurrentTimeWithTimeZoneFormat("yyyyMMdd", "UTC")
            val doNotShowToday = NXToyCommonPreferenceController.getInstance().getEventBuilderDoNotShowToday().get(eventBuilderInfo.getPlacementSlug())
            // When no date is stored for this slug, the value falls back to "", which never
            // matches the current date, so the dialog opens.
            if (currentDate.equals(doNotShowToday ?: "", ignoreCase = true)) {
                val errorCode = EventBuilderErrorCode.DO_NOT_SHOW_TODAY
                listener?.invoke(errorCode.code, EventBuilderErrorCode.errorMessage(errorCode, activity), null, null, 0)
                return
            }

            // EventBuilder 호출
            val callUrl = getEventBuilderUrl(eventBuilderInfo)
            // Every code the dialog sends is "0" or an Int written as a string, so toInt converts
            // it. The dialog is shown through the platform fragmentManager with the tag
            // "EventBuilder".
            NUIEventBuilderDialog.newInstance(
                activity = activity,
                eventBuilderInfo = eventBuilderInfo,
                url = callUrl,
            ) { errorCode, errorMessage, meta, payload, status ->
                listener?.invoke(errorCode.toInt(), errorMessage, meta, payload, status)
            }.show(activity.fragmentManager, "EventBuilder")
        }

        /**
         * Produces serverURL/projectId/serviceId[-pre]/placementSlug?serverRegion="region", with
         * the region in literal double quotes. For example, project "12" in the pre environment
         * yields .../12/<serviceId>-pre/<slug>?serverRegion="<region>". The whole string then goes
         * through URLDecoder.decode, so any %xx sequence is decoded and '+' becomes a space.
         */
        private fun getEventBuilderUrl(eventBuilderInfo: INUIEventBuilderInfo): String {
            return URLDecoder.decode(
                NXPApplicationConfigManager.getInstance().getServerURL(
                    NXPApplicationConfigInterface.ServerType.EventBuilder
                ) + "/" +
                        // 프로젝트 아이디
                        eventBuilderInfo.getProjectId() + "/" +
                        // 서비스아이디
                        NXPApplicationConfigManager.getInstance().serviceId + (if (eventBuilderInfo.isPreEnvironment()) "-pre" else "") + "/" +
                        eventBuilderInfo.getPlacementSlug() +
                        "?serverRegion=\"" + eventBuilderInfo.getServerRegion() + "\"",
                "UTF-8")
        }
    }
}
