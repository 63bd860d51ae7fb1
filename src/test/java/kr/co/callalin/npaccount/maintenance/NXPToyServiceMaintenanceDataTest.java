/*
 * Checks that NXPToyServiceMaintenanceData, built from a ToyMaintenanceInfo parsed from the
 * server's JSON, turns the numeric category and detail codes into enum kinds and keeps the finish
 * time. It also checks that the notice holds its own exposure message, and that codes it has no
 * kind for, or an absent message, come out null.
 */
package kr.co.callalin.npaccount.maintenance;

import com.callalin.core.util.NXJsonUtil;

import org.junit.Test;

import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The maintenance or block notice the game gets, made from what the server sends. */
public class NXPToyServiceMaintenanceDataTest {

    @Test
    public void theServersCodesBecomeTheirKindsAndTheMessageIsTheNoticesOwn() {
        ToyMaintenanceInfo info = NXJsonUtil.fromObject("{\"category\":3,\"detailType\":21,\"startTime\":100,"
                + "\"finishTime\":200,\"useExposureMessage\":true,\"exposureMessage\":{\"language\":\"ko\",\"message\":\"점검\"}}",
                ToyMaintenanceInfo.class);
        NXPToyServiceMaintenanceData data = new NXPToyServiceMaintenanceData(info);
        // The assertion below still expects the original text after this change, so the notice
        // cannot be holding this same message object.
        info.exposureMessage.message = "changed";

        // Category 3 and detail type 21 both map to ArenaCountryBlock.
        assertEquals(NXPToyServiceMaintenanceData.Category.ArenaCountryBlock, data.category);
        assertEquals(NXPToyServiceMaintenanceData.DetailType.ArenaCountryBlock, data.detailType);
        assertEquals(200, data.finishTime);
        assertEquals("점검", data.exposureMessage.message);
    }

    @Test
    public void unknownCodesAndAMissingMessageAreLeftEmpty() {
        ToyMaintenanceInfo info = new ToyMaintenanceInfo();
        // Codes 4 and 12 have no kind here and exposureMessage is never set, so all three fields
        // of the notice stay null.
        info.category = 4;
        info.detailType = 12;
        NXPToyServiceMaintenanceData data = new NXPToyServiceMaintenanceData(info);

        assertNull(data.category);
        assertNull(data.detailType);
        assertNull(data.exposureMessage);
    }
}
