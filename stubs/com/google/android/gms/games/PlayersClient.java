// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return PlayGames.current != null ? Tasks.forResult(PlayGames.current) : Tasks.forException(PlayGames.notSignedIn());
    }
}
