/*
 * Checks that the redirect activity forwards every redirect it receives, including one delivered
 * to an already created instance, as a local broadcast whose bundle holds that redirect's fields.
 */
package com.callalin.platform.ui.auth.provider.nexonplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The NexonPlay app's redirect back to the game, handed on to the waiting sign-in as a local broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NUINexonPlayLoginCallbackActivityTest {
    /**
     * Builds a redirect whose request id and token differ per call, so each broadcast can be
     * matched to the intent that caused it.
     */
    private static Intent redirect(String requestId) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("game://nexonplay?errorCode=0&requestId=" + requestId + "&token=token-" + requestId + "&loginType=9999"));
    }

    @Test
    public void aRedirectDeliveredToTheOpenScreenHandsOnItsOwnResult() {
        List<Bundle> results = new ArrayList<>();
        // The receiver is registered before the activity is created, so the broadcast from the
        // first redirect is caught too.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getBundleExtra("bundle"));
            }
        }, new IntentFilter(NUINexonPlayDataHandler.KEY_BROADCAST_ACTION));
        ActivityController<NUINexonPlayLoginCallbackActivity> controller =
                Robolectric.buildActivity(NUINexonPlayLoginCallbackActivity.class, redirect("first")).create();

        // newIntent delivers a second redirect to the running instance instead of starting another
        // one.
        controller.newIntent(redirect("second"));
        shadowOf(Looper.getMainLooper()).idle();

        // One broadcast comes from creation and one from the new intent; a second broadcast that
        // repeated the first id would fail the next check.
        assertEquals(2, results.size());
        assertEquals("second", results.get(1).getString(NUINexonPlayDataHandler.KEY_RESPONSE_REQUEST_ID));
    }
}
