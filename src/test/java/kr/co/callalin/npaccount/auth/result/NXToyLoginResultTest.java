/*
 * Tests wrap a parsed login answer in NXToyLoginResult and check its fields and its serialized
 * JSON. The helper fixes the payload, with nsrrs type 3 and a release token, and varies only the
 * error code.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.util.NXJsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The login result the game gets is made from the server's answer: the penalty info reaches it,
 * as its type only, when the user is blocked (NsrrsCommonBlock); the release token never does.
 */
@RunWith(RobolectricTestRunner.class)
public class NXToyLoginResultTest {

    private static ToyLoginResult answer(int errorCode) {
        // Only errorCode differs between calls. The guid, npSN, loginResultType and the nsrrs
        // block with its release token are the same for both tests.
        return NXJsonUtil.fromObject("{\"errorCode\":" + errorCode + ",\"errorText\":\"text\",\"errorDetail\":\"detail\","
                + "\"result\":{\"guid\":\"1000000001\",\"npSN\":1000000001,\"loginResultType\":1,"
                + "\"nsrrs\":{\"type\":3,\"releaseToken\":\"release-secret\"}}}", ToyLoginResult.class);
    }

    @Test
    public void blockedUserGetsThePenaltyTypeWithoutTheReleaseToken() throws Exception {
        NXToyLoginResult result = new NXToyLoginResult(answer(AuthErrorCode.NsrrsCommonBlock.value));

        // The whole result is serialized, so the check for the release token covers every field
        // the game could read, not only the penalty info.
        String json = NXJsonUtil.toJsonString(result);
        JSONObject resultSet = new JSONObject(json).getJSONObject("result");
        assertEquals(3, resultSet.getJSONObject("nsrrsPenaltyInfo").getInt("type"));
        assertEquals(1000000001L, resultSet.getLong("npSN"));
        assertEquals(1, resultSet.getInt("loginResultType"));
        assertEquals(AuthErrorCode.NsrrsCommonBlock.value, result.errorCode);
        assertFalse(json.contains("release-secret"));
    }

    @Test
    public void otherAnswersCarryNoPenaltyInfo() {
        // With the success code the penalty info is null, while npSN is still copied.
        NXToyLoginResult result = new NXToyLoginResult(answer(AuthErrorCode.Success.value));

        assertNull(result.result.nsrrsPenaltyInfo);
        assertEquals(1000000001L, result.result.npSN);
        assertFalse(NXJsonUtil.toJsonString(result).contains("release-secret"));
    }
}
