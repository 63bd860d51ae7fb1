/*
 * A trampoline activity passes its launching intent to NUINotificationActionProcessor and finishes
 * at once, whether launched fresh or re-delivered an intent.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class NUINotificationOpenActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NUINotificationActionProcessor.processFromContext(this, intent)
        // Finishing right after processing leaves no visible screen behind.
        finish()
    }
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent with `setIntent`, then passes the `intent` parameter.
        setIntent(intent)
        NUINotificationActionProcessor.processFromContext(this, intent)
        finish()
    }
}
