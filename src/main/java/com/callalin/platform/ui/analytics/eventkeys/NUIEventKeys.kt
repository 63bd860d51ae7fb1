/*
 * Sends analytics events, user IDs and deep links to marketing providers that are chosen from
 * event-key settings fetched from the server. When the application lifecycle callback fires,
 * initialization registers an activity callback, fetches the keys and builds the providers, and
 * only then sets isInitialized. Until that point, tracked events are buffered by title and
 * deep-link intents are held, then replayed once initialization succeeds. A purchase event also
 * sends a one-time "1stPurchase" event, based on a purchase count per guid kept in preferences,
 * which setPurchaseHistories can fill from the server.
 */
package com.callalin.platform.ui.analytics.eventkeys

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.analytics.eventkeys.NXPEventKeys
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Analytics
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProviders
import com.callalin.platform.ui.store.NUIStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NUIEventKeys {

    /**
     * Set only after a successful key fetch; if the fetch fails it stays false, so events keep
     * being buffered.
     */
    private var isInitialized = false
    /**
     * Holds only the latest intent; a later intent overwrites an earlier one that was not sent.
     */
    private var deeplinkIntent: Intent? = null

    private var userID = ""

    private var providers: List<NUIEventKeysProvider>? = null
    /**
     * Keyed by event title, so if "Login" is tracked twice before init, only one "Login" is
     * replayed, with the second parameter map.
     */
    private val stackedEvent = mutableMapOf<String, Map<String, Any?>>()

    private val lifeCycleCallbackAdapter = object : NXPActivityLifecycleCallbackAdapter() {
        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            // Before init, the activity's intent is saved for replay; after init it goes straight
            // to the providers.
            if (isInitialized == false) {
                deeplinkIntent = activity.intent
            } else {
                deepLink(activity.applicationContext, activity.intent)
            }
        }
    }

    private val applicationLifecycleCallback =
        NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks { application ->
            CoroutineScope(Dispatchers.Main).launch {
                initializeEventKeys(application.applicationContext)
            }
        }

    /**
     * Registers on first access to the object; initialization runs only through this callback.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance()
            .addApplicationLifecycleCallbacks(applicationLifecycleCallback)
    }

    /**
     * The order in the success branch matters: providers must exist before isInitialized is set,
     * and isInitialized must be true before deepLink and trackingEvent run, or those calls would
     * be buffered again instead of sent.
     */
    internal suspend fun initializeEventKeys(applicationContext: Context) {
        NXPActivityLifecycleCallbackManager.getInstance()
            .addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)

        NXToyCommonPreferenceController.getInstance()
            .setAppId(NXPackageUtil.getApplicationId(applicationContext))
        // Success also needs result.errorCode to equal the SUCCESS code; any other code only logs,
        // and initialization does not complete.
        NXPEventKeys()
            .getEventKeys()
            .onSuccess { result ->
                if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
                    NUIEventKeysKeyLoader.setEventKeys(result)
                    // Providers depend on the marketingTool value of the result, which may be
                    // null.
                    providers = NUIEventKeysProviders.getProviders(result.result?.marketingTool)
                    providers?.forEach {
                        it.initializeEventKeys(applicationContext)
                    }
                    isInitialized = true
                    // getUserIdentifier prefers a user ID set earlier, then the advertising ID,
                    // then the literal "android_id".
                    setUserID(applicationContext = applicationContext, userID = getUserIdentifier())
                    // Replays the stored intent, which may be null if no activity was created
                    // before init.
                    deepLink(applicationContext = applicationContext, intent = deeplinkIntent)
                    sendStackedEvents(applicationContext = applicationContext)

                    // Sent after the buffered events; apppushflag is passed as the string "true"
                    // or "false".
                    trackingEvent(
                        applicationContext = applicationContext,
                        eventTitle = "AppLaunch",
                        mapOf(
                            "toyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                            "apppushflag" to NotificationManagerCompat.from(applicationContext)
                                .areNotificationsEnabled().toString()
                        )
                    )
                } else {
                    ToyLog.e(
                        category = Analytics.EVENT_KEYS,
                        message = "initializeEventKeys getEventInfo failed : errorCode is ${result.errorCode}"
                    )
                }
            }
            .onFailure { error ->
                ToyLog.e(
                    category = Analytics.EVENT_KEYS,
                    message = "initializeEventKeys getEventInfo failed : errorCode is ${(error as NXPError).errorCode}"
                )
            }
    }

    @JvmOverloads
    fun trackingEvent(applicationContext: Context,
                      eventTitle: String,
                      parameters: Map<String, Any?> = mapOf()) {
        // Blank titles such as "  " are dropped and neither buffered nor sent.
        if (eventTitle.isBlank()) {
            ToyLog.dd("trackingEvent failed : eventTitle is empty.")
            return
        }

        if (isInitialized == false) {
            pushEventToStack(eventTitle = eventTitle, parameters = parameters)
        } else {
            providers?.forEach {
                it.trackingEvent(applicationContext, eventTitle, parameters)
            }

            // Exact, case-sensitive match; "Purchase" does not trigger the first-purchase check.
            if (eventTitle == "PURCHASE") {
                trackingFirstPurchaseEvent(applicationContext, parameters)
            }
        }
    }

    private fun trackingFirstPurchaseEvent(
        applicationContext: Context,
        parameters: Map<String, Any?>,
    ) {
        // "0" is used when there is no valid session, so all purchases without a session share one
        // history entry.
        val guid = NXToySessionManager.getInstance().validSession?.userId ?: "0"
        if (isFirstPurchase(guid = guid)) {
            // Stores a count of 1, so later PURCHASE events for this guid are no longer treated as
            // first.
            NXToyCommonPreferenceController.getInstance().setPurchaseHistories(guid, 1)

            ToyLog.it(
                category = Analytics.EVENT_KEYS,
                tag = NXPIntegrationTestCode.EventKeys,
                message = "trackingEvent. eventTitle : 1stPurchase"
            )

            providers?.forEach {
                it.trackingEvent(applicationContext, "1stPurchase", parameters)
            }
        }
    }

    /**
     * Queries the server only while the local count is 0, and stores the number of server
     * histories returned: a user with 3 past purchases stores 3 and never gets 1stPurchase, while
     * one with none stays at 0. Runs on IO, so the stored value arrives after this call returns.
     */
    fun setPurchaseHistories(guid: String) {
        if (isFirstPurchase(guid = guid)) {
            CoroutineScope(Dispatchers.IO).launch {
                NXPStampApiService().purchaseHistories(
                    NXPStampApi.Sdk(
                        NXPStampApi.SdkApi.PurchaseHistories(ticket = NUIStore.ticket, guid = guid)
                    )
                ).onSuccess { response ->
                    NXToyCommonPreferenceController.getInstance().setPurchaseHistories(
                        guid,
                        response.histories.size
                    )
                }.onFailure { error ->
                    val nxpError = error as NXPError
                    ToyLog.e(
                        category = Analytics.EVENT_KEYS,
                        message = "Get purchase histories failed : ${nxpError.errorText} (${nxpError.errorCode})"
                    )
                }
            }
        }
    }

    fun setUserID(applicationContext: Context, userID: String) {
        if (userID.isBlank()) {
            ToyLog.dd("setUserID failed : userID is empty.")
            return
        }

        // Stored even before providers exist, so getUserIdentifier picks it up during init.
        NUIEventKeys.userID = userID

        // Providers are null before init, so at that point the ID is only stored, not forwarded.
        providers?.forEach {
            it.setUserID(applicationContext, userID)
        }
    }

    fun deepLink(applicationContext: Context, intent: Intent?) {
        if (isInitialized == false) {
            deeplinkIntent = intent
            return
        }

        providers?.forEach {
            it.deepLink(applicationContext, intent)
        }
    }

    private fun getUserIdentifier(): String {
        if (userID.isNotBlank()) {
            return userID
        } else {
            NXToyCommonPreferenceController.getInstance().advertisingId.let {
                if (it.isNullOrBlank() == false) {
                    return it
                } else {
                    return "android_id"
                }
            }
        }
    }

    private fun sendStackedEvents(applicationContext: Context) {
        // mutableMapOf keeps insertion order, so events replay in the order their titles were
        // first buffered.
        stackedEvent.forEach { event ->
            providers?.forEach {
                it.trackingEvent(applicationContext, event.key, event.value)
            }
        }
    }

    // Events tracked before initialization are kept here until the providers are ready.
    private fun pushEventToStack(eventTitle: String, parameters: Map<String, Any?>) {
        stackedEvent[eventTitle] = parameters
    }

    private fun isFirstPurchase(guid: String): Boolean{
        // Any count other than 0 means a purchase is already recorded for this guid.
        return NXToyCommonPreferenceController.getInstance().getPurchaseHistories(guid) == 0
    }
}
