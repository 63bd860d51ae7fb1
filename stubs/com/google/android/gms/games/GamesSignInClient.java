// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.current != null));
    }

    public Task<AuthenticationResult> signIn() {
        if (PlayGames.pending != null) {
            PlayGames.current = PlayGames.pending;
            PlayGames.pending = null;
        }
        return isAuthenticated();
    }
}
