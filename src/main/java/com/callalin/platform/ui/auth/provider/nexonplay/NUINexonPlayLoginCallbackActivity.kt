/*
 * Activity that receives the login redirect and turns its data URI into a result bundle through
 * NUINexonPlayDataHandler. It broadcasts that bundle locally under KEY_BROADCAST_ACTION, in the
 * extra named "bundle", then finishes. A first launch and a redelivered intent take the same path,
 * each sending one broadcast.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R

class NUINexonPlayLoginCallbackActivity : Activity() {
    /**
     * Assigned in onCreate before the first handleLoginResult; onNewIntent relies on onCreate
     * having run on this instance.
     */
    private lateinit var dataHandler: NUINexonPlayDataHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ToyLog.dd("onCreate(), hashcode: ${hashCode()}")

        setTheme(R.style.ToyTheme_AppCompat_Translucent_NoActionBar_Fullscreen)
        dataHandler = NUINexonPlayDataHandler()
        handleLoginResult()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        ToyLog.dd("onNewIntent(), hashcode: ${hashCode()}")
        // handleLoginResult reads the activity's intent property, so the new redirect is held first.
        setIntent(intent)
        handleLoginResult()
    }

    private fun handleLoginResult() {
        // A null intent or one without data yields an error-only bundle, so the receiver still
        // gets a reply.
        val dataBundle = intent?.data?.let {
            dataHandler.createLoginResult(it)
        } ?: bundleOf().apply {
            ToyLog.e(Authentication.AUTHENTICATION, "onNewIntent was called, but there was no data bundle.")
            putBoolean(NUINexonPlayDataHandler.KEY_RESPONSE_ERROR, true)
        }

        Intent().apply {
            action = NUINexonPlayDataHandler.KEY_BROADCAST_ACTION
            // Receivers must read the extra with this literal key, not a companion constant.
            putExtra("bundle", dataBundle)
        }.also { intent ->
            LocalBroadcastManager.getInstance(this@NUINexonPlayLoginCallbackActivity)
                .sendBroadcast(intent)
        }

        // Finishes after every broadcast, success or error, so the screen never stays open.
        finish()
    }
}
