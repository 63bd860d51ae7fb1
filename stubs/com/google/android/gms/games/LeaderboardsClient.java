// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    static final Map<String, LeaderboardScore> SCORES = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        submitScoreImmediate(leaderboardId, score);
    }

    public Task<Object> submitScoreImmediate(String leaderboardId, long score) {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        LeaderboardScore old = SCORES.get(leaderboardId);
        if (old == null || old.getRawScore() < score) {
            // Rank is always 1 here, and only a higher score replaces the kept one, whereas Play
            // Games ranks scores among players and also supports leaderboards where smaller is
            // better.
            SCORES.put(leaderboardId, new LeaderboardScore(1, score, PlayGames.current));
        }
        return Tasks.forResult(null);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        // Span and collection are ignored.
        return Tasks.forResult(new AnnotatedData<>(SCORES.get(leaderboardId)));
    }
}
