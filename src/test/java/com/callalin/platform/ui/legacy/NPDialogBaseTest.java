/*
 * Exercises the legacy dialog family on a Robolectric activity. It covers a minimal NPDialogBase
 * subclass shown through the fragment manager, along with its progress dialog and back-press
 * dismissal. It also checks a dismiss delegate that takes over from the default close, the full
 * alert dialog's button and close wiring, and NXDialog's click areas. Showing, dismissing and
 * progress changes are queued rather than immediate, so every step is followed by idle() before
 * anything is asserted.
 */
package com.callalin.platform.ui.legacy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.legacy.dialog.NXDialog;
import com.callalin.platform.ui.legacy.dialog.NXPFullAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NPDialogBaseTest {
    private Activity activity;

    /**
     * The smallest concrete dialog: its content is one TextView reading notice. The two loading
     * helpers expose the base class's progress calls to the tests.
     */
    public static class NoticeDialog extends NPDialogBase {
        @Override
        public View createView(LayoutInflater inflater, ViewGroup container) {
            TextView text = new TextView(getActivity());
            text.setText("notice");
            return text;
        }

        void loading(boolean show) {
            if (show) showProgressDialog(); else dismissProgressDialog();
        }

        boolean loading() {
            return isShowingProgressDialog();
        }
    }

    @Before
    public void setUp() {
        PlatformTestEnvironment.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        // Order matters here: pending fragment transactions run first, then the main looper is
        // drained, so work a transaction posts also runs before the test asserts.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void legacyDialogShowsItsViewWithItsLoadingDialogAndCloses() {
        NoticeDialog dialog = new NoticeDialog();
        Bundle args = new Bundle();
        // The theme is put in the arguments under KEY_THEME before showDialog. This test uses the
        // activity's default theme; the next test uses a fixed style resource.
        args.putInt(NPDialogBase.KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        dialog.showDialog(activity, "notice");
        idle();

        assertTrue(dialog.getDialog().isShowing());
        assertEquals("notice", ((TextView) dialog.getView()).getText().toString());

        dialog.loading(true);
        idle();
        assertTrue(dialog.loading());
        dialog.loading(false);
        idle();
        assertFalse(dialog.loading());

        // A back press closes the dialog, which is checked by the tag notice no longer naming any
        // fragment.
        dialog.onBackPressed();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("notice"));
    }

    @Test
    public void aDismissDelegateReplacesTheDefaultDismissal() {
        NoticeDialog dialog = new NoticeDialog();
        Bundle args = new Bundle();
        args.putInt(NPDialogBase.KEY_THEME, R.style.ToyDialogTheme);
        dialog.setArguments(args);
        List<String> calls = new ArrayList<>();
        dialog.setDismissDelegate(() -> calls.add("delegate"));
        dialog.showDialog(activity, "notice");
        idle();

        dialog.dismiss();
        idle();
        assertEquals(List.of("delegate"), calls);
        // The dialog is still showing after dismiss, so the delegate ran in place of the default
        // dismissal rather than alongside it.
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void fullAlertCloseButtonCancelsAndButtonsShowWithTheirText() {
        List<String> events = new ArrayList<>();
        // Only the positive button is given, so the negative one is expected to stay GONE.
        NXPFullAlertDialog dialog = new NXPFullAlertDialog(activity);
        dialog.setTitle("Notice");
        dialog.setMessage("Body");
        dialog.setPositiveButton("Go", v -> events.add("positive"));
        dialog.setOnCancelListener(d -> events.add("cancel"));
        dialog.show();
        idle();

        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Body", ((TextView) dialog.findViewById(R.id.fullAlertViewContentsTextView)).getText().toString());
        Button positive = dialog.findViewById(R.id.fullAlertViewPositiveButton);
        assertEquals(View.VISIBLE, positive.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.fullAlertViewNegativeButton).getVisibility());

        // Tapping the close button counts as a cancel. Only the cancel listener fires, the
        // positive handler does not, and the dialog is no longer shown.
        dialog.findViewById(R.id.closeBtn).performClick();
        idle();
        assertEquals(List.of("cancel"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clickAreaIsPlacedAndSizedFromItsBounds() {
        NXDialog dialog = new NXDialog(activity);
        RelativeLayout parent = new RelativeLayout(activity);
        List<String> clicks = new ArrayList<>();
        // The bounds are left 10, top 20, right 110 and bottom 70. So the area is 110 − 10 = 100
        // wide and 70 − 20 = 50 high, and it is placed by margins equal to the left and top
        // values.
        View area = dialog.addClickArea(new NXDialog.NXTouchArea(10, 20, 110, 70), parent, v -> clicks.add("area"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) area.getLayoutParams();
        assertEquals(100, params.width);
        assertEquals(50, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        area.performClick();
        assertEquals(List.of("area"), clicks);
    }
}
