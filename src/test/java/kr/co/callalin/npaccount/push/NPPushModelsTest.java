/*
 * Checks the push models that pass between the game engine, the platform and the SDK: the policy
 * container parsed from the engine's JSON, how device notification status codes map to kinds, and
 * a notification message's round trip through a Parcel.
 */
package kr.co.callalin.npaccount.push;

import android.os.Parcel;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.ui.push.NUIPushPolicy;
import com.callalin.platform.ui.push.model.NUINotificationActionInfo;
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo;
import com.callalin.platform.ui.push.model.NUINotificationMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The push settings and messages the engine and the push service exchange with the SDK. */
@RunWith(RobolectricTestRunner.class)
public class NPPushModelsTest {

    @Test
    public void policiesFromTheEngineAreChangedInPlaceOrCreatedUnderTheirKeys() throws Exception {
        // As setPushPolicy reads the engine's body.
        NPPushPolicies policies = NXJsonUtil.fromObject(
                "{\"adPolicy\":{\"key\":\"1\",\"enable\":true},\"gamePolicies\":{\"raid\":{\"key\":\"raid\",\"enable\":false}}}",
                NPPushPolicies.class);
        // The ad policy object is kept so the test can check later that the setter changed it in
        // place rather than replacing it.
        NUIPushPolicy ad = policies.getAdPolicy();

        policies.setEnableAdPolicy(false);
        // The JSON had no night policy, so this creates one, under key "2" as asserted below.
        policies.setEnableNightPolicy(true);
        policies.setGamePolicyEnable("raid", true);
        // raid already exists and is changed in place; event is new, so the game policy list grows
        // from one to two.
        policies.setGamePolicyEnable("event", false);

        assertTrue(ad == policies.getAdPolicy());
        assertEquals(false, ad.getEnable());
        assertEquals("2", policies.getNightPolicy().getKey());
        assertEquals(true, policies.getGamePolicy("raid").getEnable());
        assertEquals(2, policies.getGamePolicyList().size());

        // toString gives JSON that carries the created night policy and the new disabled event
        // policy.
        JSONObject json = new JSONObject(policies.toString());
        assertEquals(true, json.getJSONObject("nightPolicy").getBoolean("enable"));
        assertEquals(false, json.getJSONObject("gamePolicies").getJSONObject("event").getBoolean("enable"));
        // An empty string gives an empty game policy list rather than failing.
        assertEquals(0, NPPushPolicies.from("").getGamePolicyList().size());
    }

    @Test
    public void theNotificationStatusIsKnownOnlyByItsThreeCodes() {
        // Code 2 is Authorized and -1 is Unknown; 0 maps to no status and gives null.
        assertEquals(NPDeviceNotificationStatus.Authorized, NPDeviceNotificationStatus.getStatus(2));
        assertEquals(NPDeviceNotificationStatus.Unknown, NPDeviceNotificationStatus.getStatus(-1));
        assertNull(NPDeviceNotificationStatus.getStatus(0));
    }

    @Test
    public void aMessageComesOutOfItsParcelAsItWentIn() {
        NUINotificationButtonInfo button = new NUINotificationButtonInfo("Open", 0,
                new NUINotificationActionInfo(NUINotificationActionInfo.Action.NotDefined));
        // The meta map does not travel in the parcel; the meta string does.
        NPNotificationMessage message = new NPNotificationMessage(0xff0000, true, 7, "Raid starts", "Raid",
                "{\"k\":1}", Collections.emptyMap(), "push-1", "msg-1", null, null, "https://example.invalid",
                null, null, "1000000001", null, "1234", 1, null, "KR", null, 2, null, null, "console", false, null,
                NUINotificationMessage.NUINotificationVideoUrlType.Normal, null, null,
                Collections.singletonList(button), "true", "raid");
        // The message is written into a fresh parcel and the read position is set back to 0 before
        // CREATOR reads it. Equality then needs every compared field to survive the trip.
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        assertEquals(message, NPNotificationMessage.CREATOR.createFromParcel(parcel));
    }
}
