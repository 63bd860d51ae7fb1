/*
 * Drives NUICart through awaitCall, which invokes a method by name and waits for its result or
 * failure. initCart must come first, because addCartItem and getCartProductCount both take the
 * cart id it returns.
 */
package com.callalin.platform.ui.cart;

import android.content.Context;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.model.NUIError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static org.junit.Assert.assertEquals;

/** The cart through its manager: made for a shop, filled, counted; an empty shop id refused. */
@RunWith(RobolectricTestRunner.class)
public class NUICartTest {
    private Context context;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cartIsMadeFilledAndCounted() throws Exception {
        NUICart cart = new NUICart();
        // The cart id is built from the shop id: "shop-9" gives "cart-shop-9".
        String cartId = (String) awaitCall(cart, "initCart", context, "shop-9");
        awaitCall(cart, "addCartItem", context, cartId, Arrays.asList(
                new NUICartItem("gem", 1, NUICartItem.ItemType.Default, ""),
                new NUICartItem("sword", 2, NUICartItem.ItemType.Recommend, "{}")));
        Object count = awaitCall(cart, "getCartProductCount", context, cartId);

        assertEquals("cart-shop-9", cartId);
        // The count is the number of items (2), not the sum of their quantities (1 + 2 = 3).
        assertEquals(2, count);
    }

    @Test
    public void emptyShopIdIsAnInvalidParameter() throws Exception {
        Object failure;
        // A failing call can surface as an AssertionError whose cause is the NUIError, so the
        // catch unwraps it and the assertion checks the error code either way.
        try {
            failure = awaitCall(new NUICart(), "initCart", context, "");
        } catch (AssertionError e) {
            failure = e.getCause();
        }

        assertEquals(NUICartErrorCode.InvalidParameter.getRawValue(), ((NUIError) failure).getCode());
    }
}
