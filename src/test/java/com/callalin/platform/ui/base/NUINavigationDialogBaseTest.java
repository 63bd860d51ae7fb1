/*
 * Exercises NUINavigationDialogBase through FlowDialog, a subclass whose root page is a
 * PageFragment and which records the name of every close source. shown() puts the default toy
 * theme in the arguments, shows the dialog under the tag "flow" and idles, so every test starts
 * with the root page on screen. Each navigation or click must be followed by idle(), because
 * fragment transactions and posted work only run once pending transactions are executed and the
 * main looper is drained. page() identifies the current page by the text that PageFragment writes
 * from its "page" argument, or "root" when it has no arguments.
 */
package com.callalin.platform.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.model.NUIError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NUINavigationDialogBaseTest {
    private Activity activity;

    /**
     * Each page is a single TextView showing its name; succeed and fail route to the base's
     * dispatch methods so the test can trigger them.
     */
    public static class PageFragment extends NUIFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText(getArguments() == null ? "root" : getArguments().getString("page"));
            return text;
        }

        void succeed(Object result) {
            dispatchSuccessResult(result);
        }

        void fail(int code, String message) {
            dispatchFailureResult(code, message, null);
        }
    }

    public static class FlowDialog extends NUINavigationDialogBase {
        /**
         * Close source names, in the order willCloseDialog received them.
         */
        final List<String> closes = new ArrayList<>();
        /**
         * Kept so the test can reach the root page after the dialog creates it.
         */
        PageFragment root;

        @Override
        public NUIFragment onCreateRootFragment(Bundle arguments) {
            root = new PageFragment();
            return root;
        }

        @Override
        public void willCloseDialog(CloseEventSource source, Fragment fragment) {
            closes.add(source.name());
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private FlowDialog shown() {
        FlowDialog dialog = new FlowDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity));
        dialog.setArguments(args);
        dialog.showDialog(activity, "flow");
        idle();
        return dialog;
    }

    private void idle() {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String page(FlowDialog dialog) {
        // Assumes the container is a ViewGroup whose first child is the page's TextView.
        View container = dialog.getDialog().findViewById(R.id.fragmentContainerView);
        return ((TextView) ((ViewGroup) container).getChildAt(0)).getText().toString();
    }

    @Test
    public void dialogOpensOnItsRootPageAndNavigatesForwardAndBack() {
        FlowDialog dialog = shown();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("root", page(dialog));
        View back = dialog.getDialog().findViewById(R.id.backBtn);
        // Back is INVISIBLE on the root page, becomes VISIBLE once a page is pushed, and returns
        // to INVISIBLE after going back.
        assertEquals(View.INVISIBLE, back.getVisibility());

        dialog.setNavigationTitle("Account");
        assertEquals("Account", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());

        PageFragment second = new PageFragment();
        Bundle args = new Bundle();
        args.putString("page", "second");
        second.setArguments(args);
        dialog.navigate(second, true);
        idle();
        assertEquals("second", page(dialog));
        assertEquals(View.VISIBLE, back.getVisibility());

        // Back on a pushed page returns to root without closing the dialog.
        back.performClick();
        idle();
        assertEquals("root", page(dialog));
        assertEquals(View.INVISIBLE, back.getVisibility());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void closeButtonAndBackOnTheRootPageCloseTheDialogAndSaySo() {
        FlowDialog dialog = shown();
        dialog.getDialog().findViewById(R.id.closeBtn).performClick();
        idle();
        // The close button reports CloseButton and removes the dialog fragment from the manager.
        assertEquals(List.of("CloseButton"), dialog.closes);
        assertNull(activity.getFragmentManager().findFragmentByTag("flow"));

        FlowDialog other = shown();
        // Device back on the root page closes the dialog and reports DeviceBackButton.
        other.onBackPressed();
        idle();
        assertEquals(List.of("DeviceBackButton"), other.closes);
    }

    @Test
    public void backIsIgnoredWhileTheProgressShows() {
        FlowDialog dialog = shown();
        dialog.showProgress();
        assertTrue(dialog.isShowingProgress());
        // While progress shows, device back neither closes the dialog nor reports a close source.
        dialog.onBackPressed();
        idle();
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(dialog.closes.isEmpty());

        dialog.hideProgress();
        assertFalse(dialog.isShowingProgress());
    }

    @Test
    public void aFragmentReportsItsResultOnlyOnce() {
        FlowDialog dialog = shown();
        List<Object> results = new ArrayList<>();
        dialog.root.setFragmentCallback(new NUIFragmentCallback() {
            @Override
            public void onSuccess(Object result) {
                results.add(result);
            }

            @Override
            public void onFailure(NUIError error) {
                results.add(error.getCode() + ":" + error.getMessage() + ":" + error.getDetail());
            }
        });
        // The failure is delivered first and the later success is dropped; the null detail passed
        // by fail reads back empty, giving "7:nope:".
        dialog.root.fail(7, "nope");
        dialog.root.succeed("late");
        assertEquals(List.of("7:nope:"), results);
        assertNotNull(dialog.root);
    }
}
