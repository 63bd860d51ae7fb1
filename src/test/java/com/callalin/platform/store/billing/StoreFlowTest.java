/*
 * Tests store initialization and the Billing payment, restore, purchasability and finish flows
 * against StubServer with PlatformRoutes installed. setUp registers one product, clears the
 * recorded calls and then initializes the store, so server.calls() holds only the entry from
 * initialization onward plus each test's own calls. The shared results queue carries mixed types:
 * the init outcome, Transactions, a restored list and StoreItems, so each test casts whatever
 * await returns. Initialization ends with an Error because the vendor refuses, and payments
 * therefore stop at the vendor rather than reaching stamp issue.
 */
package com.callalin.platform.store.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.callalin.platform.PlatformTestEnvironment;
import com.callalin.platform.store.NexonStore;
import com.callalin.stubserver.PlatformRoutes;
import com.callalin.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreFlowTest {
    /**
     * USER and PRODUCT are shared by the routes and the billing calls, so seeded stamps and
     * lookups match the requests.
     */
    private static final String USER = "user-1";
    private static final String PRODUCT = "gem_100";

    private PlatformRoutes routes;
    private StubServer server;
    /**
     * Typed as Object because the callbacks deliver different types; capacity is 10, and add
     * throws once more than 10 results are left unread.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);

    @Before
    public void setUp() throws Exception {
        Application application = PlatformTestEnvironment.start();
        server = StubServer.get();
        routes = PlatformRoutes.install(server);
        // Registers PRODUCT on the routes so purchasability checks and restores have a known item.
        routes.addProduct(PRODUCT, 5);
        // Drops any calls recorded so far, so the enter call found later can only come from the
        // initialize below.
        server.clearCalls();

        // Must hold exactly one entry, 2, by the time the init outcome has been taken from the
        // queue.
        List<Object> initialized = new ArrayList<>();
        NexonStore.initialize("client-1", application, new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                // A null error is mapped to the string "ready" because ArrayBlockingQueue rejects
                // null elements.
                results.add(error == null ? "ready" : error);
            }

            @Override
            public void onUpdateStoreInfo(int deliveryVersion) {
                initialized.add(deliveryVersion);
            }
        });
        Object initResult = PlatformTestEnvironment.await(results);
        assertEquals(Collections.singletonList(2), initialized);
        // No billing service on this device: the vendor refuses.
        assertTrue(initResult instanceof NexonStore.Error);
    }

    /** The store enters the stamp server, which answers with delivery 2.0. */
    @Test
    public void initializeEntersStampServer() throws Exception {
        // Keeps the last call to /sdk/v1/enter; if none was recorded, enter stays null and
        // bodyText throws NullPointerException, failing the test.
        StubServer.Call enter = null;
        for (StubServer.Call call : server.calls()) {
            if (call.path.equals("/sdk/v1/enter")) {
                enter = call;
            }
        }
        JSONObject body = new JSONObject(enter.bodyText());
        assertEquals("client-1", body.getString("client_id"));
        assertEquals("gps", body.getString("market_type"));
        // Only the presence of the ticket header is checked, not its value.
        assertNotNull(enter.headers.get("X-toy-ticket"));
        assertEquals(2, NexonStore.getDeliveryVersion());
    }

    /** A payment stops at the vendor, which answers unpaid: no stamp is issued. */
    @Test
    public void paymentFailsAtVendorWithoutStamp() throws Exception {
        PaymentProduct product = new PaymentProduct();
        product.productId = PRODUCT;
        product.quantity = 1;
        // Exactly one product, so the count check passes and the flow reaches the vendor, which
        // was left uninitialized in setUp.
        Billing.requestPayment(new PaymentInfo(new ArrayList<>(Collections.singletonList(product)), USER), null, results::add);

        Transaction transaction = (Transaction) PlatformTestEnvironment.await(results);
        assertEquals(Transaction.State.Failed, transaction.getState());
        // BillingIabNotInitializedError matches the refused initialization seen in setUp.
        assertEquals(Constants.ErrorCode.BillingIabNotInitializedError.getValue(), transaction.getError().getCode());
        // No stamp was issued: no recorded path may end in /issue.
        for (StubServer.Call call : server.calls()) {
            assertFalse(call.path.endsWith("/issue"));
        }
    }

    /** Payments with no product or several products fail before any order runs. */
    @Test
    public void paymentRejectsProductCounts() throws Exception {
        // Zero products gives BillingParameterInvalidError.
        Billing.requestPayment(new PaymentInfo(new ArrayList<>(), USER), null, results::add);
        Transaction empty = (Transaction) PlatformTestEnvironment.await(results);
        assertEquals(Constants.ErrorCode.BillingParameterInvalidError.getValue(), empty.getError().getCode());

        // Two products give StoreNotSupport, a different code from the empty case.
        List<PaymentProduct> two = Arrays.asList(new PaymentProduct(), new PaymentProduct());
        Billing.requestPayment(new PaymentInfo(two, USER), null, results::add);
        Transaction several = (Transaction) PlatformTestEnvironment.await(results);
        assertEquals(Transaction.State.Failed, several.getState());
        assertEquals(Constants.ErrorCode.StoreNotSupport.getValue(), several.getError().getCode());
    }

    /** A paid stamp the server still holds is restored and tracked until it is delivered. */
    @Test
    public void restoreDeliversPaidStamp() throws Exception {
        // Seeds the server with a paid stamp for USER, PRODUCT and quantity 2, which the restore
        // should find.
        PlatformRoutes.Stamp stamp = routes.paid(USER, PRODUCT, 2);

        Billing.restore(null, new RestoreInfo(USER, null, null, null), false, results::add);

        // The restore callback delivers a raw List, so the cast needs the unchecked suppression.
        @SuppressWarnings("unchecked")
        List<Transaction> restored = (List<Transaction>) PlatformTestEnvironment.await(results);
        assertEquals(1, restored.size());
        Transaction transaction = restored.get(0);
        assertEquals(Transaction.State.Finished, transaction.getState());
        assertEquals(stamp.stampId, transaction.getStampId());
        assertEquals(PRODUCT, transaction.getPaymentProductList().get(0).productId);
        assertEquals(2, transaction.getPaymentProductList().get(0).quantity);
        // After the restore, the route's status for this stamp reads 50.
        assertEquals(50, routes.stamp(stamp.stampId).status());
    }

    /** The stamp server tells whether an item may be bought. */
    @Test
    public void checkPurchasableItemAsksServer() throws Exception {
        // The callback ignores the error and queues the item; a null item would make add throw
        // NullPointerException.
        Billing.checkPurchasableItem("client-1", USER, PRODUCT, (item, error) -> results.add(item));
        assertTrue(((StoreItem) PlatformTestEnvironment.await(results)).isPurchasable());

        // An id that was not registered in setUp comes back not purchasable.
        Billing.checkPurchasableItem("client-1", USER, "unknown", (item, error) -> results.add(item));
        assertFalse(((StoreItem) PlatformTestEnvironment.await(results)).isPurchasable());
    }

    /** finish completes a verified transaction, and refuses an empty stamp token. */
    @Test
    public void finishCompletesVerifiedTransaction() throws Exception {
        Billing.finish("token-1", results::add);
        Transaction finished = (Transaction) PlatformTestEnvironment.await(results);
        assertEquals(Transaction.State.Finished, finished.getState());
        assertNull(finished.getError());

        // An empty token leaves the transaction in Verified with BillingParameterInvalidError
        // instead of moving it to Finished.
        Billing.finish("", results::add);
        Transaction refused = (Transaction) PlatformTestEnvironment.await(results);
        assertEquals(Transaction.State.Verified, refused.getState());
        assertEquals(Constants.ErrorCode.BillingParameterInvalidError.getValue(), refused.getError().getCode());
    }

    /** Purchases made outside the app reach the callback once, however often they were updated. */
    @Test
    public void outOfAppPurchasesCollapseIntoOneEvent() {
        List<String> events = new ArrayList<>();
        OutOfAppPurchasesProcessor processor = OutOfAppPurchasesProcessor.getInstance();
        // Clearing the callback first means the two updates below find no receiver.
        processor.removeCallback();
        processor.onUpdated();
        processor.onUpdated();

        // Setting a callback delivers the pending updates as one event; the second setCallback
        // finds nothing pending, so events ends with one entry.
        processor.setCallback(() -> events.add("updated"));
        processor.setCallback(() -> events.add("updated"));
        processor.removeCallback();

        assertEquals(1, events.size());
    }
}
