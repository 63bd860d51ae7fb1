package io.lorralor.sdk.common.custom.widget;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The companion SDK's simple dialogs as the system handles them while they are shown. The
 * package is not instrumented here: Robolectric gives the classes it instruments a constructor
 * with no arguments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MTKSimpleDialogTest {
    @Test
    public void shownDialogsAreRestoredWithTheActivity() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new MTKSimpleDialog("Title", "Body", null, null, null, null, false, null, null, null)
                .show(controller.get().getSupportFragmentManager(), "simple");
        new MTKSimpleDialogTextInput("Title", "Body", null, null, "Name", null, null, null, null, null)
                .show(controller.get().getSupportFragmentManager(), "input");
        shadowOf(Looper.getMainLooper()).idle();

        Bundle state = new Bundle();
        controller.saveInstanceState(state);

        // The process is restored: a new activity is made from the saved state.
        FragmentActivity restored = Robolectric.buildActivity(FragmentActivity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(restored.getSupportFragmentManager().findFragmentByTag("simple") instanceof MTKSimpleDialog);
        assertTrue(restored.getSupportFragmentManager().findFragmentByTag("input") instanceof MTKSimpleDialogTextInput);
    }
}
