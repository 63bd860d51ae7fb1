/*
 * Drives NPAccountJNISupport's store calls: the engine's JSON strings go through the facade to the
 * stamp routes and to the PurchaseClient catalog, and results come back through one queue awaited
 * in call order. setUp installs the servers, rebuilds the catalog with the single gem_100 product,
 * launches the app and makes a fresh account. tearDown disposes the store and clears the Games
 * server, character and world ids that the cart page test sets. post plays the game server by
 * calling routes directly, and calls(path) lists the requests a route received. That list shows
 * whether a call was sent or refused before sending.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.coupon.NUICouponErrorCode;
import com.callalin.platform.ui.store.NUIBillingErrorCodeConstants;
import com.callalin.platform.ui.store.NUIStore;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.stubserver.CoreKtxRoutes;
import com.callalin.stubserver.ExampleAppConfig;
import com.callalin.stubserver.StubServer;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult;
import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult;
import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult;
import kr.co.callalin.npaccount.auth.result.NPInitCartResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's jobs as the engine calls them through NPAccountJNISupport: products, payment, restore,
 * out-of-app entitlements, serverless finish, the management pages, the cart and coupons, against the
 * stamp server stand-in and the ONE store stand-in (unpaid unless a test sets the purchase).
 */
@RunWith(RobolectricTestRunner.class)
public class NPAccountJNISupportStoreTest {
    /**
     * The only id in the PurchaseClient catalog; any other id is unknown to the store.
     */
    private static final String PRODUCT = "gem_100";

    /**
     * Results queue here in arrival order; each test awaits once per facade call.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private Application application;
    private Activity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        NPAccountJNISupportTest.installServers(new ExampleAppConfig());
        // reset comes before addProduct, so each test starts from the same one-product catalog and
        // no next purchase left by another test.
        PurchaseClient.reset();
        // priceAmountMicros is the price times one million: 1200 × 1,000,000 = 1200000000,
        // matching price "1200".
        PurchaseClient.addProduct(new ProductDetail(new JSONObject().put("productId", PRODUCT).put("type", "inapp")
                .put("title", "Gems").put("price", "1200").put("priceCurrencyCode", "KRW")
                .put("priceAmountMicros", "1200000000").toString()));
        application = RuntimeEnvironment.getApplication();
        activity = NPAccountJNISupportTest.launchApp();
        account = NPAccountJNISupportTest.freshAccount(activity);
    }

    @After
    public void tearDown() {
        NUIStore.Companion.dispose();
        // Games holds these ids on a singleton, so the values the cart test sets would otherwise
        // reach later tests.
        Games.getInstance().setNXCMDServerID(null);
        Games.getInstance().setCharacterID(null);
        Games.getInstance().setWorldID(null);
    }

    /** The game's server, as the stamp stand-in knows it. */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        // POSTs a UTF-8 JSON body to the server URL plus the path, marked as the game server
        // through the x-toy-ticket header, and parses the reply as JSON. An error status makes
        // getInputStream throw, which fails the caller.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.get().url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("x-toy-ticket", "game-server");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void productsOfTheEnginesIdListComeFromTheStore() throws Exception {
        // The engine passes ids as a JSON array string. The results keep that order: index 0 is
        // gem_100 with valid 1, and index 1 is "unknown" with valid 0. So an unknown id stays in
        // the list, flagged invalid, instead of being dropped.
        NPAccountJNISupport.billingRequestProducts(account, activity, "[\"" + PRODUCT + "\",\"unknown\"]", answers::add);

        NXToyRequestProductsResult result = (NXToyRequestProductsResult) await(answers);
        assertEquals(0, result.errorCode);
        assertEquals(PRODUCT, result.result.products.get(0).productId);
        assertEquals(1, result.result.products.get(0).valid);
        assertEquals(0, result.result.products.get(1).valid);
    }

    @Test
    public void paymentV2SetByTheTestIsIssuedWithItsGiftAndPurchased() throws Exception {
        // setNextPurchase fixes the purchase the store returns for the next payment, here for one
        // unit of gem_100.
        PurchaseClient.setNextPurchase(new PurchaseData(new JSONObject().put("orderId", "order-1").put("productId", PRODUCT)
                .put("purchaseToken", "token-1").put("purchaseId", "purchase-1").put("purchaseState", 0).put("quantity", 1)
                .put("developerPayload", "").toString(), "signature"));
        // The game's server delivers once the receipt reached the stamp server.
        Thread gameServer = new Thread(() -> {
            try {
                // Polls every 20 ms, up to 500 times, for the receipt to reach /v1/purchase. It
                // then finishes the stamp with "stamp-token-" plus the stamp_id read from that
                // receipt body.
                for (int i = 0; i < 500 && calls("/v1/purchase").isEmpty(); i++) {
                    Thread.sleep(20);
                }
                post("/v1/finish", new JSONObject().put("stamp_token", "stamp-token-"
                        + new JSONObject(calls("/v1/purchase").get(0).bodyText()).getString("stamp_id")));
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so failures are rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        gameServer.start();

        // The engine's camelCase presentFlag and presentMeta reach the issue request as
        // present_flag and present_meta, as the assertions below check.
        NPAccountJNISupport.billingPaymentV2(account, activity, "{\"products\":[{\"productId\":\"" + PRODUCT
                + "\",\"quantity\":1}],\"presentFlag\":\"Y\",\"presentMeta\":\"friend-7\",\"quantityDialogFlag\":false}", answers::add);

        NXToyBillingResult result = (NXToyBillingResult) await(answers);
        // The join comes after the await, so the helper thread has finished before the call counts
        // are read; it waits 5000 ms at most.
        gameServer.join(5000);
        assertEquals(0, result.errorCode);
        JSONObject issue = new JSONObject(calls("/v1/issue").get(0).bodyText());
        assertEquals("Y", issue.getString("present_flag"));
        assertEquals("friend-7", issue.getString("present_meta"));
        assertEquals(1, calls("/v1/purchase").size());
    }

    @Test
    public void restoreWithNothingPendingAnswersThatItIsEmpty() throws Exception {
        // With nothing pending, restore still makes one /v1/restore request. It then answers
        // RestoreEmptyTransactions with an empty list rather than error code zero.
        NPAccountJNISupport.billingRestore(account, activity, "{}", false, answers::add);

        NXToyBillingResult result = (NXToyBillingResult) await(answers);
        assertEquals(NUIBillingErrorCodeConstants.RestoreEmptyTransactions.getRawValue(), result.errorCode);
        assertTrue(result.result.billingTransactions.isEmpty());
        assertEquals(1, calls("/v1/restore").size());
    }

    @Test
    public void storeCallsNeedingAUserAreRefusedBeforeLogin() throws Exception {
        // With the session user cleared, payment, restore and entitlement listing all answer
        // InvalidAuth. The issue and restore routes stay untouched, so the refusal happens before
        // any request.
        NXToySessionManager.getInstance().onUpdateUser(null);

        NPAccountJNISupport.billingPaymentV2(account, activity, "{\"products\":[{\"productId\":\"" + PRODUCT
                + "\",\"quantity\":1}]}", answers::add);
        assertEquals(AuthErrorCode.InvalidAuth.value, ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.billingRestore(account, activity, "{}", false, answers::add);
        assertEquals(AuthErrorCode.InvalidAuth.value, ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.getOoapEntitlements(account, activity, null, answers::add);
        assertEquals(AuthErrorCode.InvalidAuth.value, ((NXToyResult) await(answers)).errorCode);
        assertTrue(calls("/v1/issue").isEmpty());
        assertTrue(calls("/v1/restore").isEmpty());
    }

    @Test
    public void ooapEntitlementsAreListedAndDeliveredByTheirToken() throws Exception {
        // The stamp token is the stamp id in Base64 with NO_WRAP. The claim sends stamp_id
        // "t1:abc:Xyz", which shows the facade turns the token back into its id.
        String stampToken = Base64.encodeToString("t1:abc:Xyz".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        StubServer.get().route("/v1/restore/ooap", call -> StubServer.Answer.json(new JSONObject().put("restore_ooaps", new JSONArray()
                .put(new JSONObject().put("stamp_id", "t1:abc:Xyz").put("stamp_token", stampToken).put("products", new JSONArray()
                        .put(new JSONObject().put("product_id", PRODUCT).put("quantity", 1))))).toString()));

        NPAccountJNISupport.getOoapEntitlements(account, activity, null, answers::add);
        NPGetOoapEntitlementsResult listed = (NPGetOoapEntitlementsResult) await(answers);
        assertEquals(0, listed.errorCode);
        assertEquals(stampToken, listed.result.entitlements.get(0).stampToken);

        NPAccountJNISupport.deliverOoapEntitlement(account, activity, "{\"stampToken\":\"" + stampToken + "\"}", answers::add);
        assertEquals(0, ((NPDeliverOoapEntitlementResult) await(answers)).errorCode);
        assertEquals("t1:abc:Xyz", new JSONObject(calls("/v1/ooap/claim").get(0).bodyText()).getString("stamp_id"));

        // No token in the engine's JSON: refused unsent.
        NPAccountJNISupport.deliverOoapEntitlement(account, activity, "{}", answers::add);
        // JSON without a stampToken is refused with ParameterInvalid, and the claim count stays at
        // 1, so nothing was sent.
        assertEquals(NUIBillingErrorCodeConstants.ParameterInvalid.getRawValue(),
                ((NPDeliverOoapEntitlementResult) await(answers)).errorCode);
        assertEquals(1, calls("/v1/ooap/claim").size());
    }

    @Test
    public void serverlessFinishFinishesTheStampOrHandsOnTheRefusal() throws Exception {
        // Builds a real stamp the way the game server would: issue for the user, then purchase,
        // which returns the stamp_token to finish.
        String stampId = post("/v1/issue", new JSONObject().put("user_id", CoreKtxTestSupport.GUID)).getString("stamp_id");
        String stampToken = post("/v1/purchase", new JSONObject().put("stamp_id", stampId)).getString("stamp_token");

        NPAccountJNISupport.billingFinishForServerless(account, activity, stampToken, answers::add);
        NXToyBillingResult finished = (NXToyBillingResult) await(answers);
        assertEquals(0, finished.errorCode);
        assertEquals(NXToyBillingTransaction.State.Finished, finished.result.billingTransactions.get(0).state);

        // An empty token is refused with ParameterInvalid before sending. The unknown token is
        // sent, and the server's UNKNOWN_STAMP code is handed on unchanged. Two /v1/finish calls,
        // from the valid and the unknown token, confirm this.
        NPAccountJNISupport.billingFinishForServerless(account, activity, "", answers::add);
        assertEquals(NUIBillingErrorCodeConstants.ParameterInvalid.getRawValue(), ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.billingFinishForServerless(account, activity, "stamp-token-unknown", answers::add);
        assertEquals(CoreKtxRoutes.UNKNOWN_STAMP, ((NXToyResult) await(answers)).errorCode);
        assertEquals(2, calls("/v1/finish").size());
    }

    @Test
    public void managementPagesOpenForAStoreWithSubscriptions() throws Exception {
        // The store built in setUp is disposed, the config is switched to store type "google", and
        // then a new account is made so the store picks up the new type.
        NUIStore.Companion.dispose();
        com.callalin.core.android.NXPApplicationConfigManager.getInstance()
                .setApplicationConfig(new ExampleAppConfig() {
                    @Override
                    public String getStoreType() {
                        return "google";
                    }
                });
        account = NPAccountJNISupportTest.freshAccount(activity);

        NPAccountJNISupport.openSubscriptionManagement(account, activity, "sub_monthly");
        Intent subscriptions = shadowOf(activity).getNextStartedActivity();
        // The subscription page carries the sku and the app's package as query parameters.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=sub_monthly&package="
                + application.getPackageName(), subscriptions.getDataString());

        NPAccountJNISupport.openPaymentMethodsManagement(account, activity);
        assertEquals("https://play.google.com/store/paymentmethods", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cartIsMadeFilledAndCountedFromTheEnginesJson() throws Exception {
        // The stub route builds the cart id from the shop id: "shop-9" gives "cart-shop-9".
        NPAccountJNISupport.initCart(account, activity, "shop-9", answers::add);
        String cartId = ((NPInitCartResult) await(answers)).getResult().getCartId();
        assertEquals("cart-shop-9", cartId);

        NPAccountJNISupport.addCartItem(account, activity, cartId,
                "[{\"productId\":\"gem\",\"quantity\":1},{\"productId\":\"sword\",\"quantity\":2,\"meta\":\"{}\"}]", answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);

        NPAccountJNISupport.getCartProductCount(account, activity, cartId, answers::add);
        // The count is the number of entries, not the sum of quantities: two entries with
        // quantities 1 and 2 count as 2, not 3.
        assertEquals(2, ((NPGetCartProductCountResult) await(answers)).getResult().getCount());
    }

    @Test
    public void cartPageOpensForTheCartAndItsCloseReachesTheEngine() throws Exception {
        Games.getInstance().setNXCMDServerID("gs-1");
        Games.getInstance().setCharacterID("char-1");
        Games.getInstance().setWorldID("world-1");

        NPAccountJNISupport.showCart(account, activity, "cart-shop-9", answers::add);
        NUIWebDialog dialog = null;
        // Up to 100 rounds, each of which idles the main looper, runs pending fragment
        // transactions, looks for the "ShowCart" tag and sleeps 10 ms while background work
        // catches up.
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            activity.getFragmentManager().executePendingTransactions();
            dialog = (NUIWebDialog) activity.getFragmentManager().findFragmentByTag("ShowCart");
            Thread.sleep(10);
        }
        assertNotNull(dialog);

        // Dismissing the dialog is what sends the close result to the engine, named by the same
        // screen tag.
        dialog.dismiss();
        NXToyCloseResult closed = (NXToyCloseResult) await(answers);
        assertEquals(0, closed.errorCode);
        assertEquals("ShowCart", closed.screenName);
    }

    @Test
    public void couponOfTheEnginesJsonIsRedeemedAndOneWithoutOrderRefused() throws Exception {
        // The pin from the engine's JSON is forwarded to the pins route unchanged.
        NPAccountJNISupport.redeemCoupon(account, activity, "{\"orderId\":\"order-1\",\"pin\":\"PIN-7\"}", answers::add);
        assertEquals(0, ((NXToyResult) await(answers)).errorCode);
        assertEquals("PIN-7", new JSONObject(calls("/v1/sdk/pins/use").get(0).bodyText()).getString("pin"));

        NPAccountJNISupport.redeemCoupon(account, activity, "{\"pin\":\"PIN-8\"}", answers::add);
        // Without an orderId the coupon is refused with InvalidParameter, and the pins route count
        // stays at 1, so it was never sent.
        assertEquals(NUICouponErrorCode.InvalidParameter.getRawValue(), ((NXToyResult) await(answers)).errorCode);
        assertEquals(1, calls("/v1/sdk/pins/use").size());
    }
}
