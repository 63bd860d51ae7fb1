/*
 * Redeems a coupon pin and checks both outcomes: a good pin answers with code "SUCCESS", and a
 * refused pin becomes an NXPError carrying the server's own code and message.
 */
package com.callalin.core_ktx.coupon;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.rpcs.coupon.response.NXPRedeemCouponResponse;
import com.callalin.stubserver.CoreKtxRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static org.junit.Assert.assertEquals;

/** Redeeming a coupon pin, and the coupon server's own error fields. */
@RunWith(RobolectricTestRunner.class)
public class NXPCouponTest {

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
    }

    @Test
    public void pinIsRedeemed() throws Exception {
        // Seven arguments: an order id, the pin, then further details. The fifth is 10 here and
        // null in the refused case, so it may be left out.
        NXPRedeemCouponResponse response = (NXPRedeemCouponResponse) awaitCall(new NXPCoupon(), "redeemCoupon",
                "order-1", "PIN-1", "hero", "world", 10, "knight", "realm");

        assertEquals("SUCCESS", response.getCode());
    }

    @Test
    public void refusedPinIsAnErrorWithTheServersCodeAndMessage() throws Exception {
        NXPError error = (NXPError) awaitCall(new NXPCoupon(), "redeemCoupon",
                "order-1", "BAD-1", "hero", "world", null, "knight", "realm");

        assertEquals(CoreKtxRoutes.INVALID_PIN, error.getErrorCode());
        assertEquals("Invalid pin.", error.getErrorText());
    }
}
