/*
 * Drives NPStore's public entry points against the stub server and the reset purchase clients, one
 * store method per test. Each test first calls store(), which installs a config for one store type
 * and initializes IAP. It then calls the method with a callback that puts its result into a queue,
 * awaits that result, and checks the codes together with the HTTP calls the server recorded. setUp
 * rebuilds the shared server routes, clears the static purchase clients and binds a service proxy
 * before creating a new NPStore. tearDown disposes the store and runs down any game activity a
 * test started. Some tests call the server directly through post to make paid stamps, and one runs
 * a thread that acts as the game's server.
 */
package kr.co.callalin.npaccount.store;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.core_ktx.store.NXPStoreErrorCodeConstants;
import com.callalin.platform.ui.store.NUIBillingErrorCodeConstants;
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants;
import com.callalin.platform.ui.store.NUIVendorErrorCodeConstants;
import com.callalin.platform.ui.store.vendor.google.OutOfAppPurchasesCallbackImpl;
import com.callalin.stubserver.CoreKtxRoutes;
import com.callalin.stubserver.StoreRoutes;
import com.callalin.stubserver.StubServer;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult;
import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo;
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPPaymentProduct;

/** The store as NPAccount calls it, against the stamp server stand-in and the stores' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NPStoreTest {
    /**
     * The one product id used by every test; store("one") registers it with PurchaseClient, and
     * the payment tests buy it.
     */
    private static final String PRODUCT = "gem_100";

    private Application application;
    private NPStore npStore;
    /** The game's engine activity: its resume and pause are the game's foreground and background. */
    private ActivityController<UnityPlayerActivity> game;

    /**
     * The stub server config with only the store type changed; the tests below pass "one",
     * "google" and "nostore".
     */
    private static class StoreConfig extends CoreKtxTestSupport.StubServerConfig {
        private final String storeType;

        StoreConfig(String storeType) {
            this.storeType = storeType;
        }

        @Override
        public String getStoreType() {
            return storeType;
        }
    }

    @Before
    public void setUp() {
        // start comes first because StoreRoutes.install adds the store routes to the StubServer
        // instance that start makes available.
        CoreKtxTestSupport.start();
        StoreRoutes.install(StubServer.get());
        application = RuntimeEnvironment.getApplication();
        // PurchaseClient and IapHelper are reset through static calls, so products and owned
        // purchases added by an earlier test would otherwise still be there.
        PurchaseClient.reset();
        IapHelper.reset();
        // The proxy answers every service call: getAuthenticationEnvironment gives UNKNOWN,
        // methods returning boolean give false and all others give an empty string.
        NXPService.INSTANCE.bindService((INXPService) Proxy.newProxyInstance(INXPService.class.getClassLoader(),
                new Class<?>[]{INXPService.class}, (proxy, method, args) ->
                        method.getName().equals("getAuthenticationEnvironment") ? NXPAuthenticationEnvironment.UNKNOWN
                                : method.getReturnType() == boolean.class ? (Object) false : ""));
        npStore = new NPStore();
    }

    @After
    public void tearDown() {
        // game is set only by the out-of-app tests; pause, stop and destroy take its activity down
        // in lifecycle order.
        npStore.dispose();
        if (game != null) {
            game.pause().stop().destroy();
        }
    }

    /**
     * The config is set before initializeIAP, so the store initializes for that type.
     * finishRefusals calls this twice on the same NPStore, switching from "one" to "nostore".
     */
    private NPStore store(String storeType) throws Exception {
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StoreConfig(storeType));
        if ("one".equals(storeType)) {
            // The product is registered only for "one". priceAmountMicros 1200000000 is price 1200
            // times 1,000,000, the figure requestProductGivesStoreProducts reads back.
            PurchaseClient.addProduct(new ProductDetail(new JSONObject().put("productId", PRODUCT).put("type", "inapp")
                    .put("title", "Gems").put("price", "1200").put("priceCurrencyCode", "KRW")
                    .put("priceAmountMicros", "1200000000").toString()));
        }
        npStore.initializeIAP(application);
        return npStore;
    }

    private static Activity activity() {
        // A plain activity that is created and resumed, for calls that need an Activity; the
        // intents it starts can be read with shadowOf.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A callback that puts the result into the queue. */
    private static <T> Function1<T, Unit> into(BlockingQueue<T> queue) {
        return result -> {
            queue.add(result);
            // A Kotlin Function1 with a Unit result must return Unit.INSTANCE when it is written
            // in Java.
            return Unit.INSTANCE;
        };
    }

    /** Lets the store's jobs on the main thread run to their end. */
    private static void idle() throws InterruptedException {
        // Runs 50 rounds of idle, each followed by a 10 ms sleep, about half a second in all. Work
        // that a background thread posts to the main looper after one round is run by a later
        // round.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        // Calls the server the way the game's server would, with the game-server ticket header,
        // and parses the reply as JSON. HttpURLConnection throws from getInputStream on an error
        // status, so a failed call ends the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.get().url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("x-toy-ticket", "game-server");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** NPAccount's product request: the store's products in the SDK's result, an unknown id marked invalid. */
    @Test
    public void requestProductGivesStoreProducts() throws Exception {
        BlockingQueue<NXToyRequestProductsResult> results = new LinkedBlockingQueue<>();
        // The reply keeps the order of the requested ids, so index 0 is PRODUCT and index 1 is
        // "unknown".
        store("one").requestProduct(application, Arrays.asList(PRODUCT, "unknown"), into(results));

        NXToyRequestProductsResult result = await(results);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.BillingRequestProduct.getValue(), result.requestTag);
        assertEquals(PRODUCT, result.result.products.get(0).productId);
        assertEquals("inapp", result.result.products.get(0).type);
        assertEquals(1, result.result.products.get(0).valid);
        // 1200000000 micros is 1200 in KRW, copied from the registered ProductDetail.
        assertEquals(1200000000L, result.result.products.get(0).priceAmountMicros);
        // "unknown" has no product in PurchaseClient, so it comes back with valid 0 rather than
        // being dropped.
        assertEquals(0, result.result.products.get(1).valid);
    }

    /** A payment the store answers unpaid: the vendor's error reaches the callback; delivery 2.0 hands no transactions. */
    @Test
    public void requestPaymentAnsweredUnpaid() throws Exception {
        BlockingQueue<NXToyBillingResult> results = new LinkedBlockingQueue<>();
        // With no owned purchase, the purchase ends with the one-store BillingUnavailable code.
        store("one").requestPayment(activity(), new NXPPaymentInfo(PRODUCT).setQuantity(1), into(results));

        NXToyBillingResult result = await(results);
        assertEquals(NUIOneStoreErrorCodeConstants.BillingUnavailable.getRawValue(), result.errorCode);
        assertEquals(NXToyRequestTag.BillingPayment.getValue(), result.requestTag);
        assertTrue(result.result.billingTransactions.isEmpty());
        // A stamp is issued once even though the vendor purchase fails.
        assertEquals(1, calls("/v1/issue").size());
    }

    /** A gift payment: the present flag and meta and the product's name and price go with the stamp's issue. */
    @Test
    public void requestPaymentV2SendsPresentAndProductDetails() throws Exception {
        NXPPaymentProduct product = new NXPPaymentProduct(PRODUCT, 1);
        product.name = "Gems";
        product.price = "1200";
        BlockingQueue<NXToyBillingResult> results = new LinkedBlockingQueue<>();
        // notUseQuantityDialog keeps a quantity dialog out of the way, so the call goes straight
        // to the issue request.
        store("one").requestPaymentV2(activity(), new NXPPaymentInfoV2(Collections.singletonList(product))
                .setPresentFlag("Y").setPresentMeta("friend-7").notUseQuantityDialog(), into(results));

        assertEquals(NUIOneStoreErrorCodeConstants.BillingUnavailable.getRawValue(), await(results).errorCode);
        JSONObject issue = new JSONObject(calls("/v1/issue").get(0).bodyText());
        assertEquals("Y", issue.getString("present_flag"));
        assertEquals("friend-7", issue.getString("present_meta"));
        assertEquals("Gems", issue.getString("product_name"));
        assertEquals("1200", issue.getString("price"));
    }

    /** A product the account owns unconsumed is not bought again: the caller hears it is not consumed yet. */
    @Test
    public void requestPaymentOfOwnedProductIsRefused() throws Exception {
        // A purchase of PRODUCT in state 0 that the account already owns and has not consumed.
        PurchaseClient.addOwnedPurchase(new PurchaseData(new JSONObject().put("orderId", "order-0").put("productId", PRODUCT)
                .put("purchaseToken", "token-0").put("purchaseId", "purchase-0").put("purchaseState", 0).put("quantity", 1)
                .put("developerPayload", "").toString(), "signature"));
        BlockingQueue<NXToyBillingResult> results = new LinkedBlockingQueue<>();
        store("one").requestPayment(activity(), new NXPPaymentInfo(PRODUCT).setQuantity(1), into(results));

        // The refusal uses the vendor-level ItemNotConsumed code, not a one-store code.
        assertEquals(NUIVendorErrorCodeConstants.ItemNotConsumed.getRawValue(), await(results).errorCode);
    }

    /** Delivery 1.0: the transaction comes back with its state, stamp and error. */
    @Test
    public void requestPaymentWithDeliveryV1HandsTheTransaction() throws Exception {
        // Replacing the enter route turns delivery 2.0 off and sends the one-store public key from
        // StoreRoutes, which puts the store on the delivery 1.0 path.
        StubServer.get().route("/v1/enter", call -> StubServer.Answer.json(new JSONObject()
                .put("is_delivery_v2", false).put("public_key_data", StoreRoutes.ONE_STORE_PUBLIC_KEY).toString()));
        BlockingQueue<NXToyBillingResult> results = new LinkedBlockingQueue<>();
        store("one").requestPayment(activity(), new NXPPaymentInfo(PRODUCT).setQuantity(1), into(results));

        NXToyBillingResult result = await(results);
        // Unlike the 2.0 test above, the failed purchase still comes back as a transaction.
        NXToyBillingTransaction transaction = result.result.billingTransactions.get(0);
        assertEquals(NXToyBillingTransaction.State.Failed, transaction.state);
        assertTrue(transaction.stampId, transaction.stampId.startsWith("stamp-"));
        assertEquals(NUIOneStoreErrorCodeConstants.BillingUnavailable.getRawValue(), transaction.error.code);
        // The result's own code matches the transaction's error code.
        assertEquals(transaction.error.code, result.errorCode);
    }

    /**
     * Restore: a paid stamp the stamp server still holds is handed to the game and tracked until the
     * game's server delivers it; delivery 2.0 hands no transactions.
     */
    @Test
    public void restoreDeliversPendingStamp() throws Exception {
        // The issue call and then the purchase call make a paid stamp on the server; the purchase
        // returns the token that finish later needs.
        String stampId = post("/v1/issue", new JSONObject().put("user_id", CoreKtxTestSupport.GUID)).getString("stamp_id");
        String stampToken = post("/v1/purchase", new JSONObject().put("stamp_id", stampId)).getString("stamp_token");
        // The restore route returns exactly this stamp, with tx_status 40 and one unit of PRODUCT.
        StubServer.get().route("/v1/restore", call -> StubServer.Answer.json(new JSONObject().put("restore_stamps", new JSONArray()
                .put(new JSONObject().put("stamp_id", stampId).put("stamp_token", stampToken).put("tx_status", 40)
                        .put("products", new JSONArray().put(new JSONObject().put("product_id", PRODUCT).put("quantity", 1))))).toString()));
        // The game's server delivers once the store asks after the stamp.
        Thread gameServer = new Thread(() -> {
            try {
                // Waits up to 500 rounds of 20 ms, 10 seconds in all, for the store's first status
                // query, then posts finish whether or not that query came.
                for (int i = 0; i < 500 && calls("/v1/status").isEmpty(); i++) {
                    Thread.sleep(20);
                }
                post("/v1/finish", new JSONObject().put("stamp_token", stampToken));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        gameServer.start();
        BlockingQueue<NXToyBillingResult> results = new LinkedBlockingQueue<>();

        // The call returns only after the stamp has been tracked to delivery, so await gets the
        // result only once the game's server thread has finished the stamp.
        store("one").restore(activity(), null, false, into(results));

        NXToyBillingResult result = await(results);
        // The join is bounded at 5 seconds, so a stuck thread cannot hang the test.
        gameServer.join(5000);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.BillingRestore.getValue(), result.requestTag);
        assertTrue(result.result.billingTransactions.isEmpty());
        // The store's status query names the restored stamp by its id.
        assertTrue(calls("/v1/status").get(0).query.contains("stamp_id=" + stampId));
    }

    /** The purchasable-item check asks the stamp server; a blank item code is refused before any request. */
    @Test
    public void checkPurchasableItem() throws Exception {
        BlockingQueue<NXToyBillingCheckPurchasableItemResult> results = new LinkedBlockingQueue<>();
        store("one").checkPurchasableItem(application, "item-7", into(results));
        NXToyBillingCheckPurchasableItemResult result = await(results);

        assertEquals(0, result.errorCode);
        assertEquals("item-7", result.result.item.itemCode);
        assertTrue(result.result.item.isPurchasable);

        // The same queue is reused; the first result was already taken, so this await gets the
        // blank call's result.
        npStore.checkPurchasableItem(application, " ", into(results));
        NXToyBillingCheckPurchasableItemResult blank = await(results);
        assertEquals(NXPStoreErrorCodeConstants.ParameterInvalid.getRawValue(), blank.errorCode);
        assertNull(blank.result.item);
        // There is only one country check in all, so the blank code " " never reached the server.
        assertEquals(1, calls("/v1/check/country").size());
    }

    /**
     * The game's engine activity, resumed: the SDK forwards the activity events of the process's one
     * Application, and each test has a new one, so the SDK's forwarding is registered with it too.
     */
    private ActivityController<UnityPlayerActivity> startGame() throws Exception {
        // The lifecycle manager is a singleton that earlier tests may have registered with their
        // own Application. Registering it with this test's Application and forwarding its events
        // lets the game activity's resume and pause reach the SDK.
        NXPActivityLifecycleCallbackManager manager = NXPActivityLifecycleCallbackManager.getInstance();
        manager.registerToApplication(application);
        PlatformTestEnvironment.forwardActivityEvents(application);
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** Out-of-app purchases: Play's update reaches the game's observer once, until the game restores. */
    @Test
    public void outOfAppPurchaseReachesObserverOnce() throws Exception {
        // CopyOnWriteArrayList, because the observer may be called on a thread other than the
        // test's.
        List<String> told = new CopyOnWriteArrayList<>();
        store("google").setOutOfAppPurchaseObserver(application, () -> told.add("updated"));
        // Lets the observer registration finish on the main looper before the game activity
        // starts.
        idle();
        game = startGame();
        // One second of looper time clears the telling that happens after a resume, so only the
        // updates below can add to told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Two updates arrive back to back, but the observer hears only the first, as the assertion
        // checks.
        new OutOfAppPurchasesCallbackImpl().onPurchaseUpdated(Collections.emptyList());
        new OutOfAppPurchasesCallbackImpl().onPurchaseUpdated(Collections.emptyList());

        assertEquals(1, told.size());
    }

    /** An update while the game is in the background is held and told a second after it comes back. */
    @Test
    public void outOfAppPurchaseInBackgroundIsToldOnReturn() throws Exception {
        List<String> told = new CopyOnWriteArrayList<>();
        store("google").setOutOfAppPurchaseObserver(application, () -> told.add("updated"));
        idle();
        // The game is paused before the update arrives, so the update is held.
        game = startGame().pause();

        new OutOfAppPurchasesCallbackImpl().onPurchaseUpdated(Collections.emptyList());
        assertTrue(told.isEmpty());

        game.resume();
        // The resume alone does not tell the observer; the held update is told only after one
        // second of looper time has run.
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, told.size());
    }

    /** OOAP entitlements: the user's unclaimed stamps from the stamp server; entries without a token are dropped. */
    @Test
    public void getOoapEntitlements() throws Exception {
        // The second entry has an empty stamp_token and is dropped. The first entry's quantity 0
        // comes back as 1.
        StubServer.get().route("/v1/restore/ooap", call -> StubServer.Answer.json(new JSONObject().put("restore_ooaps", new JSONArray()
                .put(new JSONObject().put("stamp_id", "t1:abc:Xyz").put("stamp_token", "token-a").put("products", new JSONArray()
                        .put(new JSONObject().put("product_id", PRODUCT).put("quantity", 0).put("product_name", "Gems").put("price", "1200"))))
                .put(new JSONObject().put("stamp_id", "t2:abc:Xyz").put("stamp_token", ""))).toString()));
        BlockingQueue<NPGetOoapEntitlementsResult> results = new LinkedBlockingQueue<>();
        store("one").getOoapEntitlements(application, new NPGetOoapEntitlementsInfo(), into(results));

        NPGetOoapEntitlementsResult result = await(results);
        assertEquals(0, result.errorCode);
        assertEquals(1, result.result.entitlements.size());
        assertEquals("token-a", result.result.entitlements.get(0).stampToken);
        assertEquals("Gems", result.result.entitlements.get(0).products.get(0).name);
        assertEquals(1, result.result.entitlements.get(0).products.get(0).quantity);
        // The session's token goes with the request; the market only when filtered by it.
        assertTrue(calls("/v1/restore/ooap").get(0).query.contains("token=token-1"));
        assertFalse(calls("/v1/restore/ooap").get(0).query.contains("market_type"));

        // With setFilterMarket(true), the query adds market_type=one, taken from the store type
        // that was set up.
        npStore.getOoapEntitlements(application, new NPGetOoapEntitlementsInfo().setFilterMarket(true), into(results));
        await(results);
        assertTrue(calls("/v1/restore/ooap").get(1).query.contains("market_type=one"));
    }

    /** OOAP delivery: the stamp named by the token is claimed; a token of another form is refused unsent. */
    @Test
    public void deliverOoapEntitlement() throws Exception {
        // The token is the Base64 form of a stamp id in colon-separated form; the claim body
        // carries the decoded id.
        String stampToken = Base64.encodeToString("t1:abc:Xyz".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        BlockingQueue<NPDeliverOoapEntitlementResult> results = new LinkedBlockingQueue<>();
        store("one").deliverOoapEntitlement(application, new NPDeliverOoapEntitlementInfo().setStampToken(stampToken)
                .setServicePayload("payload"), into(results));

        NPDeliverOoapEntitlementResult result = await(results);
        assertEquals(0, result.errorCode);
        JSONObject claim = new JSONObject(calls("/v1/ooap/claim").get(0).bodyText());
        assertEquals("t1:abc:Xyz", claim.getString("stamp_id"));
        assertEquals("payload", claim.getString("service_payload"));

        // "stamp-1" decodes, but it lacks the colon form, so the call is refused with
        // ParameterInvalid and the claim count stays at 1.
        npStore.deliverOoapEntitlement(application, new NPDeliverOoapEntitlementInfo().setStampToken(
                Base64.encodeToString("stamp-1".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)), into(results));
        assertEquals(NUIBillingErrorCodeConstants.ParameterInvalid.getRawValue(), await(results).errorCode);
        assertEquals(1, calls("/v1/ooap/claim").size());
    }

    /** Serverless finish: the game finishes a verified stamp by its token alone. */
    @Test
    public void finishByStampToken() throws Exception {
        // The same paid stamp setup as in the restore test.
        String stampId = post("/v1/issue", new JSONObject().put("user_id", CoreKtxTestSupport.GUID)).getString("stamp_id");
        String stampToken = post("/v1/purchase", new JSONObject().put("stamp_id", stampId)).getString("stamp_token");
        BlockingQueue<NXToyBillingResult> results = new LinkedBlockingQueue<>();

        // Only the token is passed; no stamp id or product is needed to finish.
        store("one").finish(stampToken, into(results));

        NXToyBillingResult result = await(results);
        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.BillingFinish.getValue(), result.requestTag);
        assertEquals(stampToken, result.result.billingTransactions.get(0).stampToken);
        assertEquals(NXToyBillingTransaction.State.Finished, result.result.billingTransactions.get(0).state);
        JSONObject finish = new JSONObject(calls("/v1/finish").get(0).bodyText());
        assertEquals(stampToken, finish.getString("stamp_token"));
    }

    /** Finish refusals: an empty token unsent, an unknown one with the stamp server's code, a store without a vendor at once. */
    @Test
    public void finishRefusals() throws Exception {
        BlockingQueue<NXToyBillingResult> results = new LinkedBlockingQueue<>();
        // An empty token is refused before any request is sent.
        store("one").finish("", into(results));
        assertEquals(NUIBillingErrorCodeConstants.ParameterInvalid.getRawValue(), await(results).errorCode);
        assertTrue(calls("/v1/finish").isEmpty());

        npStore.finish("stamp-token-unknown", into(results));
        // The server's UNKNOWN_STAMP code comes through unchanged as the result's errorCode.
        assertEquals(CoreKtxRoutes.UNKNOWN_STAMP, await(results).errorCode);

        store("nostore").finish("stamp-token-unknown", into(results));
        // poll, not await: a store with no vendor answers during the call, so the result must
        // already be in the queue.
        NXToyBillingResult notSupported = results.poll();
        assertEquals(NXToyErrorCode.BILLING_STORE_NOT_SUPPORT_ERR.getCode(), notSupported.errorCode);
    }

    /** Subscriptions management opens Play's page for the product, or the list of them without one. */
    @Test
    public void openSubscriptionManagement() throws Exception {
        Activity activity = activity();
        store("google").openSubscriptionManagement(activity, "sub_monthly");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The product is passed as sku, together with the app's own package name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=sub_monthly&package="
                + application.getPackageName(), intent.getDataString());

        npStore.openSubscriptionManagement(activity, null);
        // A null product opens the bare subscriptions list page.
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(activity).getNextStartedActivity().getDataString());

        // ONE store offers no subscriptions: nothing opens.
        store("one").openSubscriptionManagement(activity, "sub_monthly");
        // The next started activity is null, so no intent was started for ONE store.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Payment methods management opens the store's payment methods page. */
    @Test
    public void openPaymentMethodsManagement() throws Exception {
        Activity activity = activity();
        store("google").openPaymentMethodsManagement(activity);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/paymentmethods", intent.getDataString());
    }

    /** Store review: Play's review flow is asked; without the Play store it fails quietly. */
    @Test
    public void requestStoreReview() throws Exception {
        Activity activity = activity();
        store("google").requestStoreReview(activity);
        // Lets the review flow's callbacks run, so that its failure is logged.
        idle();

        // The Robolectric device has no Play Store, so the review request fails under the PlayCore
        // log tag and no activity is started.
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream()
                .anyMatch(log -> log.msg.contains("Play Store app is either not installed")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
