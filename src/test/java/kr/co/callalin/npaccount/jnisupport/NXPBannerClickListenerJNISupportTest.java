package kr.co.callalin.npaccount.jnisupport;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The engine's banner click listener. Its native calls are shadowed, which gives the class a
 * sandbox of its own: a plain application keeps the SDK from starting there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = NXPBannerClickListenerJNISupportTest.ShadowBannerClickNative.class)
public class NXPBannerClickListenerJNISupportTest {

    /** The engine's native code for a banner click listener: what it is handed, in order. */
    @Implements(NXPBannerClickListenerJNISupport.class)
    public static class ShadowBannerClickNative {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void OnClickBanner(long nativePtr, String payload) {
            calls.add(nativePtr + ":" + payload);
        }

        @Implementation
        protected static void Finalize(long nativePtr) {
            calls.add("Finalize " + nativePtr);
        }
    }

    /** A one-shot banner click listener is used up by a click without a banner id, as by any other. */
    @Test
    public void oneShotBannerClickListenerIsUsedUpByAClickWithoutABannerId() throws Throwable {
        NXPBannerClickListenerJNISupport engineListener = new NXPBannerClickListenerJNISupport(7);
        engineListener.setIsNeedFree(true);

        engineListener.onClickBanner(null);
        engineListener.onClickBanner("banner-2");
        engineListener.finalize();

        assertEquals(List.of("7:"), ShadowBannerClickNative.calls);
    }
}
