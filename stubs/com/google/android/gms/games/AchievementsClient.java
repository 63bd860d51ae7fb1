// Stand-in for Google Play Games v2 (com.google.android.gms.games, not served): only the members the app calls.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
    static final Map<String, Achievement> ACHIEVEMENTS = new LinkedHashMap<>();

    private static Achievement of(String id) {
        Achievement a = ACHIEVEMENTS.get(id);
        if (a == null) {
            a = new Achievement(id);
            ACHIEVEMENTS.put(id, a);
        }
        return a;
    }

    public void unlock(String id) {
        unlockImmediate(id);
    }

    public Task<Void> unlockImmediate(String id) {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        of(id).unlock();
        return Tasks.forResult(null);
    }

    public void increment(String id, int numSteps) {
        incrementImmediate(id, numSteps);
    }

    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        return Tasks.forResult(of(id).setSteps(of(id).getCurrentSteps() + numSteps));
    }

    public void setSteps(String id, int numSteps) {
        setStepsImmediate(id, numSteps);
    }

    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        return Tasks.forResult(of(id).setSteps(numSteps));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        // Lists only the achievements this process has touched since it started, in first-touch
        // order, whereas Play Games lists every achievement the game defines.
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(ACHIEVEMENTS.values()))));
    }

    public Task<Intent> getAchievementsIntent() {
        if (PlayGames.current == null) return Tasks.forException(PlayGames.notSignedIn());
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
