/*
 * Checks the loading dialog and the progress overlay on a Robolectric activity. The dialog is
 * shown and then back-pressed twice: it stays up while not cancelable and closes once
 * setCancelable(true) is called. A dialog shown after its activity has started finishing never
 * appears. Every show or back press is followed by idling the main looper so the work it posts has
 * run before the assert.
 */
package com.callalin.platform.ui.legacy;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.common.NUIProgressBar;
import com.callalin.platform.ui.legacy.dialog.NPLoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NPLoadingDialogTest {
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @Test
    public void loadingDialogShowsTheBigProgressAndIgnoresBackUnlessCancelable() {
        NPLoadingDialog loading = new NPLoadingDialog(activity);
        loading.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.progressLayout));

        // Before setCancelable(true), a back press leaves the dialog up.
        loading.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing());

        loading.setCancelable(true);
        loading.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void loadingDialogIsNotShownForAFinishingActivity() {
        NPLoadingDialog loading = new NPLoadingDialog(activity);
        // The activity is already finishing when show is called, so show is expected to leave the
        // dialog hidden.
        activity.finish();
        loading.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void progressBarOverlayCentresASpinnerAndTakesTouches() {
        NUIProgressBar overlay = new NUIProgressBar(activity);
        assertEquals(1, overlay.getChildCount());
        assertTrue(overlay.getChildAt(0) instanceof android.widget.ProgressBar);
        // Clickable, so touches stop at the overlay instead of reaching the views beneath it.
        assertTrue(overlay.isClickable());
        // The theme's secondary-high colour at about 30% opacity.
        int color = ((android.graphics.drawable.ColorDrawable) overlay.getBackground()).getColor();
        // An unsigned shift keeps the alpha byte non-negative; a signed >> would give a negative
        // number for any alpha of 128 or more.
        assertEquals(77, color >>> 24);
        // The low 24 bits hold the RGB part, checked separately from the alpha.
        assertEquals(0x5A5F66, color & 0xFFFFFF);
        assertEquals(View.VISIBLE, overlay.getChildAt(0).getVisibility());
    }
}
