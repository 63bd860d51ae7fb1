/*
 * Wraps the Adjust SDK as an event provider. initializeEventKeys reads the app token from
 * NUIEventKeysKeyLoader, starts the SDK and registers activity lifecycle callbacks that forward
 * resume and pause to Adjust. trackingEvent and trackingPurchase map a title to an Adjust key
 * through the same loader, and they send events only after initialization has succeeded. The user
 * ID and debug flag live in object-level state that all methods share, and they are saved into and
 * restored from activity state bundles.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustDeeplink
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

/**
 * Adjust SDK Provider Wrapper
 */
internal object NUIEventKeysAdjust : NUIEventKeysProvider() {

    private const val ADJUST_UID = "uid"
    private const val ADJUST_DEBUG_MODE = "debugMode"
    /**
     * An empty value means no user ID, and events then omit the uid callback parameter.
     */
    private var userID = ""
    private var useDebugMode = false

    private val lifeCycleCallbackAdapter = object: NXPActivityLifecycleCallbackAdapter() {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Values are restored only when an activity is recreated from saved state; a fresh
            // launch keeps the current values.
            savedInstanceState?.let {
                userID = it.getString(ADJUST_UID).toString()
                useDebugMode = it.getBoolean(ADJUST_DEBUG_MODE)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // Until initialization succeeds, lifecycle changes are not forwarded to the SDK.
            if (isInitialized) {
                Adjust.onResume()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (isInitialized) {
                Adjust.onPause()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            outState.putString(ADJUST_UID, userID)
            outState.putBoolean(ADJUST_DEBUG_MODE, useDebugMode)
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Removes this adapter from the manager on the first destroyed activity it sees.
            NXPActivityLifecycleCallbackManager.getInstance().removeActivityLifecycleCallbacks(this)
        }
    }

    override fun initializeEventKeys(applicationContext: Context) {
        // Once the SDK has started, repeat calls do nothing.
        if (isInitialized) return

        val appToken = NUIEventKeysKeyLoader.getAdjustAppToken()
        // Without a token, the SDK is not started and isInitialized stays false, so later tracking
        // calls are dropped until a later call succeeds.
        if (appToken.isNullOrBlank()) {
            ToyLog.dd("[Adjust] initializeEventKeys failed : appToken is empty.")
            return
        }

        useDebugMode = NXPApplicationConfigManager.getInstance().nexonEventKeysDebugMode
        ToyLog.dd("[Adjust] use debug : $useDebugMode")

        // Debug mode selects the sandbox environment with verbose logging; otherwise production is
        // used.
        val adjustConfig = AdjustConfig(applicationContext, appToken, if(useDebugMode) "sandbox" else "production")
        if (useDebugMode) adjustConfig.setLogLevel(LogLevel.VERBOSE)

        // Passes the Facebook application ID from the manifest metadata on to Adjust.
        val fbAppId = NXApplicationUtil.getAppMetaDataTypeString(applicationContext, "com.facebook.sdk.ApplicationId")
        adjustConfig.fbAppId = fbAppId

        Adjust.initSdk(adjustConfig)
        isInitialized = true

        ToyLog.dd("[Adjust] initializeEventKeys success.")

        // The callbacks are added only after the SDK starts. The explicit onResume covers the
        // activity already in the foreground, whose resume the new callbacks did not see.
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifeCycleCallbackAdapter)
        Adjust.onResume()
    }

    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>) {
        if (!isInitialized) {
            ToyLog.dd("[Adjust] trackingEvent failed : initializeEventKeys required.")
            return
        }

        // Uses the Adjust-specific key for this title; a title with no configured key is dropped.
        val eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "adjustKey")
        if (eventKey.isNullOrBlank()) {
            ToyLog.dd("[Adjust] trackingEvent failed : eventKey is empty.")
            return
        }

        // PURCHASE is sent through trackingPurchase with the resolved key, so that revenue is set.
        if (eventTitle == "PURCHASE") {
            trackingPurchase(applicationContext, eventKey, parameters)
            return
        }

        val event = AdjustEvent(eventKey)

        if (userID.isNotEmpty())
            event.addCallbackParameter(ADJUST_UID, userID)

        parameters.forEach {
            // Only String, Number and Boolean values become callback parameters. For example,
            // {level: 5, tag: null} adds only level="5".
            if(it.value is String || it.value is Number || it.value is Boolean) {
                event.addCallbackParameter(it.key, it.value.toString())
            }
        }

        ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n$parameters")
        Adjust.trackEvent(event)
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>) {
        // Nothing is sent unless both keys are present; a key mapped to null still counts as
        // present.
        if (parameters.containsKey("value") && parameters.containsKey("currency")) {
            val adjustPurchaseEvent = AdjustEvent(eventKey)
            if (userID.isNotEmpty())
                adjustPurchaseEvent.addCallbackParameter(ADJUST_UID, userID)

            // A value of "4.99" with currency "USD" sets revenue 4.99 USD. A value that cannot be
            // converted gives 0.0.
            adjustPurchaseEvent.setRevenue(
                getDoublePurchaseValue(parameters.getValue("value")),
                parameters["currency"].toString()
            )

            // The remaining parameters are added as text whatever their type, so a null value
            // becomes "null".
            parameters.filter {
                it.key != "value" && it.key != "currency"
            }.forEach {
                adjustPurchaseEvent.addCallbackParameter(it.key, it.value.toString())
            }

            ToyLog.dd("[Adjust] tracking event - eventKey : $eventKey, parameters :\n$parameters")
            Adjust.trackEvent(adjustPurchaseEvent)
        }
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID is ignored, so this cannot clear an ID that was set earlier.
        if (userID.isNotEmpty()) {
            this.userID = userID
        }
    }

    override fun deepLink(applicationContext: Context, intent: Intent?) {
        // Only an intent carrying a data URI reaches Adjust; a null intent or null data does
        // nothing.
        intent?.data?.let {
            ToyLog.dd("[Adjust] Deeplink : $it")
            Adjust.processDeeplink(AdjustDeeplink(it), applicationContext)
        }
    }
}
