/*
 * Tests NUIStore against the stub stamp server and the vendor billing classes that the tests fill
 * with products and purchases. store() sets the application config's store type, initializes IAP
 * and returns the client chosen for that type. Each test then runs one job (products, purchase or
 * restore) through awaitCall and inspects the result and the stamp-server calls that were
 * recorded. setUp resets the vendor classes and binds a minimal service object, and tearDown
 * disposes the store. This order keeps the store and the vendor data from carrying over between
 * tests. For a successful purchase, a helper thread acts as the game server and finishes the stamp
 * once the receipt arrives.
 */
package com.callalin.platform.ui.store;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.store.model.NUIProductsParams;
import com.callalin.platform.ui.store.model.NUIProductType;
import com.callalin.platform.ui.store.model.NUIPurchaseParams;
import com.callalin.platform.ui.store.model.NUIPurchaseProduct;
import com.callalin.platform.ui.store.model.NUIRestoreParams;
import com.callalin.platform.ui.store.model.NUIStoreProduct;
import com.callalin.platform.ui.store.model.NUIStoreTransaction;
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus;
import com.callalin.platform.ui.store.model.NUIVendorType;

import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.stubserver.StoreRoutes;
import com.callalin.stubserver.StubServer;
import com.gaa.sdk.iap.ProductDetail;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import java.lang.reflect.Proxy;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;

/** The store's jobs against the stamp server stand-in and the stores' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NUIStoreTest {
    /**
     * Product id that the vendor is told about in most tests and that every job asks for.
     */
    private static final String PRODUCT = "gem_100";

    private Application application;

    /**
     * Application config that differs from the stub server config only in the store type, which is
     * what selects the vendor client.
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
        CoreKtxTestSupport.start();
        StoreRoutes.install(StubServer.get());
        application = RuntimeEnvironment.getApplication();
        // The vendor classes keep the products and next purchase that tests add through static
        // calls. Resetting them stops one test's data from reaching the next.
        PurchaseClient.reset();
        IapHelper.reset();
        // The SDK's start binds the service settings; the store reads only the environment.
        NXPService.INSTANCE.bindService((INXPService) Proxy.newProxyInstance(INXPService.class.getClassLoader(),
                new Class<?>[]{INXPService.class}, (proxy, method, args) ->
                        method.getName().equals("getAuthenticationEnvironment") ? NXPAuthenticationEnvironment.UNKNOWN
                                : method.getReturnType() == boolean.class ? (Object) false : ""));
    }

    @After
    public void tearDown() {
        // Disposes the store singleton so the next test's initializeIAP builds a client for its
        // own store type.
        NUIStore.Companion.dispose();
    }

    private NUIStoreClientInterface store(String storeType) {
        // The config has to be in place before initializeIAP, because that call picks the vendor
        // client from the store type.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StoreConfig(storeType));
        NUIStore.Companion.initializeIAP(application);
        return NUIStore.Companion.getStore();
    }

    private static NUIPurchaseParams purchaseParams(String productId) {
        // One consumable unit of the product. The other purchase fields are left null or false.
        NUIPurchaseProduct product = new NUIPurchaseProduct(productId, 1, null, null, null, null,
                NUIProductType.Consumable, 0, false, false);
        // No quantity selection dialog: the stamp server offers several units, the test buys one.
        return new NUIPurchaseParams.Builder(Collections.singletonList(product), null, null, null, null, false, null, null).build();
    }

    /** Google: the store enters the stamp server; the billing client finds no Play store and answers with its error. */
    @Test
    public void googleInitializeEntersStampServerAndVendorErrorReachesCaller() throws Exception {
        NUIStoreClientInterface store = store("google");
        assertEquals(NUIVendorType.GOOGLE, store.getVendorType());

        // Entering the stamp server happens during this job, before the vendor is asked, so the
        // enter call is counted after it returns.
        Object result = awaitCall(store, "getProducts", application,
                new NUIProductsParams.Builder(Collections.singletonList(PRODUCT)).build());

        assertEquals(1, calls("/v1/enter").size());
        // The message shows the actual result if it is not a store error.
        assertTrue(String.valueOf(result), result instanceof NUIStoreError);
        assertEquals(NUIGoogleStoreErrorCodeConstants.BillingUnavailable.getRawValue(), ((NUIStoreError) result).getCode());
    }

    private static ProductDetail oneProduct(String productId) throws Exception {
        // priceAmountMicros is the price in millionths: 1200 × 1,000,000 = 1200000000.
        return new ProductDetail(new JSONObject().put("productId", productId).put("type", "inapp").put("title", "Gems")
                .put("price", "1200").put("priceCurrencyCode", "KRW").put("priceAmountMicros", "1200000000").toString());
    }

    private static PurchaseData onePurchase(String productId, String token, String payload) throws Exception {
        // purchaseState 0 and quantity 1 describe a single completed purchase of the product. The
        // token and payload come from the caller.
        return new PurchaseData(new JSONObject().put("orderId", "order-1").put("productId", productId)
                .put("purchaseToken", token).put("purchaseId", "purchase-1").put("purchaseState", 0).put("quantity", 1)
                .put("developerPayload", payload).toString(), "signature");
    }

    /** The game's server: once the store's receipt reached the stamp server, it delivers and finishes the stamp. */
    private static Thread finishWhenPurchased() {
        // Waits up to 500 × 20 ms, about 10 seconds, for the store to post the receipt. It then
        // finishes the stamp that the receipt named.
        Thread thread = new Thread(() -> {
            try {
                for (int i = 0; i < 500 && calls("/v1/purchase").isEmpty(); i++) {
                    Thread.sleep(20);
                }
                // The stamp id is read from the store's own purchase request, so the finish
                // request matches the stamp the store issued.
                String stampId = new JSONObject(calls("/v1/purchase").get(0).bodyText()).getString("stamp_id");
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                        new java.net.URL(StubServer.get().url() + "/v1/finish").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("x-toy-ticket", "game-server");
                connection.setRequestProperty("Content-Type", "application/json");
                // The finish body carries "stamp-token-" followed by the stamp id, for example
                // stamp-token-42 for stamp 42.
                connection.getOutputStream().write(new JSONObject().put("stamp_token", "stamp-token-" + stampId)
                        .toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                // Reading the response code sends the POST and waits for the server to answer it.
                connection.getResponseCode();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        return thread;
    }

    /** ONE store: products come from the vendor; an id the vendor does not know comes back invalid. */
    @Test
    public void oneStoreProductsComeFromVendor() throws Exception {
        // The vendor must know the product before the store asks for it. "unknown" is left
        // unregistered on purpose.
        PurchaseClient.addProduct(oneProduct(PRODUCT));
        NUIStoreClientInterface store = store("one");

        Object result = awaitCall(store, "getProducts", application,
                new NUIProductsParams.Builder(java.util.Arrays.asList(PRODUCT, "unknown")).build());

        List<?> products = (List<?>) result;
        // One product comes back per requested id, in request order, and the unknown id comes back
        // as an invalid entry instead of being dropped.
        assertEquals(2, products.size());
        assertTrue(((NUIStoreProduct) products.get(0)).getValid());
        assertEquals("\uffe61200", ((NUIStoreProduct) products.get(0)).getLocalizedPrice());
        assertEquals("unknown", ((NUIStoreProduct) products.get(1)).getId());
        assertFalse(((NUIStoreProduct) products.get(1)).getValid());
    }

    /** ONE store: the stamp is issued, the vendor answers unpaid and its error reaches the caller with its code. */
    @Test
    public void oneStorePurchaseAnsweredUnpaid() throws Exception {
        PurchaseClient.addProduct(oneProduct(PRODUCT));
        NUIStoreClientInterface store = store("one");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No next purchase is set, so the vendor's purchase flow answers with its
        // billing-unavailable error.
        Pair<?, ?> result = (Pair<?, ?>) awaitCall(store, "purchase", activity, purchaseParams(PRODUCT));

        NUIStoreError error = (NUIStoreError) result.getFirst();
        assertEquals(NUIOneStoreErrorCodeConstants.BillingUnavailable.getRawValue(), error.getCode());
        assertEquals(NUIStoreTransactionFinalStatus.Failed, ((NUIStoreTransaction) result.getSecond()).getStatus());
        // The stamp was issued before the vendor was asked. No receipt was posted, because the
        // vendor never produced one.
        assertEquals(1, calls("/v1/issue").size());
        assertTrue(calls("/v1/purchase").isEmpty());
    }

    /** ONE store: a purchase the test sets is issued to the stamp server and consumed at the vendor. */
    @Test
    public void oneStorePurchaseSetByTestIsIssuedAndConsumed() throws Exception {
        PurchaseClient.addProduct(oneProduct(PRODUCT));
        // The purchase the vendor will return for the next purchase flow, with an empty developer
        // payload.
        PurchaseClient.setNextPurchase(onePurchase(PRODUCT, "token-1", ""));
        NUIStoreClientInterface store = store("one");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Started before the purchase because awaitCall blocks until the stamp is finished, and
        // the finish request has to come from outside that call.
        Thread gameServer = finishWhenPurchased();
        Pair<?, ?> result = (Pair<?, ?>) awaitCall(store, "purchase", activity, purchaseParams(PRODUCT));
        gameServer.join(5000);

        NUIStoreTransaction transaction = (NUIStoreTransaction) result.getSecond();
        assertEquals(NUIStoreTransactionFinalStatus.Finished, transaction.getStatus());
        // Success still comes back as a store error object, with code 0.
        assertEquals(0, ((NUIStoreError) result.getFirst()).getCode());
        JSONObject purchased = new JSONObject(calls("/v1/purchase").get(0).bodyText());
        assertEquals(transaction.getStampId(), purchased.getString("stamp_id"));
        // purchase_data holds the receipt as Base64 JSON. Flag 0 is Base64.DEFAULT.
        JSONObject receipt = new JSONObject(new String(android.util.Base64.decode(purchased.getString("purchase_data"), 0)));
        assertEquals(PRODUCT, receipt.getString("product_id"));
        // Consumed at the vendor: the account owns nothing any more.
        List<PurchaseData> owned = new java.util.ArrayList<>();
        // The assertion below reads owned right away, so it relies on the callback having run
        // before queryPurchasesAsync returns.
        PurchaseClient.newBuilder(application).build().queryPurchasesAsync("inapp", (iapResult, list) -> owned.addAll(list));
        assertTrue(owned.isEmpty());
    }

    /** Restore: nothing owned, nothing pending at the stamp server. */
    @Test
    public void restoreWithNothingToRestore() throws Exception {
        NUIStoreClientInterface store = store("one");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // A restore with no owned purchases and nothing pending at the server answers with the
        // empty-restore code and an empty transaction list.
        Pair<?, ?> result = (Pair<?, ?>) awaitCall(store, "restore", activity, new NUIRestoreParams.Builder(null, null, false).build());

        assertEquals(1, calls("/v1/restore").size());
        assertEquals(NUIBillingErrorCodeConstants.RestoreEmptyTransactions.getRawValue(), ((NUIStoreError) result.getFirst()).getCode());
        assertTrue(((List<?>) result.getSecond()).isEmpty());
    }

    /** Samsung: the store initializes for the Galaxy store and its products come from the vendor. */
    @Test
    public void samsungStoreInitializes() throws Exception {
        NUIStoreClientInterface store = store("samsung");
        // Added after store() is built, which works because products are read from the vendor when
        // getProducts runs, not during initialization.
        IapHelper.addProduct(new ProductVo(new JSONObject().put("mItemId", PRODUCT).put("mItemName", "Gems")
                .put("mItemPrice", 1.99).put("mItemPriceString", "$1.99").put("mCurrencyCode", "USD").put("mType", "item").toString()));
        assertEquals(NUIVendorType.SAMSUNG, store.getVendorType());

        List<?> products = (List<?>) awaitCall(store, "getProducts", application,
                new NUIProductsParams.Builder(java.util.Arrays.asList(PRODUCT, "unknown")).build());

        // The price of 1.99 is turned into micros: 1.99 × 1,000,000 = 1990000.
        assertEquals(1990000L, ((NUIStoreProduct) products.get(0)).getPriceAmountMicros());
        assertFalse(((NUIStoreProduct) products.get(1)).getValid());
    }

    /** A stamp server refusal reaches the caller as a store error with the server's code; the vendor is never asked. */
    @Test
    public void stampServerErrorReachesCallerWithItsCode() throws Exception {
        PurchaseClient.addProduct(oneProduct(PRODUCT));
        PurchaseClient.setNextPurchase(onePurchase(PRODUCT, "token-1", ""));
        // Overrides the issue route with an HTTP 403. The store passes the error_code in the body
        // on as the store error's code.
        StubServer.get().route("/v1/issue", call -> new StubServer.Answer(403, "application/json",
                new JSONObject().put("error_code", 30001).put("error_text", "Blocked.").put("error_detail", "Blocked.")
                        .toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        NUIStoreClientInterface store = store("one");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Pair<?, ?> result = (Pair<?, ?>) awaitCall(store, "purchase", activity, purchaseParams(PRODUCT));

        assertEquals(30001, ((NUIStoreError) result.getFirst()).getCode());
        assertEquals(NUIStoreTransactionFinalStatus.Failed, ((NUIStoreTransaction) result.getSecond()).getStatus());
        // The test's purchase is still waiting: no purchase flow was started.
        List<PurchaseData> owned = new java.util.ArrayList<>();
        PurchaseClient.newBuilder(application).build().queryPurchasesAsync("inapp", (iapResult, list) -> owned.addAll(list));
        // The query finds nothing owned, because the next purchase set for this test was never
        // delivered.
        assertTrue(owned.isEmpty());
    }
}
