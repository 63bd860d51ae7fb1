/*
 * Drives the community screen. It checks the session, fetches community info for the device
 * country, and may show a region-change alert or apply a once-per-day notice limit before it opens
 * NUICommunityDialog on the main thread. The listeners given to showCommunity are stored in
 * companion fields, and both showDialog and regionChangeListener read them from there, so each
 * call replaces the ones set by the previous call. On a failure the code calls failedListener,
 * except for maintenance, which opens the dialog in maintenance mode, and a restricted country,
 * which shows a coming-soon popup. A per-country id cache lets alarm counts skip a fetch. The
 * daily-limit state is kept as a JSON NewLastTimeInfo in a shared preference.
 */
package com.callalin.platform.ui.community

import android.app.Activity
import android.content.Context
import android.view.View
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core.util.NXCharUtil
import com.callalin.core.util.NXDateUtil
import com.callalin.core_ktx.community.NXPCommunity
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Community
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityResponse
import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.boara.response.NXPNewRecordNumResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.models.NUICommunityInfo
import com.callalin.platform.ui.security.NUISecurity
import com.callalin.platform.ui.util.NUILocaleManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Has only a companion object, so every field below is shared by all callers in the process rather
 * than held per dialog.
 */
class NUICommunity {
    companion object {
        /**
         * Set by every showCommunity call and attached to each dialog built in showDialog. It
         * stays set after the dialog closes until the next showCommunity call overwrites it.
         */
        var closeListener: ((String, Int) -> Unit)? = null
        var bannerClickListener: ((String) -> Unit)? = null
        /**
         * Also invoked from regionChangeListener, so a failure while switching region inside an
         * open dialog goes to the listener from the latest showCommunity call.
         */
        var failedListener: ((NXPError) -> Unit)? = null
        /**
         * Maps the device country code to the last known community id. A stored 0 still makes
         * getCommunityAlarmInfo fetch again, because it tests the value with <= 0 after the
         * lookup.
         */
        private val cachedCommunityIdMap = mutableMapOf<String, Long>()

        /**
         * Shows a community dialog without metadata.
         *
         * @param activity The activity to show the dialog in.
         * @param bannerClickListener A lambda to be invoked when a banner is clicked.
         * @param closeListener A lambda to be invoked when the dialog is closed.
         * @param failedListener A lambda to be invoked when the dialog fails to load.
         */
        fun showCommunity(
            activity: Activity,
            bannerClickListener: ((String) -> Unit)?,
            closeListener: ((String, Int) -> Unit)?,
            failedListener: ((NXPError) -> Unit)?
        ) {
            // Delegates with empty metadata and no onDialogShowed. The daily-limit branch needs
            // enableDailyLimit set to "true", so it never applies through this overload.
            showCommunity(activity, emptyMap(), bannerClickListener, closeListener, failedListener)
        }

        /**
         * Shows a community dialog.
         *
         * @param activity The activity to show the dialog in.
         * @param metaData A map of metadata to pass to the community.
         * @param bannerClickListener A lambda to be invoked when a banner is clicked.
         * @param closeListener A lambda to be invoked when the dialog is closed.
         * @param failedListener A lambda to be invoked when the dialog fails to load.
         * @param onDialogShowed A lambda to be invoked when the dialog is shown.
         */
        fun showCommunity(
            activity: Activity,
            metaData: Map<String, String> = mapOf(),
            bannerClickListener: ((String) -> Unit)?,
            closeListener: ((String, Int) -> Unit)?,
            failedListener: ((NXPError) -> Unit)?,
            onDialogShowed: ((NUICommunityDialog) -> Unit)? = null
        ) {
            // The listeners are stored before the session check, so they are replaced even when
            // this call fails straight away.
            this.bannerClickListener = bannerClickListener
            this.closeListener = closeListener
            this.failedListener = failedListener
            val context = activity.applicationContext

            // With no valid session, the code reports TOYSERVER_AUTH_NOT_VALID with a localized
            // message and makes no network request.
            if (NXToySessionManager.getInstance().validSession == null) {
                val e = NXPError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail))
                failedListener?.invoke(e)
                return
            }

            // This callback can arrive after the user has left the activity, which is why
            // onSuccess checks the activity before showing any UI.
            NXPCommunity.fetchCommunityInfo(countryCode = NXPDevice.getCountry().countryCode, metaData = metaData, callback = object : NXPNetworkCallback<NXPGetCommunityResponse> {
                override fun onSuccess(response: NXPGetCommunityResponse) {

                    // Ends with only a log entry: no listener is called when the activity is no
                    // longer running.
                    if (NXActivityUtil.isNotRunningActivity(activity)) {
                        ToyLog.e(Community.COMMUNITY, "Failed showCommunity. Activity is not running.")
                        return
                    }
                    // Converts the response to NUICommunityInfo through a JSON round trip. The
                    // result can be null, so every later use is null-safe, and showDialog drops a
                    // null info when there is no maintenance info.
                    val communityInfo = NXPJsonUtil.fromObject<NUICommunityInfo>(response.toJsonString().orEmptyJsonString())

                    // Check region change
                    if (NXPCommunity.lastAccessCommunityId > 0 &&
                        communityInfo?.regionChangeList.isNullOrEmpty() &&
                        !NXPCommunity.regionChangeAlertShown
                    ) {
                        // The alert shows only while regionChangeAlertShown is false, and
                        // showRegionChangeAlertPopup sets that flag. Confirm keeps
                        // lastAccessCommunityId. Cancel resets it to 0 and clears the flag. Both
                        // paths then open the dialog with the same info.
                        showRegionChangeAlertPopup(
                            activity = activity,
                            communityName = communityInfo?.userTitle ?: "",
                            onConfirmListener = { showDialog(activity, communityInfo, metaData, onDialogShowed = onDialogShowed) },
                            onCancelListener = {
                                NXPCommunity.lastAccessCommunityId = 0
                                NXPCommunity.regionChangeAlertShown = false
                                showDialog(activity, communityInfo, metaData, onDialogShowed = onDialogShowed)
                            }
                        )
                        // Returns so that the dialog is opened only by one of the popup's buttons
                        // and never a second time here.
                        return
                    }

                    // Cache the community id for the current country
                    cachedCommunityIdMap[NXPDevice.getCountry().countryCode] = communityInfo?.communityId ?: 0L

                    // The limit applies only when enableDailyLimit equals "true" in any letter
                    // case and neither key pair is complete. For example,
                    // {"enableDailyLimit":"TRUE","threadId":"5"} is still limited because the key
                    // "thread" is missing.
                    if ((!metaData.containsKey("thread") || !metaData.containsKey("threadId")) &&
                        (!metaData.containsKey("board") || !metaData.containsKey("boardId")) &&
                        (metaData["enableDailyLimit"]?.lowercase() == "true")) {

                        // When a last admin thread exists, its start date decides. Without one,
                        // the only test is whether a record was already saved today.
                        if (communityInfo?.lastAdminThread != null) {
                            // This call also rewrites the stored preference whenever it returns
                            // true, so calling it has a side effect.
                            val isNewLastAdminThread = isNewLastAdminThread(context, communityInfo.communityId.toString(), communityInfo.lastAdminThread.startDate)

                            ToyLog.d(Community.COMMUNITY, "isNewLastAdminThread=$isNewLastAdminThread, startDate=${communityInfo.lastAdminThread.startDate}")

                            // No new admin thread today means the code reports NoticeNoNewOrLimit
                            // and opens no dialog.
                            if (!isNewLastAdminThread) {
                                val error = NXPError(NUICommunityErrorCode.NoticeNoNewOrLimit.value,
                                    NUILocaleManager.localizedContext(context).getString(R.string.npres_community_limit_showing_no_new_threads))
                                failedListener?.invoke(error)
                                return
                            }
                        } else {
                            // True when a record with a positive save time from today already
                            // exists, meaning the dialog was already allowed once today.
                            if (isDailyLimitWithOutLastAdminThreadInfo()) {
                                val error = NXPError(NUICommunityErrorCode.NoticeNoNewOrLimit.value,
                                    NUILocaleManager.localizedContext(context).getString(R.string.npres_community_limit_showing_no_new_threads))
                                failedListener?.invoke(error)
                                return
                            } else {
                                // MEMO: set current time with empty last admin thread info.
                                val currentTime = System.currentTimeMillis() / 1000

                                // Saves the current time in seconds with a start date of 0. On the
                                // same day, any admin thread whose start date is above 0 will
                                // still count as new in isNewLastAdminThread.
                                val saveInfo = NewLastTimeInfo(
                                    currentTime,
                                    0,
                                    NXPApplicationConfigManager.getInstance().serviceId,
                                    communityInfo?.communityId.toString()
                                )

                                // The logged text is built from saveInfo's own string form.
                                ToyLog.dd("isNewLastAdminThread: new day without lastAdminThread. saveInfo=$saveInfo")

                                // Persisting this record makes a second call on the same day
                                // without admin thread info hit the limit check above.
                                NXToyCommonPreferenceController.getInstance().communityLastAdminThreadStartDate =
                                    saveInfo.toJsonString()
                            }
                        }
                    }

                    // Reached when no region alert was needed and the daily limit either passed or
                    // was not enabled.
                    showDialog(activity, communityInfo, metaData, onDialogShowed = onDialogShowed)
                }

                // Only two error codes get their own UI. Every other error goes straight to
                // failedListener.
                override fun onFailure(nxpError: NXPError) {
                    when (nxpError.errorCode) {
                        NUICommunityErrorCode.Maintenance.value -> {
                            // If errorDetail lacks any maintenance field, getMaintenanceInfo
                            // returns null. communityInfo is also null here, so showDialog only
                            // logs and shows nothing.
                            showDialog(activity, maintenanceInfo = getMaintenanceInfo(nxpError.errorDetail), onDialogShowed = onDialogShowed)
                        }
                        NUICommunityErrorCode.RestrictCountry.value -> {
                            // failedListener is called only after the coming-soon popup is closed
                            // by its button or by cancel.
                            showComingSoonPopup(activity, isInnerCall = false, onClose = {
                                failedListener?.invoke(nxpError)
                            })
                        }
                        else -> {
                            // Covers every other error code, including network failures, with no
                            // UI shown.
                            failedListener?.invoke(nxpError)
                        }
                    }
                }
            })
        }

        /**
         * The callback always receives a response. On failure the error is logged and an empty
         * default response is passed, so callers can only see the failure through empty content.
         */
        fun fetchThreads(boardId: Long, callback: (response: NXPGetCommunityThreadsResponse) -> Unit) {
            NXPCommunity.fetchThreads(boardId, callback = object : NXPNetworkCallback<NXPGetCommunityThreadsResponse> {
                override fun onSuccess(response: NXPGetCommunityThreadsResponse) {
                    callback.invoke(response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Community.COMMUNITY, "fetchThreads is failed : ${nxpError.toJsonString(true)}")
                    // Returns a default-constructed response rather than null, so callers need no
                    // null check.
                    callback.invoke(NXPGetCommunityThreadsResponse())
                }
            })
        }

        /**
         * Shows a popup that informs the user that the community is temporarily down.
         *
         * @param activity The activity to show the popup in.
         * @param onClose A lambda to be invoked when the popup is closed.
         * @param onDialogShowed A lambda to be invoked when the dialog is shown.
         */
        @JvmOverloads
        fun showUnavailablePopup(
            activity: Activity,
            onClose: (() -> Unit)?,
            onDialogShowed: ((NUIAlertDialog) -> Unit)? = null
        ) {
            // Launched on the main dispatcher, so it can be called from any thread.
            CoroutineScope(Dispatchers.Main).launch {
                // Built the same way as showComingSoonPopup with isInnerCall false.
                val popup = NUIAlertDialog(activity, false, false)
                val context = activity.applicationContext
                popup.setMessage(NUILocaleManager.localizedContext(context).getString(R.string.npres_community_error_in_baseplate))
                // Both the confirm button and cancelling the popup invoke onClose, so the caller
                // gets one notice whichever way the popup ends.
                popup.setPositiveButton(NUILocaleManager.localizedContext(context).getString(R.string.confirm)) {
                    onClose?.invoke()
                }
                popup.setOnCancelListener {
                    onClose?.invoke()
                }
                popup.show()
                // Called right after show(), which gives the caller the popup instance it needs to
                // dismiss it from outside.
                onDialogShowed?.invoke(popup)
            }
        }

        /**
         * Reports the count of new records. Every error path reports 0 together with an NXPError,
         * and success reports a null error.
         */
        fun getCommunityAlarmInfo(
            context: Context,
            callback: (newRecordNum: Int, error: NXPError?) -> Unit
        ) {
            // Without a session, the code returns 0 and an auth error and fetches nothing.
            if (NXToySessionManager.getInstance().validSession == null) {
                callback.invoke(
                    0,
                    NXPError(
                        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                        NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)
                    )
                )
                return
            }

            val country = NXPDevice.getCountry().countryCode
            // The id is found in this order: the cache for the current country, then
            // lastAccessCommunityId if it is positive, otherwise 0.
            val communityId = cachedCommunityIdMap[country] ?: run {
                if (NXPCommunity.lastAccessCommunityId > 0) {
                    NXPCommunity.lastAccessCommunityId
                } else {
                    0L
                }
            }

            // Fetch the community info first when no communityId is known
            if (communityId <= 0L) {
                // Runs only when no id is known. On success the returned id is cached for the
                // country, so the next call can skip this fetch.
                NXPCommunity.fetchCommunityInfo(countryCode = country, moveId = communityId, callback = object : NXPNetworkCallback<NXPGetCommunityResponse> {
                    override fun onSuccess(response: NXPGetCommunityResponse) {
                        val communityId = response.communityId
                        cachedCommunityIdMap[country] = communityId
                        // Resolves to the protected overload that takes a Long id, not to this
                        // method, so the chain does not recurse back into the lookup.
                        getCommunityAlarmInfo(context, communityId, callback)
                    }

                    override fun onFailure(nxpError: NXPError) {
                        // A failed fetch ends the flow with a count of 0 and the fetch error.
                        callback.invoke(0, nxpError)
                    }
                })
                return
            }

            // The cached or last-accessed id is used directly, and no community info is fetched.
            getCommunityAlarmInfo(context, communityId, callback)
        }

        /**
         * Needs communityInfo for the normal view or maintenanceInfo for the maintenance view.
         * Both can be given, and metaData is passed on unchanged.
         */
        private fun showDialog(
            activity: Activity,
            communityInfo: NUICommunityInfo? = null,
            metaData: Map<String, String>? = null,
            maintenanceInfo: HashMap<String, String>? = null,
            onDialogShowed: ((NUICommunityDialog) -> Unit)? = null
        ) {
            // return when communityInfo and maintenanceInfo null
            if (communityInfo == null && maintenanceInfo == null) {
                // Only logs. No listener is called, so the caller gets no failure report in this
                // case.
                ToyLog.e(Community.COMMUNITY, "At least 1 non null data required, communityInfo or maintenanceInfo")
                return
            }

            // The listeners are read from the companion fields when the coroutine runs, so the
            // dialog gets the values stored by the latest showCommunity call.
            CoroutineScope(Dispatchers.Main).launch {
                val dialog = NUICommunityDialog.newInstance(communityInfo, metaData, maintenanceInfo)
                dialog.setBannerClickListener(bannerClickListener)
                dialog.setCloseListener(closeListener)
                // Lets the dialog ask for a switch to another community. regionChangeListener then
                // reloads it in place.
                dialog.setRegionChangeListener(regionChangeListener)
                // Uses the shared TAG, so every community dialog is shown under the same tag.
                dialog.showDialog(activity, NUICommunityDialog.TAG)

                // Called after showDialog returns, which gives the caller the dialog instance.
                onDialogShowed?.invoke(dialog)
            }
        }

        /**
         * Shows a popup indicating that the community is coming soon.
         *
         * @param activity The Activity context.
         * @param onClose Callback to be invoked when the popup is closed.
         * @param onDialogShowed Optional callback to be invoked when the dialog is shown.
         */
        @JvmOverloads
        fun showComingSoonPopup(
            activity: Activity,
            onClose: (() -> Unit)?,
            onDialogShowed: ((NUIAlertDialog) -> Unit)? = null
        ) {
            // Show the popup with isInnerCall set to false
            showComingSoonPopup(activity, isInnerCall = false, onClose = onClose, onDialogShowed = onDialogShowed)
        }

        /**
         * Shows a popup indicating that the community is coming soon.
         *
         * @param activity The activity to show the popup in.
         * @param isInnerCall A flag indicating whether this is an inner call or not.
         * @param onClose A lambda to be invoked when the popup is closed.
         * @param onDialogShowed A lambda to be invoked when the dialog is shown.
         */
        private fun showComingSoonPopup(
            activity: Activity,
            isInnerCall: Boolean = false,
            onClose: (() -> Unit)? = null,
            onDialogShowed: ((NUIAlertDialog) -> Unit)? = null
        ) {
            // isInnerCall goes to the alert dialog as its third constructor argument. It is true
            // only when called from regionChangeListener.
            CoroutineScope(Dispatchers.Main).launch {
                val popup = NUIAlertDialog(activity, false, isInnerCall)
                val context = activity.applicationContext
                popup.setMessage(NUILocaleManager.localizedContext(context).getString(R.string.npres_community_error_coming_soon))
                popup.setPositiveButton(NUILocaleManager.localizedContext(context).getString(R.string.confirm)) {
                    // As in showUnavailablePopup, both the button and cancelling invoke onClose.
                    onClose?.invoke()
                }
                popup.setOnCancelListener {
                    onClose?.invoke()
                }
                popup.show()
                onDialogShowed?.invoke(popup)
            }
        }

        /**
         * Shows a popup indicating a community region change.
         *
         * @param activity The activity to show the popup in.
         * @param communityName The name of the community.
         * @param onConfirmListener A lambda to be invoked when the popup's confirmation button is clicked.
         * @param onCancelListener A lambda to be invoked when the popup's cancellation button is clicked.
         */
        private fun showRegionChangeAlertPopup(
            activity: Activity,
            communityName: String,
            onConfirmListener: ((View) -> Unit)?,
            onCancelListener: ((View?) -> Unit)?
        ) {
            // The coroutine sets regionChangeAlertShown when it starts, so a second showCommunity
            // call does not raise a second alert.
            CoroutineScope(Dispatchers.Main).launch {
                // This flag stays true in NXPCommunity until the cancel path in showCommunity
                // clears it.
                NXPCommunity.regionChangeAlertShown = true

                val popup = NUIAlertDialog(activity, false, true)
                val context = activity.applicationContext
                val positiveButtonTitle = NUILocaleManager.localizedContext(context).getString(R.string.npres_community_region_change_remain)
                val negativeButtonTitle = NUILocaleManager.localizedContext(context).getString(R.string.npres_community_region_change_not_remain)
                val regionChangeMessage = NUILocaleManager.localizedContext(context).getString(R.string.npres_community_region_change_not_support_popup_message)

                // The community name fills the message's format placeholder. It is an empty string
                // when userTitle was null.
                popup.setMessage(String.format(regionChangeMessage, communityName))
                // Each Kotlin lambda is wrapped in a View.OnClickListener. A null listener passes
                // a null click listener to the button.
                popup.setPositiveButton(positiveButtonTitle, onConfirmListener?.let { listener -> View.OnClickListener { view -> listener.invoke(view) } })
                popup.setNegativeButton(negativeButtonTitle, onCancelListener?.let { listener -> View.OnClickListener { view -> listener.invoke(view) } })
                // A back press or touch outside counts as declining: onCancelListener gets a null
                // view and the region is reset the same way as with the negative button.
                popup.setOnCancelListener {
                    onCancelListener?.invoke(null)
                }
                popup.show()
            }
        }

        /**
         * Gets the maintenance information from a JSON string.
         *
         * @param errorDetail The JSON string containing the maintenance information.
         * @return A HashMap containing the maintenance information.
         */
        private fun getMaintenanceInfo(errorDetail: String?): HashMap<String, String>? {
            // Returns a map with the keys "date" and "content" only when startDate, endDate and
            // content are all present. In every other case it returns null, and any exception from
            // parsing or asString is caught and printed.
            try {
                val maintenanceInfo = HashMap<String, String>()
                val errorDetailJson = NXPJsonUtil.fromJsonString(errorDetail)
                if (errorDetailJson?.has(KEY_MAINTENANCE_INFO_STARTDATE) == true &&
                    errorDetailJson.has(KEY_MAINTENANCE_INFO_ENDDATE) == true &&
                    errorDetailJson.has(KEY_MAINTENANCE_INFO_CONTENT) == true) {


                    // The raw start and end strings are used only to build the date text. They are
                    // not stored in the result.
                    val startDate = errorDetailJson[KEY_MAINTENANCE_INFO_STARTDATE].asString
                    val endDate = errorDetailJson[KEY_MAINTENANCE_INFO_ENDDATE].asString
                    val content = errorDetailJson[KEY_MAINTENANCE_INFO_CONTENT].asString

                    // The dates must be in the yyyy.MM.dd HH:mm pattern that
                    // generateMaintenanceDateString passes to NXDateUtil.
                    val dateStr = generateMaintenanceDateString(startDate, endDate)
                    val contentStr = unescapeMaintenanceContentString(content)

                    // The result has exactly two entries. The dialog receives the formatted date
                    // text, not the raw dates.
                    maintenanceInfo[KEY_MAINTENANCE_INFO_DATE] = dateStr
                    maintenanceInfo[KEY_MAINTENANCE_INFO_CONTENT] = contentStr

                    return maintenanceInfo
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Unescapes a maintenance content string.
         *
         * @param content The maintenance content string to unescape.
         * @return The unescaped maintenance content string.
         */
        protected fun unescapeMaintenanceContentString(content: String): String {
            // Unescapes the content through NXCharUtil as a char array, because the server sends
            // the text escaped inside the JSON detail.
            val cs = content.toCharArray()
            return String(NXCharUtil.unescape(cs))
        }

        /**
         * Generates a formatted maintenance date string.
         *
         * @param startDate The start date string.
         * @param endDate The end date string.
         * @return A formatted maintenance date string.
         */
        protected fun generateMaintenanceDateString(startDate: String, endDate: String): String {
            // The first line shows the input strings unchanged. The next two lines shift each time
            // by -17 and -14 hours through NXDateUtil.changeHour. For example, 10:00 becomes 17:00
            // on the previous day with -17, and 20:00 on the previous day with -14.
            val currentTimeType = String.format("[KST] %s - %s", startDate, endDate)
            val pstTimeType = String.format("[PST] %s - %s", NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -17), NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -17))
            val estTimeType = String.format("[EST] %s - %s", NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -14), NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -14))

            // Joins the three labelled lines with newlines into one block for the dialog.
            return String.format("%s\n%s\n%s", currentTimeType, pstTimeType, estTimeType)
        }

        /**
         * Gets the community alarm information.
         *
         * @param context The application context.
         * @param communityId The ID of the community.
         * @param callback A lambda to be invoked when the community alarm information is retrieved.
         */
        protected fun getCommunityAlarmInfo(
            context: Context,
            communityId: Long,
            callback: (newRecordNum: Int, error: NXPError?) -> Unit
        ) {
            // Runs on the main dispatcher because getSdkKey is called inside the coroutine and
            // returns a Result that is handled below.
            CoroutineScope(Dispatchers.Main).launch {
                // The key fetched for "boara" is the credential that fetchNewRecordNum needs.
                val result = NUISecurity.getSdkKey(context, "boara")

                result.onSuccess { key ->
                    NXPCommunity.fetchNewRecordNum(communityId, key, callback = object : NXPNetworkCallback<NXPNewRecordNumResponse> {
                        override fun onSuccess(response: NXPNewRecordNumResponse) {
                            ToyLog.d(Community.COMMUNITY, "getCommunityAlarmInfo success, $response")
                            // A missing result or count is reported as 0 with no error, so callers
                            // cannot tell it apart from a real count of zero.
                            callback.invoke(response.result?.newRecordNum ?: 0, null)
                        }

                        override fun onFailure(nxpError: NXPError) {
                            ToyLog.e(Community.COMMUNITY, "getCommunityAlarmInfo failure, $nxpError")
                            // A network failure is reported as a count of 0 along with the error.
                            callback.invoke(0, nxpError)
                        }
                    })
                }

                // If getting the key fails, no request is made and the failure goes straight to
                // the callback.
                result.onFailure { e ->
                    // callback failure
                    val error = e as NXPError
                    // Reports a count of 0 with the key failure as the error.
                    callback.invoke(0, error)
                }
            }
        }

        /**
         * Converts epoch seconds to a yyyyMMdd string in the default time zone. Parsed with
         * toLong, later days give larger numbers, and the day comparisons below rely on that.
         */
        private fun convertTimestampToDate(timestampSeconds: Long): String {
            val milliseconds = TimeUnit.SECONDS.toMillis(timestampSeconds)

            // Create a Date object from the milliseconds
            val date = Date(milliseconds)

            // Format the date to yyyyMMdd
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            return sdf.format(date)
        }

        /**
         * Returns true when there is no matching saved record, when the saved record is from an
         * earlier day, or when newStartDate is larger than the saved one. Each true result
         * rewrites the preference. Example: saved start 100 yesterday and 100 today gives true
         * while keeping 100; a second call today with 100 gives false, which is the limit.
         */
        fun isNewLastAdminThread(
            context: Context,
            communityId: String,
            newStartDate: String?
        ): Boolean {
            // A missing or blank start date returns false and leaves the preference unchanged.
            if (newStartDate.isNullOrBlank()) {
                return false
            }

            var isNewLastAdminThread = false

            val serviceId = NXPApplicationConfigManager.getInstance().serviceId
            val saveInfoString = NXToyCommonPreferenceController.getInstance().communityLastAdminThreadStartDate
            // Null when nothing is stored or the stored JSON cannot be read.
            var saveInfo = NXPJsonUtil.fromObject<NewLastTimeInfo>(saveInfoString)

            val currentDate = convertTimestampToDate(System.currentTimeMillis() / 1000)
            // A record saved for a different service or community counts as no record, so
            // switching communities always allows the dialog once.
            if (saveInfo == null || saveInfo.svcId != serviceId || saveInfo.communityId != communityId) {
                // MEMO: lastAdminThreadInfo not exist or service or community changed.
                ToyLog.dd("isNewLastAdminThread: read failure save data")

                // Stores the incoming start date as the baseline, so the same thread is not new
                // again on the same day.
                saveInfo = NewLastTimeInfo(
                    (System.currentTimeMillis() / 1000),
                    newStartDate.toLong(),
                    serviceId,
                    communityId
                )
                NXToyCommonPreferenceController.getInstance().communityLastAdminThreadStartDate =
                    saveInfo.toJsonString()
                isNewLastAdminThread = true
            } else {
                // Only the calendar day of the save matters, not the time of day.
                val oldSaveDate = convertTimestampToDate(saveInfo.saveTime)

                // Starts a new day. The dialog is allowed once, and the save time is set to now.
                if (currentDate.toLong() > oldSaveDate.toLong()) {
                    // MEMO: reset lastAdminThreadInfo.
                    ToyLog.dd("isNewLastAdminThread: reset. saved=$oldSaveDate, current=$currentDate")

                    // Keeps the old saved start date instead of the incoming one. A thread newer
                    // than the old value therefore still counts as new later on the same day.
                    saveInfo = NewLastTimeInfo(
                        (System.currentTimeMillis() / 1000),
                        saveInfo.newStartDate,
                        serviceId,
                        communityId
                    )

                    ToyLog.dd("isNewLastAdminThread: new day. saved=${saveInfo.newStartDate}, new=$newStartDate")

                    NXToyCommonPreferenceController.getInstance().communityLastAdminThreadStartDate =
                        saveInfo.toJsonString()

                    isNewLastAdminThread = true
                } else {
                    // On the same day, only a strictly later start date counts as new. An equal
                    // value means the thread was already shown.
                    if (saveInfo.newStartDate < newStartDate.toLong()) {
                        ToyLog.dd("isNewLastAdminThread: new thread. saved=${saveInfo.newStartDate}, new=$newStartDate")

                        // Moves the baseline up to the new thread's start date, so that thread is
                        // counted only once.
                        saveInfo = NewLastTimeInfo(
                            (System.currentTimeMillis() / 1000),
                            newStartDate.toLong(),
                            serviceId,
                            communityId
                        )
                        NXToyCommonPreferenceController.getInstance().communityLastAdminThreadStartDate =
                            saveInfo.toJsonString()
                        isNewLastAdminThread = true
                    } else {
                        // Leaves the stored record unchanged, and the method returns false.
                        ToyLog.dd("isNewLastAdminThread: not updated. saved=${saveInfo.newStartDate}, new=$newStartDate")
                    }
                }
            }
            // Every true result above has already rewritten the preference.
            return isNewLastAdminThread
        }

        /**
         * True only when a stored record with a positive save time comes from today or a later
         * day. A missing, unreadable or zero-time record returns false, so the first call of the
         * day is allowed.
         */
        fun isDailyLimitWithOutLastAdminThreadInfo(): Boolean {
            val saveInfoString = NXToyCommonPreferenceController.getInstance().communityLastAdminThreadStartDate
            val saveInfo = NXPJsonUtil.fromObject<NewLastTimeInfo>(saveInfoString) ?: return false

            // A save time of 0 or less counts as no record.
            if (saveInfo.saveTime <= 0) {
                return false
            }
            val oldSaveDate = convertTimestampToDate(saveInfo.saveTime)
            val currentDate = convertTimestampToDate(System.currentTimeMillis() / 1000)

            // Compares days as yyyyMMdd numbers. An equal value means the record was already saved
            // today.
            return oldSaveDate.toLong() >= currentDate.toLong()
        }

        internal const val KEY_META_BOARD_ID = "boardId"
        internal const val KEY_META_THREAD_ID = "threadId"
        /**
         * This key and the next two are the fields that getMaintenanceInfo reads from the error
         * detail JSON.
         */
        internal const val KEY_MAINTENANCE_INFO_STARTDATE = "startDate"
        internal const val KEY_MAINTENANCE_INFO_ENDDATE = "endDate"
        internal const val KEY_MAINTENANCE_INFO_CONTENT = "content"
        /**
         * Output key that holds the formatted multi-line date text in the maintenance map.
         */
        internal const val KEY_MAINTENANCE_INFO_DATE = "date"

        /**
         * The dialog calls this with itself and the target community id. It does nothing when the
         * dialog's activity is no longer running.
         */
        private val regionChangeListener: (NUICommunityDialog, Long) -> Unit = { parent, communityId ->
            if (!NXActivityUtil.isNotRunningActivity(parent.activity)) {
                // Shows progress on the open dialog while the new community is loading.
                parent.showProgressDialog()

                // Fetches the chosen community through moveId, but keeps the device country code.
                NXPCommunity.fetchCommunityInfo(countryCode = NXPDevice.getCountry().countryCode, moveId = communityId, callback = object : NXPNetworkCallback<NXPGetCommunityResponse> {
                    override fun onSuccess(response: NXPGetCommunityResponse) {
                        // Set only on success. A positive value here later makes showCommunity
                        // consider showing the region-change alert.
                        NXPCommunity.lastAccessCommunityId = communityId
                        // Replaces the dialog's data in place and then restarts it, so the user
                        // stays in the same dialog instance.
                        parent.setCommunityInfo(NXPJsonUtil.fromObject(response.toJsonString(), NUICommunityInfo::class.java))
                        parent.restartDialog()
                    }

                    override fun onFailure(nxpError: NXPError) {
                        // Maintenance and restricted country errors are handled here. Any other
                        // error code dismisses the community dialog and reports the failure.
                        when (nxpError.errorCode) {
                            NUICommunityErrorCode.Maintenance.value -> {
                                // The dialog stays open and restarts in maintenance mode with the
                                // parsed details.
                                parent.setMaintenanceInfo(getMaintenanceInfo(nxpError.errorDetail))
                                parent.restartDialog()
                            }
                            NUICommunityErrorCode.RestrictCountry.value -> {
                                // Uses the inner-call form of the popup. The dialog is dismissed
                                // and failedListener is called only after the popup closes.
                                showComingSoonPopup(parent.activity, isInnerCall = true, onClose = {
                                    parent.dismiss()
                                    failedListener?.invoke(nxpError)
                                })
                            }
                            else -> {
                                // Dismisses the dialog first, then reports the failure to the
                                // listener from the latest showCommunity call.
                                parent.dismiss()
                                failedListener?.invoke(nxpError)
                            }
                        }
                    }
                })
            }
        }
    }
}
