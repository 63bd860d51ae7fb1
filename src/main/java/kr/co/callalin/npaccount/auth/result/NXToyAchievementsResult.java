/*
 * Carries the achievements list inside a ResultSet. There is only a no-argument constructor, so
 * the error fields are whatever the base no-argument constructor leaves.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.ui.auth.provider.google.NPGoogleGameAchievement;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of loading the Google Play Games achievements: the achievements of the player.
 */
public class NXToyAchievementsResult extends NXToyResult {

    public ResultSet result = new ResultSet();

    public NXToyAchievementsResult() {
    }

    public static class ResultSet extends NXClassInfo {
        /**
         * Starts as an empty list, never null.
         */
        public List<NPGoogleGameAchievement> achievements = new ArrayList<>();
    }
}
