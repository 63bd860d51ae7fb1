/*
 * Creates a cart, adds two products and counts them through NXPCart's suspend functions against
 * the stub server. It then checks the API key header that the cart requests carry.
 */
package com.callalin.core_ktx.cart;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPGetCartProductCountResponse;
import com.callalin.core_ktx.core.networking.rpcs.incart.response.NXPInitCartResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static com.callalin.core_ktx.CoreKtxTestSupport.calls;
import static org.junit.Assert.assertEquals;

/** The in-game cart: made, filled and counted on the cart server. */
@RunWith(RobolectricTestRunner.class)
public class NXPCartTest {

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        // Set after start() so the key is in place before any cart request. The last assertion
        // finds it in a request header.
        NXPCart.Companion.setIncartApiKey("incart-key");
    }

    @Test
    public void cartIsMadeFilledAndCounted() throws Exception {
        NXPCart cart = new NXPCart();
        // The stub server names the cart after the shop, giving "cart-shop-1".
        NXPInitCartResponse made = (NXPInitCartResponse) awaitCall(cart, "initCart", "shop-1");
        // Each product is a one-entry map. The count of 2 checked below reflects these two items.
        awaitCall(cart, "addCartItem", made.getCartId(), Arrays.asList(
                Collections.singletonMap("product_id", "gem"), Collections.singletonMap("product_id", "sword")));
        NXPGetCartProductCountResponse count = (NXPGetCartProductCountResponse) awaitCall(cart, "getCartProductCount", made.getCartId());

        assertEquals("cart-shop-1", made.getCartId());
        assertEquals(2, count.getCount());
        // Reads the first recorded call to the init path and the first value of its
        // x-inface-api-key header.
        assertEquals("incart-key", calls("/v1/cart/init").get(0).headers.get("x-inface-api-key").get(0));
    }
}
