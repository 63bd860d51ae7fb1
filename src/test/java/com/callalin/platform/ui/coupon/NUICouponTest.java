/*
 * Checks that redeeming a coupon through NUICoupon answers with Kotlin's Unit for an accepted pin
 * and with an NUIError carrying a nonzero code for a refused one. Each test calls redeemCoupon by
 * name through awaitCall, which blocks until the call answers. In the refused case the error is
 * read either as the returned value or as the cause of an AssertionError that awaitCall throws.
 */
package com.callalin.platform.ui.coupon;

import android.content.Context;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.model.NUIError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Redeeming a coupon through its manager: a good pin redeemed, a refused one an error. */
@RunWith(RobolectricTestRunner.class)
public class NUICouponTest {
    private Context context;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pinIsRedeemed() throws Exception {
        Object result = awaitCall(new NUICoupon(), "redeemCoupon", context,
                new NUIRedeemCouponInfo("order-1", "PIN-7", "hero", "world", 10, "knight", "realm"));

        assertEquals(kotlin.Unit.INSTANCE, result);
    }

    @Test
    public void refusedPinIsAnError() throws Exception {
        Object failure;
        try {
            failure = awaitCall(new NUICoupon(), "redeemCoupon", context,
                    new NUIRedeemCouponInfo("order-1", "BAD-7", null, null, null, null, null));
        } catch (AssertionError e) {
            // When awaitCall throws, the error the call reported is carried as the cause. Either
            // way, failure ends up holding what the manager returned or raised, and the asserts
            // below tell which.
            failure = e.getCause();
        }

        // Passing failure's text as the message means a wrong type shows what actually came back.
        assertTrue(String.valueOf(failure), failure instanceof NUIError);
        assertTrue(((NUIError) failure).getCode() != 0);
    }
}
