/*
 * Tests turn a parsed user info answer into NXToyUserInfoResult through its static from method.
 * The helper fixes the arena, nj and nsrrs blocks and varies only the error code.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.auth.AuthErrorCode;
import com.callalin.core.util.NXJsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.callalin.npaccount.auth.result.internal.ToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXPArenaRegion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The user info the game gets is the server's answer copied by name: the platform user infos come
 * across, the penalty info only as its type and only for a blocked user.
 */
@RunWith(RobolectricTestRunner.class)
public class NXToyUserInfoResultTest {

    private static ToyUserInfoResult answer(int errorCode) {
        // The region arrives as the string "4", and the test below asserts it becomes
        // NXPArenaRegion.TW.
        return NXJsonUtil.fromObject("{\"errorCode\":" + errorCode + ",\"errorText\":\"\",\"errorDetail\":\"\","
                + "\"result\":{\"guid\":\"1000000001\",\"npToken\":\"token-1\","
                + "\"arenaUserInfo\":{\"region\":\"4\",\"regionUserNo\":77,\"nickName\":\"arena\"},"
                + "\"njUserInfo\":{\"memberSN\":55},"
                + "\"nsrrs\":{\"type\":2,\"releaseToken\":\"release-secret\"}}}", ToyUserInfoResult.class);
    }

    @Test
    public void blockedUserInfoCarriesThePlatformInfosAndThePenaltyTypeOnly() {
        // Under the block code, guid, arena region and user number, and memberSN come across. The
        // penalty info carries type 2, and the serialized result never holds the release token.
        NXToyUserInfoResult result = NXToyUserInfoResult.from(answer(AuthErrorCode.NsrrsCommonBlock.value));

        assertEquals("1000000001", result.result.guid);
        assertEquals(NXPArenaRegion.TW, result.result.arenaUserInfo.region);
        assertEquals(77, result.result.arenaUserInfo.regionUserNo);
        assertEquals(55, result.result.njUserInfo.memberSN);
        assertEquals(2, result.result.nsrrsPenaltyInfo.type);
        assertFalse(NXJsonUtil.toJsonString(result).contains("release-secret"));
    }

    @Test
    public void otherAnswersCarryNoPenaltyInfo() {
        // Under success the penalty info is null, while fields such as npToken are still copied.
        NXToyUserInfoResult result = NXToyUserInfoResult.from(answer(AuthErrorCode.Success.value));

        assertNull(result.result.nsrrsPenaltyInfo);
        assertEquals("token-1", result.result.npToken);
    }
}
