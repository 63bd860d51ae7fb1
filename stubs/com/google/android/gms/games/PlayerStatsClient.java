// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
package com.google.android.gms.games;

import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayerStatsClient {
    public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload) {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        return Tasks.forResult(new AnnotatedData<>(new PlayerStats()));
    }
}
