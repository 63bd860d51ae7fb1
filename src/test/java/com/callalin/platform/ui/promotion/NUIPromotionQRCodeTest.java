/*
 * Tests the promotion QR code. For a link-type code, NUIQRCreator's bitmap is decoded with ZXing
 * and must start with the link. NUIPromotion.showQRCode must refuse a link-type code whose link is
 * blank, reporting the code through its callback. Info supplies the minimal NUIQRCodeInfo both
 * tests need.
 */
package com.callalin.platform.ui.promotion;

import android.app.Activity;
import android.graphics.Bitmap;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core_ktx.CoreKtxTestSupport;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import static com.callalin.core_ktx.CoreKtxTestSupport.awaitCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The promotion QR code: its content encoded, and a link QR without a link refused. */
@RunWith(RobolectricTestRunner.class)
public class NUIPromotionQRCodeTest {

    /**
     * Fixed title, null icon, and a chosen link and type; the type is an anonymous URLWithNPACode
     * subclass.
     */
    static class Info implements NUIQRCodeInfo {
        private final String link;
        private final NUIQRCodeType type;

        Info(String link, NUIQRCodeType type) {
            this.link = link;
            this.type = type;
        }

        @Override public String getIconUrl() { return null; }
        @Override public String getTitle() { return "Promotion"; }
        @Override public String getLinkUrl() { return link; }
        @Override public NUIQRCodeType getQrCodeType() { return type; }
    }

    private Activity activity;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void linkQRCodeEncodesTheLink() throws Exception {
        // awaitCall returns the result of calling createQR on the creator with this info, cast
        // here to a Bitmap.
        Bitmap qr = (Bitmap) awaitCall(new NUIQRCreator(), "createQR",
                new Info("https://promo.example/event", new NUIQRCodeType.URLWithNPACode() { }));

        // Reads the bitmap's ARGB pixels row by row, with the row stride equal to the width, as
        // RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // Only the prefix is checked, so text the creator appends after the link still passes.
        assertTrue(text, text.startsWith("https://promo.example/event"));
    }

    @Test
    public void linkQRCodeWithoutALinkIsRefused() {
        List<Integer> codes = new ArrayList<>();
        // A single space counts as no link. codes.get(0) assumes the callback ran before
        // showQRCode returned.
        NUIPromotion.INSTANCE.showQRCode(activity, new Info(" ", new NUIQRCodeType.URLWithNPACode() { }),
                (code, message) -> { codes.add(code); return Unit.INSTANCE; });

        assertEquals(NXToyErrorCode.SHOW_QR_CODE_LINK_DATA_REQUIRED.getCode(), (int) codes.get(0));
    }
}
