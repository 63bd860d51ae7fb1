/*
 * Shows NUIAlertDialog on a Robolectric activity and checks its views by id: which texts and
 * buttons appear, what a click does, and how the constructor forms change the layout. shown()
 * idles the main looper after show() so posted layout work has run before any view is read. Either
 * button runs its listener and then dismisses the dialog, and a second tap right after the first
 * never reaches the listener.
 */
package com.callalin.platform.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NUIAlertDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private NUIAlertDialog shown(NUIAlertDialog dialog) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void alertShowsItsTextsAndThePositiveButtonRunsTheListenerThenCloses() {
        List<String> clicks = new ArrayList<>();
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setTitle("Title");
        dialog.setMessage("Something happened");
        dialog.setPositiveButton("Fine", v -> clicks.add("positive"));
        shown(dialog);

        // ShadowDialog.getLatestDialog confirms that show() went through the normal Dialog path.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertEquals("Something happened", ((TextView) dialog.findViewById(R.id.alert_text_contents)).getText().toString());
        Button positive = dialog.findViewById(R.id.alert_btn_positive);
        assertEquals("Fine", positive.getText().toString());
        // Without a negative text the negative button stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_btn_negative).getVisibility());

        // After idling, the listener has run and the dialog is no longer showing.
        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("positive"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void negativeButtonShowsOnceItHasTextAndAnEmptyTitleHidesTheHeader() {
        List<String> clicks = new ArrayList<>();
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        // An empty title hides both the title view and the header line under it.
        dialog.setTitle("");
        dialog.setMessage("Leave?");
        dialog.setNegativeButton("Stay", v -> clicks.add("negative"));
        shown(dialog);

        assertEquals(View.GONE, dialog.findViewById(R.id.alert_dialog_title).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.alert_header_line).getVisibility());
        Button negative = dialog.findViewById(R.id.alert_btn_negative);
        assertEquals(View.VISIBLE, negative.getVisibility());
        // The negative click dismisses the dialog without any looper idle.
        negative.performClick();
        assertEquals(List.of("negative"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSecondTapRightAfterTheFirstIsSwallowed() {
        List<String> clicks = new ArrayList<>();
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage("Once");
        dialog.setNegativeButton("No", v -> clicks.add("negative"));
        shown(dialog);

        Button negative = dialog.findViewById(R.id.alert_btn_negative);
        // The two clicks come back to back with no idle between them, and only the first reaches
        // the listener.
        negative.performClick();
        negative.performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void cancelAndDismissListenersSetBeforeShowingAreRelayed() {
        List<String> events = new ArrayList<>();
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage("Back?");
        dialog.setOnCancelListener(d -> events.add("cancel"));
        dialog.setOnDismissListener(d -> events.add("dismiss"));
        shown(dialog);

        // Device back cancels the dialog: the cancel listener fires first, then the dismiss
        // listener, both set before show().
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel", "dismiss"), events);
    }

    @Test
    public void autoSizeableFormShrinksButtonLabelsToFit() {
        // Passing true as the third argument selects the auto-sizeable form, which wraps the
        // layout in NUIAutoSizeableButtonAlertView and sets button labels to uniform auto-size on
        // a single line.
        NUIAlertDialog dialog = new NUIAlertDialog(activity, R.style.ToyDialogTheme, true);
        dialog.setPositiveButton("A rather long confirmation label", null);
        shown(dialog);

        Button positive = dialog.findViewById(R.id.alert_btn_positive);
        assertTrue(dialog.findViewById(R.id.alert_layout).getParent() instanceof NUIAutoSizeableButtonAlertView);
        assertEquals(android.widget.TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM, positive.getAutoSizeTextType());
        assertEquals(1, positive.getMaxLines());
    }

    @Test
    public void lightFormUsesTheLightLayout() {
        // This form gives the light layout, whose background is opaque white (0xFFFFFFFF).
        NUIAlertDialog dialog = new NUIAlertDialog(activity, true, true);
        shown(dialog);
        Dialog latest = ShadowDialog.getLatestDialog();
        View layout = latest.findViewById(R.id.alert_layout);
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) layout.getBackground()).getColor());
    }
}
