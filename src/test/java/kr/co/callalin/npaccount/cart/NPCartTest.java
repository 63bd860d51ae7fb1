/*
 * Exercises NPCart and NPStoreDelegateImpl against the stub server. The flows covered are making a
 * cart for a shop id, adding items, counting them, opening the cart page in a web dialog and
 * buying through the store. Answers arrive on callbacks, so each test routes them into a blocking
 * queue and awaits them. The stub server records every request, which lets tests check bodies
 * through calls(path). The cart page URL takes the game server, character and world ids from the
 * Games singleton. tearDown clears those ids and disposes the store so that one test's state does
 * not reach the next.
 */
package kr.co.callalin.npaccount.cart;

import static com.callalin.core_ktx.CoreKtxTestSupport.await;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.INXPService;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.games.Games;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.cart.NUICartErrorCode;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.platform.ui.web.NUIWebView;
import com.callalin.platform.ui.store.NUIOneStoreErrorCodeConstants;
import com.callalin.stubserver.StoreRoutes;
import com.callalin.stubserver.StubServer;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult;
import kr.co.callalin.npaccount.auth.result.NPInitCartResult;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.store.NPStore;

/** The cart as NPAccount calls it: made for a shop, filled, counted, and bought through the store. */
@RunWith(RobolectricTestRunner.class)
public class NPCartTest {
    private Application application;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Disposes the store after every test, because the purchase test initializes IAP.
        new NPStore().dispose();
        Games.getInstance().setNXCMDServerID(null);
        Games.getInstance().setCharacterID(null);
        Games.getInstance().setWorldID(null);
    }

    /**
     * Adapts a queue to the Function1 callback type the cart methods take. It returns null because
     * a Void result carries nothing, and adding to an unbounded LinkedBlockingQueue never blocks.
     */
    private static <T> Function1<T, Void> into(BlockingQueue<T> queue) {
        return result -> {
            queue.add(result);
            return null;
        };
    }

    /** A cart made for a shop, filled (a quantity under one counts as one) and counted. */
    @Test
    public void cartIsMadeFilledAndCounted() throws Exception {
        NPCart cart = new NPCart();
        BlockingQueue<NPInitCartResult> made = new LinkedBlockingQueue<>();
        cart.initCart(application, "shop-9", into(made));
        NPInitCartResult init = await(made);
        assertEquals(0, init.errorCode);
        String cartId = init.getResult().getCartId();
        // The id this test expects is built from the shop id: "shop-9" gives "cart-shop-9". Later
        // calls reuse that id.
        assertEquals("cart-shop-9", cartId);

        BlockingQueue<NXToyResult> added = new LinkedBlockingQueue<>();
        // The gem goes in with quantity 0 and null meta. The request body checked below shows it
        // sent with quantity 1 and an empty meta string.
        cart.addCartItem(application, cartId, Arrays.asList(new NPCartItem("gem", 0, null), new NPCartItem("sword", 2, "{}")), into(added));
        assertEquals(0, await(added).errorCode);
        // Reads the first recorded request to the items route; products[0] there is the gem.
        JSONObject body = new JSONObject(calls("/v1/cart/items").get(0).bodyText());
        assertEquals(1, body.getJSONArray("products").getJSONObject(0).getInt("quantity"));
        assertEquals("", body.getJSONArray("products").getJSONObject(0).getString("meta"));

        BlockingQueue<NPGetCartProductCountResult> counted = new LinkedBlockingQueue<>();
        cart.getCartProductCount(application, cartId, into(counted));
        // The expected count is the number of product lines (2), not the summed quantities (1 + 2
        // = 3).
        assertEquals(2, await(counted).getResult().getCount());
    }

    /** The cart's refusal reaches the caller with its code. */
    @Test
    public void emptyShopIdIsRefused() throws Exception {
        BlockingQueue<NPInitCartResult> made = new LinkedBlockingQueue<>();
        // An empty shop id is refused with InvalidParameter. The result still carries an empty
        // cart id rather than null, and no init request is recorded.
        new NPCart().initCart(application, "", into(made));

        NPInitCartResult result = await(made);
        assertEquals(NUICartErrorCode.InvalidParameter.getRawValue(), result.errorCode);
        assertEquals("", result.getResult().getCartId());
        assertTrue(calls("/v1/cart/init").isEmpty());
    }

    private static NUIWebDialog shownDialog(Activity activity, String tag) {
        // Commits the pending transaction that adds the dialog, then drains the main looper so the
        // dialog and its web view exist before the lookup by tag.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (NUIWebDialog) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The cart page opens for the cart and the player's character; closing it tells the listener. */
    @Test
    public void showCart() throws Exception {
        // All three ids are set because the page URL carries them as gsid, gcid and worldId.
        Games.getInstance().setNXCMDServerID("gs-1");
        Games.getInstance().setCharacterID("char-1");
        Games.getInstance().setWorldID("world-1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlockingQueue<NXToyCloseResult> closes = new LinkedBlockingQueue<>();

        new NPCart().showCart(activity, "cart-shop-9", closes::add);
        NUIWebDialog dialog = shownDialog(activity, "ShowCart");
        // The dialog's webViewContainer holds an NUIWebView as its first child, and the WebView is
        // taken from that wrapper.
        WebView webView = ((NUIWebView) ((ViewGroup) dialog.getDialog().findViewById(R.id.webViewContainer)).getChildAt(0)).getWebView();
        // The query order is fixed: cartId, gid (the service id), gsid, gcid, worldId, then
        // clientType.
        assertEquals(StubServer.get().url() + "/cart?cartId=cart-shop-9&gid=" + CoreKtxTestSupport.SERVICE_ID
                + "&gsid=gs-1&gcid=char-1&worldId=world-1&clientType=ingame-mobile", shadowOf(webView).getLastLoadedUrl());
        // The page is given a JavaScript interface registered under the name "Commerce".
        assertTrue(shadowOf(webView).getJavascriptInterface("Commerce") != null);

        // Dismissing the dialog counts as a normal close, with code 0 and screen name "ShowCart".
        dialog.dismiss();
        NXToyCloseResult closed = await(closes);
        assertEquals(0, closed.errorCode);
        assertEquals("ShowCart", closed.screenName);
    }

    /** Without the player's game server the cart page does not open; the listener hears why. */
    @Test
    public void showCartWithoutGameServerIsRefused() throws Exception {
        // A null game server id is enough for a refusal. The listener gets InvalidParameter under
        // the "ShowCart" name, and no fragment with that tag is added.
        Games.getInstance().setNXCMDServerID(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlockingQueue<NXToyCloseResult> closes = new LinkedBlockingQueue<>();

        new NPCart().showCart(activity, "cart-shop-9", closes::add);

        NXToyCloseResult closed = await(closes);
        assertEquals(NUICartErrorCode.InvalidParameter.getRawValue(), closed.errorCode);
        assertEquals("ShowCart", closed.screenName);
        assertNull(activity.getFragmentManager().findFragmentByTag("ShowCart"));
    }

    /** The cart page's purchase goes through the store with the cart's id; the store's answer reaches the page. */
    @Test
    public void cartPurchaseGoesThroughTheStore() throws Exception {
        // Installs the store routes on the stub server, clears the PurchaseClient product list and
        // seeds it with the single in-app product gem_100.
        StoreRoutes.install(StubServer.get());
        PurchaseClient.reset();
        PurchaseClient.addProduct(new ProductDetail(new JSONObject().put("productId", "gem_100").put("type", "inapp")
                .put("title", "Gems").put("price", "1200").put("priceCurrencyCode", "KRW")
                .put("priceAmountMicros", "1200000000").toString()));
        // Binds a dynamic proxy as the service. getAuthenticationEnvironment answers UNKNOWN,
        // boolean methods answer false, and every other method returns an empty string. A method
        // declared with any other return type would fail with a ClassCastException when called
        // through this proxy.
        NXPService.INSTANCE.bindService((INXPService) Proxy.newProxyInstance(INXPService.class.getClassLoader(),
                new Class<?>[]{INXPService.class}, (proxy, method, args) ->
                        method.getName().equals("getAuthenticationEnvironment") ? NXPAuthenticationEnvironment.UNKNOWN
                                : method.getReturnType() == boolean.class ? (Object) false : ""));
        // Overrides only the store type on the stub-server config and returns "one". The code
        // expected at the end comes from NUIOneStoreErrorCodeConstants.
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new CoreKtxTestSupport.StubServerConfig() {
            @Override
            public String getStoreType() {
                return "one";
            }
        });
        new NPStore().initializeIAP(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The delegate is built with the cart id, which the purchase later sends as cart_id in the
        // issue request.
        NPStoreDelegateImpl delegate = new NPStoreDelegateImpl("cart-shop-9");

        BlockingQueue<List<?>> products = new LinkedBlockingQueue<>();
        // The listener receives a code, text, detail and a list; only the list is kept, and it
        // must hold the one seeded product.
        delegate.getProducts(activity, Collections.singletonList("gem_100"), (code, text, detail, list) -> {
            products.add(list);
            return Unit.INSTANCE;
        });
        assertEquals(1, await(products).size());

        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        Map<String, String> product = new java.util.HashMap<>();
        product.put("productId", "gem_100");
        product.put("quantity", "1");
        delegate.purchase(activity, Collections.singletonList(product), "", "", (code, text, detail) -> {
            codes.add(code);
            return Unit.INSTANCE;
        });

        // The purchase ends in BillingUnavailable, yet a /v1/issue request carrying the cart id
        // was already recorded. The issue call therefore comes before the store's billing step.
        assertEquals(NUIOneStoreErrorCodeConstants.BillingUnavailable.getRawValue(), (int) await(codes));
        assertEquals("cart-shop-9", new JSONObject(calls("/v1/issue").get(0).bodyText()).getString("cart_id"));
    }
}
