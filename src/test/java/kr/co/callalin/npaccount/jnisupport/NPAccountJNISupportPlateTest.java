/*
 * These tests drive the plate screens end to end under Robolectric. The plate routes from
 * installServers serve a title and a recipe list for each plate number, NPAccountJNISupport opens
 * the dialog fragment on the activity, and the helpers drain the main looper until the fragment's
 * view appears. Clicks on TextViews found by their text act as the user would. Results reach the
 * engine callback answers::add and are read with await. Error paths show an alert first, and
 * confirmAlert presses its OK button before it reads the answer. online() sets the capabilities of
 * the shadowed active network, and setUp starts every test online.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.mod.MainActivity;
import com.callalin.platform.ui.board.EventBuilderErrorCode;
import com.callalin.platform.ui.R;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.PlateRoutes;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.promotion.result.NPEventBuilderResult;
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.stubserver.PlateRoutes.recipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base plate, the stand-alone my-account and terms-list screens and the event builder, as the
 * engine opens them through NPAccountJNISupport, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportPlateTest {
    /**
     * This is the tag the base plate dialog fragment is added under. fragment(PLATE) returns null
     * once the plate has closed.
     */
    private static final String PLATE = "BasePlateDialog";

    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Activity activity;
    private NPAccount account;
    private PlateRoutes plates;

    @Before
    public void setUp() throws Exception {
        // Only the plate routes are kept, because each plate test registers its own plate number
        // on them before it opens that plate.
        plates = NPAccountJNISupportTest.installServers(new ExampleAppConfig()).plate;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        account = NPAccountJNISupportTest.freshAccount(activity);
        // A plate without the INTERNET capability drops clicks and shows a network toast, as the
        // offline test shows, so every test starts online.
        online(true);
    }

    @Test
    public void plateShowsItsGroupsRecipesAndAMetaRecipeClosesItWithTheMeta() throws Exception {
        // Plate 5 has two recipes. The META recipe carries {"box":"gold"}, and clicking it must
        // hand that JSON back to the engine.
        plates.plate(5, "Menu", new JSONArray()
                .put(recipe("NOTICE", "Notice", new JSONObject()))
                .put(recipe("META", "Gift box", new JSONObject().put("box", "gold"))));

        NPAccountJNISupport.showPlate(account, activity, 5, "{}", answers::add);

        View plate = shownPlate();
        assertNotNull(find(plate, "Menu"));
        assertNotNull(find(plate, "Notice"));
        // A click on the META recipe answers the engine with a PlateButtonClick result whose
        // result string is the recipe's JSON.
        find(plate, "Gift box").performClick();

        NXToyPlateActionPerformedResult meta = (NXToyPlateActionPerformedResult) await(answers);
        assertEquals(NXToyRequestTag.PlateButtonClick.getValue(), meta.requestTag);
        assertEquals("gold", new JSONObject(meta.result).getString("box"));
        // The close is posted to the main looper, so the looper is drained before the test checks
        // that the plate fragment is gone.
        idle();
        assertNull(fragment(PLATE));
    }

    @Test
    public void backOnThePlateReachesThePlateAndCloseListeners() throws Exception {
        plates.plate(6, "Menu", new JSONArray().put(recipe("FAQ", "FAQ", new JSONObject())));
        BlockingQueue<NXToyCloseResult> closes = new LinkedBlockingQueue<>();

        // This overload takes separate listeners. A single back press must produce a PlateClosed
        // result both in the close listener's queue and in the one passed last.
        NPAccountJNISupport.showPlate(account, activity, 6, null, closes::add, null, null, null, answers::add);
        // The dialog must exist and be showing before a back press can be sent to it.
        shownPlate();
        ((android.app.DialogFragment) fragment(PLATE)).getDialog().onBackPressed();

        NXToyResult closed = (NXToyResult) await(answers);
        assertEquals(0, closed.errorCode);
        assertEquals(NXToyRequestTag.PlateClosed.getValue(), closed.requestTag);
        assertEquals(NXToyRequestTag.PlateClosed.getValue(), await(closes).requestTag);
    }

    @Test
    public void accountRecipeOpensTheStandAloneMyAccountScreen() throws Exception {
        plates.plate(7, "Menu", new JSONArray().put(recipe("MY_ACCOUNT", "My account", new JSONObject())));

        NPAccountJNISupport.showPlate(account, activity, 7, "{}", answers::add);
        find(shownPlate(), "My account").performClick();
        idle();

        // The MY_ACCOUNT recipe must add a fragment tagged NPUserInfoDialog that shows the
        // recipe's label, "My account".
        Fragment myAccount = fragment("NPUserInfoDialog");
        assertNotNull(myAccount);
        assertNotNull(find(myAccount.getView(), "My account"));
    }

    @Test
    public void termsListShowsTheServersBasePlateTerms() throws Exception {
        // The terms list shows up only after it has loaded. The loop below polls up to 500 times,
        // 10 ms apart, so about five seconds, until the fragment exists and has a view.
        NPAccountJNISupport.showTermsList(account, activity, "Terms");

        Fragment terms = null;
        for (int i = 0; i < 500 && (terms == null || terms.getView() == null); i++) {
            idle();
            Thread.sleep(10);
            terms = fragment("NPTermsListDialog");
        }
        assertNotNull(terms);
        assertNotNull(find(terms.getView(), "Terms"));
        // Both term titles come from the server's base plate terms and nothing in this test sets
        // them, so they must come from what installServers registered.
        assertNotNull(find(terms.getView(), "baseplate terms"));
        assertNotNull(find(terms.getView(), "baseplate privacy"));
    }

    @Test
    public void gameInfoWithoutItsInfoOpensWithTheDefaultTitle() {
        // This dialog is built directly with null info. executePendingTransactions makes sure the
        // fragment and its view exist before the search for the default title "Setting".
        NPGameInfoDialog.newInstance(activity, null).showDialog(activity, NPGameInfoDialog.TAG);
        idle();
        activity.getFragmentManager().executePendingTransactions();

        assertNotNull(find(fragment(NPGameInfoDialog.TAG).getView(), "Setting"));
    }

    @Test
    public void eventBuilderHandsTheMetaLinkOfItsPageToTheEngine() throws Exception {
        // projectId and placementSlug choose the event page. Draining the looper lets the
        // EventBuilder fragment be added.
        NPAccountJNISupport.showEventBuilder(account, activity, "{\"projectId\":\"12\",\"placementSlug\":\"lobby\"}", answers::add);
        idle();
        Object page = fragment("EventBuilder");
        assertNotNull(page);

        // the page's script asks for a meta link through the dialog's JavaScript interface
        page.getClass().getMethod("openLink", String.class, String.class)
                .invoke(page, "{\"linkType\":3,\"meta\":\"gem_pack\",\"pid\":\"p-100\"}", "onLink");

        // Link type 3 with a meta value and a pid reaches the engine unchanged, as the result's
        // linkType, meta and pid.
        NPEventBuilderResult result = (NPEventBuilderResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals("gem_pack", result.getResult().getMeta());
        assertEquals("p-100", result.getResult().getPid());
        assertEquals(3, result.getResult().getLinkType());
    }

    @Test
    public void eventBuilderShowsTheErrorOfABadLinkAndHandsItToTheEngine() throws Exception {
        NPAccountJNISupport.showEventBuilder(account, activity, "{\"projectId\":\"12\",\"placementSlug\":\"lobby\"}", answers::add);
        idle();
        Object page = fragment("EventBuilder");
        assertNotNull(page);

        // the page's script asks for a link of no known type, on the JavaScript bridge's thread
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // openLink is called on a thread of its own, as the page's JavaScript bridge would call
        // it. Any exception from the call is kept in failure, so the test can assert that the call
        // itself did not throw.
        Thread bridge = new Thread(() -> {
            try {
                page.getClass().getMethod("openLink", String.class, String.class).invoke(page, "{\"linkType\":9}", "onLink");
            } catch (Throwable e) {
                failure.set(e);
            }
        });
        bridge.start();
        // join waits for the bridge call to finish before failure is read.
        bridge.join();
        assertNull(failure.get());

        // The unknown link type 9 is shown in an alert. Pressing its OK button gives the engine
        // INVALID_LINK_TYPE.
        assertEquals(EventBuilderErrorCode.INVALID_LINK_TYPE.getCode(), confirmAlert().errorCode);
    }

    // ---- rules and error paths the plate rests on ----

    @Test
    public void recipeOfAnUnknownTypeDoesNothingAndOfflineClicksAreDropped() throws Exception {
        plates.plate(8, "Menu", new JSONArray()
                .put(recipe("LUCKY_WHEEL", "Lucky wheel", new JSONObject()))
                .put(recipe("META", "Gift box", new JSONObject().put("box", "gold"))));

        NPAccountJNISupport.showPlate(account, activity, 8, "{}", answers::add);
        View plate = shownPlate();
        // LUCKY_WHEEL is not a type the plate handles. Its click answers nothing and leaves the
        // plate open.
        find(plate, "Lucky wheel").performClick();
        idle();
        assertTrue(answers.isEmpty());
        assertNotNull(fragment(PLATE));

        // Once offline, the META click that answered before is dropped. The plate stays open and
        // the check-network toast is shown instead.
        online(false);
        find(plate, "Gift box").performClick();
        idle();
        assertTrue(answers.isEmpty());
        assertNotNull(fragment(PLATE));
        assertEquals(activity.getString(R.string.npres_check_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorIsShownAndClosesThePlateWithItsCodeAndText() throws Exception {
        // Plate 9 answers HTTP 500 with error code 3101 and a text. The plate shows them in an
        // alert, and after OK it closes under PlateClosed with that same code and text.
        plates.error(9, 500, 3101, "Plate is under maintenance.");

        NPAccountJNISupport.showPlate(account, activity, 9, "{}", answers::add);

        NXToyResult closed = confirmAlert();
        assertEquals(3101, closed.errorCode);
        assertEquals("Plate is under maintenance.", closed.errorText);
        assertEquals(NXToyRequestTag.PlateClosed.getValue(), closed.requestTag);
    }

    @Test
    public void beforeLoginThePlateIsRefusedAndMyAccountAndTheEventBuilderOpenNothing() throws Exception {
        plates.plate(10, "Menu", new JSONArray().put(recipe("NOTICE", "Notice", new JSONObject())));
        // Clearing the session's user makes the three calls below run as they would before login.
        NXToySessionManager.getInstance().onUpdateUser(null);

        NPAccountJNISupport.showPlate(account, activity, 10, "{}", answers::add);
        // The refused plate still answers through its alert, with a nonzero code under
        // PlateClosed.
        NXToyResult closed = confirmAlert();
        assertTrue(closed.errorCode != 0);
        assertEquals(NXToyRequestTag.PlateClosed.getValue(), closed.requestTag);

        // showMyAccount takes no callback here, so the only thing checked is that its fragment
        // never appears.
        account.showMyAccount(activity, "My account");
        idle();
        assertNull(fragment("NPUserInfoDialog"));

        NPAccountJNISupport.showEventBuilder(account, activity, "{\"projectId\":\"12\",\"placementSlug\":\"lobby\"}", answers::add);
        // The event builder answers TOYSERVER_AUTH_NOT_VALID and adds no fragment.
        assertEquals(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), ((NPEventBuilderResult) await(answers)).errorCode);
        assertNull(fragment("EventBuilder"));
    }

    /** The device's network, with or without internet. */
    private void online(boolean internet) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A new capabilities object has no capabilities at all, so the offline case just leaves
        // INTERNET out.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private void idle() {
        // This runs every task queued on the main looper, where fragment transactions and click
        // results are posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragment(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The plate's view once its plate has loaded and shows. */
    private View shownPlate() throws InterruptedException {
        // Up to 500 rounds of draining the looper and sleeping 10 ms give work on other threads
        // about five seconds to post back.
        for (int i = 0; i < 500; i++) {
            idle();
            Fragment plate = fragment(PLATE);
            // A view that exists but is not yet VISIBLE is still loading, so the loop keeps
            // waiting.
            if (plate != null && plate.getView() != null && plate.getView().getVisibility() == View.VISIBLE) {
                // A fixed 1080 by 1920 measure and layout gives the plate a size and a layout pass
                // before its children are searched and clicked.
                plate.getView().measure(0, 0);
                plate.getView().layout(0, 0, 1080, 1920);
                return plate.getView();
            }
            Thread.sleep(10);
        }
        // This is reached only after all 500 rounds pass without a visible plate.
        throw new AssertionError("no plate shown");
    }

    /** Waits for the plate's error alert, presses its button and gives back what the engine got. */
    private NXToyResult confirmAlert() throws Exception {
        View button = null;
        for (int i = 0; i < 500 && button == null; i++) {
            idle();
            Dialog alert = ShadowDialog.getLatestDialog();
            // Only the latest dialog of any kind is searched, and a dialog without a window is
            // skipped. So the OK button is found only while the alert is the most recent dialog.
            button = alert == null || alert.getWindow() == null ? null : find(alert.getWindow().getDecorView(), "OK");
            Thread.sleep(10);
        }
        assertNotNull(button);
        button.performClick();
        // Pressing OK is what sends the result, so await must come after the click.
        return (NXToyResult) await(answers);
    }

    /** The view showing the text, searched through the view tree. */
    private static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search goes depth first in child order, the first match wins, and null means no view
        // shows the text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
