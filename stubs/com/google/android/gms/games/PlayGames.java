// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
// Nobody is signed in unless a test calls standInSignIn(); signIn() then authenticates that player.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    static Player pending;
    static Player current;

    /** Test hook: the next signIn() authenticates this player. */
    public static void standInSignIn(String playerId, String displayName) {
        pending = new Player(playerId, displayName);
    }

    /** Test hook: nobody is signed in any more. */
    public static void standInSignOut() {
        pending = null;
        current = null;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static PlayerStatsClient getPlayerStatsClient(Activity activity) {
        return new PlayerStatsClient();
    }

    static Exception notSignedIn() {
        // Play Games fails such tasks with an ApiException carrying a status code, whereas here it
        // is an IllegalStateException with only this message.
        return new IllegalStateException("SIGN_IN_REQUIRED");
    }
}
