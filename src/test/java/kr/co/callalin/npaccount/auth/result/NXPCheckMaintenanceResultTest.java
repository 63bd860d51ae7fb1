/*
 * Tests build NXPCheckMaintenanceResult from a CheckMaintenanceResult, either parsed from a JSON
 * answer or made from an error code and text. They check that errorCode and errorText are copied
 * and that the maintenance info becomes maintenance data.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.util.NXJsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.callalin.npaccount.auth.result.internal.CheckMaintenanceResult;
import kr.co.callalin.npaccount.maintenance.NXPToyServiceMaintenanceData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The maintenance check the game gets: the server's maintenance info as maintenance data, with the
 * answer's error.
 */
@RunWith(RobolectricTestRunner.class)
public class NXPCheckMaintenanceResultTest {

    @Test
    public void maintenanceInfoBecomesMaintenanceData() {
        // The answer has category 1, finishTime 200 and an exposure message. The assertions show
        // category 1 becomes Category.Maintenance and the other values are kept.
        CheckMaintenanceResult answer = NXJsonUtil.fromObject("{\"errorCode\":0,\"errorText\":\"\",\"errorDetail\":\"\","
                + "\"result\":{\"maintenanceInfo\":{\"category\":1,\"detailType\":1,\"startTime\":100,\"finishTime\":200,"
                + "\"useExposureMessage\":true,\"exposureMessage\":{\"language\":\"en\",\"message\":\"Back soon\"}}}}",
                CheckMaintenanceResult.class);

        NXPCheckMaintenanceResult result = new NXPCheckMaintenanceResult(answer);

        assertEquals(0, result.errorCode);
        assertEquals(NXPToyServiceMaintenanceData.Category.Maintenance, result.result.maintenanceData.category);
        assertEquals(200, result.result.maintenanceData.finishTime);
        assertEquals("Back soon", result.result.maintenanceData.exposureMessage.message);
    }

    @Test
    public void failedCheckKeepsItsErrorAndHasNoData() {
        // An answer made from only a code and a text has no maintenance info. The wrapped result
        // is still non-null, and its maintenanceData is null.
        NXPCheckMaintenanceResult result = new NXPCheckMaintenanceResult(new CheckMaintenanceResult(5001, "Not valid user."));

        assertEquals(5001, result.errorCode);
        assertEquals("Not valid user.", result.errorText);
        assertNull(result.result.maintenanceData);
    }
}
