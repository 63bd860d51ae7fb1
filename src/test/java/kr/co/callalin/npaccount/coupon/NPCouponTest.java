/*
 * Tests NPCoupon against the stub server: redeeming a pin, refusing bad input with a code, and
 * opening the coupon redemption web page. Redemption answers share one queue and are awaited in
 * call order. The page URL takes the character id from the Games singleton and the remaining
 * values from the info object. tearDown clears the ids so they do not reach other tests.
 */
package kr.co.callalin.npaccount.coupon;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.coupon.NUICouponErrorCode;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebView;
import com.callalin.stubserver.CoreKtxRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/** Coupons as NPAccount calls them: a pin redeemed, or refused with a code; the redemption page. */
@RunWith(RobolectricTestRunner.class)
public class NPCouponTest {
    private Application application;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Games.getInstance().setCharacterID(null);
        Games.getInstance().setWorldID(null);
    }

    @Test
    public void redeemCoupon() throws Exception {
        BlockingQueue<NXToyResult> results = new LinkedBlockingQueue<>();
        NPCoupon coupon = new NPCoupon();

        // The first call has full info. Its recorded request body carries "PIN-7" under the key
        // "pin".
        coupon.redeemCoupon(application, new NPRedeemCouponInfo("order-1", "PIN-7", "hero", "world", 10, "knight", "realm"), results::add);
        assertEquals(0, await(results).errorCode);
        JSONObject body = new JSONObject(calls("/v1/sdk/pins/use").get(0).bodyText());
        assertEquals("PIN-7", body.getString("pin"));

        // A missing order id is refused before any request.
        coupon.redeemCoupon(application, new NPRedeemCouponInfo(null, "PIN-8", null, null, null, null, null), results::add);
        assertEquals(NUICouponErrorCode.InvalidParameter.getRawValue(), await(results).errorCode);
        // The count stays at one, which proves the call with a null order id sent nothing.
        assertEquals(1, calls("/v1/sdk/pins/use").size());

        // A pin the stub rejects comes back with the server's code unchanged as errorCode.
        coupon.redeemCoupon(application, new NPRedeemCouponInfo("order-1", "BAD-7", null, null, null, null, null), results::add);
        assertEquals(CoreKtxRoutes.INVALID_PIN, await(results).errorCode);
    }

    /** The redemption page opens for the player's character; closing it tells the listener. */
    @Test
    public void showCouponRedemptionWeb() throws Exception {
        Games.getInstance().setCharacterID("char-1");
        Games.getInstance().setWorldID("world-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlockingQueue<NXToyCloseResult> closes = new LinkedBlockingQueue<>();

        // Only the first four info fields are set; the last three are null.
        new NPCoupon().showCouponRedemptionWeb(activity, new NPWebRedeemCouponInfo("hero", "world", 10, "knight", null, null, null), closes::add);
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        NUIWebDialog dialog = (NUIWebDialog) activity.getFragmentManager().findFragmentByTag("CouponWeb");
        WebView webView = ((NUIWebView) ((ViewGroup) dialog.getDialog().findViewById(R.id.webViewContainer)).getChildAt(0)).getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        // gcId comes from the character id set on Games, while gcName and gcLevel come from the
        // info ("hero" and 10). Passing the URL as the assertion message shows it when the check
        // fails.
        assertTrue(url, url.contains("gcId=char-1") && url.contains("gcName=hero") && url.contains("gcLevel=10"));
        // With the trailing fields null, no realmId parameter is added to the URL at all.
        assertFalse(url, url.contains("realmId"));

        dialog.dismiss();
        NXToyCloseResult closed = await(closes);
        assertEquals(0, closed.errorCode);
        // The close carries the screen name "couponWeb", which differs in case from the fragment
        // tag "CouponWeb" used for the lookup.
        assertEquals("couponWeb", closed.screenName);
    }
}
