/*
 * Sends analytics events to Firebase Analytics under a key looked up for each event title.
 * trackingEvent gets the key from the "fAKey" column of NUIEventKeysKeyLoader and stops when there
 * is none. It hands "PURCHASE" to trackingPurchase and copies the parameters of any other title
 * into a Bundle before logging. Purchases are logged only when both "value" and "currency" are
 * present. setUserID forwards a non-empty ID to the same Firebase instance.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysFirebaseAnalytics : NUIEventKeysProvider() {
    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any?>) {
        val eventKey = NUIEventKeysKeyLoader.getEventKey(eventTitle, "fAKey")

        // A null, empty or whitespace-only key means the title has no Firebase mapping, so the
        // method logs a debug line and returns without sending anything.
        if (eventKey.isNullOrBlank()) {
            ToyLog.dd("[FirebaseAnalytics] trackingEvent failed : eventKey is empty.")
            return
        }

        // Only the exact title "PURCHASE" takes the purchase path; every other title, including
        // any other purchase-like title, is logged as a plain event.
        when (eventTitle) {
            "PURCHASE" -> {
                trackingPurchase(applicationContext, eventKey, parameters)
            }
            else -> {
                // An empty map gives a null bundle, so the event is logged with no parameters.
                // Values that are not String, Int, Double, Float, Long or Boolean, including null,
                // are left out of the bundle, and a Float is widened to Double.
                val bundle = if (parameters.isNotEmpty()) {
                    Bundle().apply {
                        parameters.forEach { (key, value) ->
                            when (value) {
                                is String -> this.putString(key, value)
                                is Int -> this.putInt(key, value)
                                is Double -> this.putDouble(key, value)
                                is Float -> this.putDouble(key, value.toDouble())
                                is Long -> this.putLong(key, value)
                                is Boolean -> this.putBoolean(key, value)
                                else -> {

                                }
                            }
                        }
                    }
                } else null

                ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : $eventKey, parameters :\n$parameters")
                FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle)
            }
        }
    }

    /**
     * Nothing is logged unless both keys exist. "value" is always stored as a double through
     * getDoublePurchaseValue, whatever type the caller passed. Every other key follows the same
     * type rules as trackingEvent, so unsupported types and nulls are dropped.
     */
    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any?>) {
        if (parameters.containsKey("value") && parameters.containsKey("currency")) {
            val bundle = Bundle().apply {
                parameters.forEach { (key, value) ->
                    if (key == "value") {
                        this.putDouble(key, getDoublePurchaseValue(value))
                    } else {
                        when (value) {
                            is String -> this.putString(key, value)
                            is Int -> this.putInt(key, value)
                            is Double -> this.putDouble(key, value)
                            is Float -> this.putDouble(key, value.toDouble())
                            is Long -> this.putLong(key, value)
                            is Boolean -> this.putBoolean(key, value)
                            else -> {

                            }
                        }
                    }
                }
            }

            ToyLog.dd("[FirebaseAnalytics] tracking purchase - eventKey : $eventKey, parameters :\n$parameters")
            FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle)
        }
    }

    override fun setUserID(applicationContext: Context, userID: String) {
        // An empty ID is ignored and setUserId is not called at all.
        if (userID.isNotEmpty()) {
            FirebaseAnalytics.getInstance(applicationContext)
                .setUserId(userID)
        }
    }
}
