/*
 * Routes Google game-service requests from callers to the NPGoogleGame provider that
 * NXPProviderManager supplies, and turns each provider callback (errorCode, errorDetail, Bundle)
 * into an NXToyResult or a subclass stamped with an NXToyRequestTag value for an optional
 * NUILegacyListener. The manager keeps no fields of its own and looks the provider up again on
 * every call, so provider registration and connection state live entirely outside this class.
 * Connect, disconnect and logout only require the provider to exist. Every achievement,
 * leaderboard and stats call also requires isConnected, so connect must have succeeded before
 * those calls reach the provider. Methods without a listener report nothing to the caller and only
 * log when not connected.
 */
package com.callalin.platform.ui.auth.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.NXPProviderManager;
import com.callalin.platform.ui.auth.provider.google.NPGoogleGame;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGooglePlayerStatsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

/**
 * Manager for the Google Play Games Services (GPGS) logic.
 */

@ExcludeFromDocs
public class NXPGameCenterManager {
    /**
     * @return the NXPGameCenterManager singleton instance
     */
    public static NXPGameCenterManager getInstance() {
        // Holder idiom: the instance is built when the nested Singleton class is first
        // initialized, which happens on the first getInstance call; JVM class initialization
        // guarantees a single instance even under concurrent first calls.
        return NXPGameCenterManager.Singleton.instance;
    }

    public void connect(final Activity activity, NUILegacyListener listener) {
        // The provider is fetched fresh on each call and is null when no Google game provider is
        // registered, which is the only precondition connect checks; it does not require an
        // existing connection.
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if (listener != null) {
                // With no provider the listener gets error code 90200, an empty errorDetail and
                // the ConnectGamePlatform tag, and the activity is never touched.
                listener.onResult(new NXToyResult(90200, "Google play game service is not supported.", "", NXToyRequestTag.ConnectGamePlatform.getValue()));
            }
            return;
        }

        // login is posted to the UI thread through runOnUiThread, so connect returns before login
        // starts; the listener runs on whatever thread the provider uses for its callback.
        activity.runOnUiThread(() -> googleGame.login(activity, (errorCode, errorDetail, data) -> {
            ToyLog.d("errorCode: " + errorCode + ", errorDetail:" + errorDetail);

            if (listener != null) {
                // The provider's errorDetail fills both errorText and errorDetail of the result,
                // and the Bundle is ignored, so nothing from a successful login reaches the
                // listener beyond the code.
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.ConnectGamePlatform.getValue()));
            }
        }));
    }

    /**
     * It is recommended that you use SDK and connect Google Games using only the above {@link #connect(Activity, NUILegacyListener)} method.
     */
    @Deprecated
    public void disconnect(NUILegacyListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if (listener != null) {
                // Same unsupported-provider reply as connect, but tagged DisconnectGamePlatform so
                // the listener can tell the two failures apart.
                listener.onResult(new NXToyResult(90200, "Google play game service is not supported.", "", NXToyRequestTag.DisconnectGamePlatform.getValue()));
            }
            return;
        }

        // Unlike connect, disconnect needs no Activity and calls the provider on the current
        // thread rather than posting to the UI thread.
        googleGame.disconnect((errorCode, errorDetail, data) -> {
            ToyLog.d("errorCode:" + errorCode + ", errorDetail:" + errorDetail);
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.DisconnectGamePlatform.getValue()));
            }
        });
    }

    /**
     * It is recommended that you use SDK and connect Google Games using only the above {@link #connect(Activity, NUILegacyListener)} method.
     */
    @Deprecated
    public void logout(final Activity activity, NUILegacyListener listener) {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();

        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if (listener != null) {
                listener.onResult(new NXToyResult(90200, "Google play game service is not supported.", "", NXToyRequestTag.LogoutGamePlatform.getValue()));
            }
            return;
        }

        // Logout calls the provider on the caller's thread, with no runOnUiThread hop; the
        // anonymous listener does the same mapping as the lambdas elsewhere, copying errorDetail
        // into both text fields under the LogoutGamePlatform tag.
        googleGame.logout(activity, new NPAuthListener() {

            @Override
            public void onResult(int errorCode, String errorDetail, Bundle data) {
                ToyLog.d("errorCode:" + errorCode + ", errorDetail:" + errorDetail);
                if (listener != null) {
                    NXToyResult presResult = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.LogoutGamePlatform.getValue());
                    listener.onResult(presResult);
                }
            }
        });
    }

    /**
     * Check if Google Game is connected.
     */
    public boolean isConnected() {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Defaults to false so a missing provider reads as not connected instead of failing.
        boolean isConnected = false;
        if (googleGame != null) {
            isConnected = googleGame.isConnected();
        }

        // Logs the provider object itself, which prints null when no provider is registered.
        ToyLog.d("NPGoogleGame:" + googleGame + ", isEnabledGamePlatform " + isConnected);
        return isConnected;
    }

    private boolean isNotConnected(NPGoogleGame googleGame) {
        // The short-circuit || keeps isConnected from being called on a null provider; every
        // achievement, leaderboard and stats method uses this one guard.
        return googleGame == null || !googleGame.isConnected();
    }

    /**
     * Go to the Show Google Game achievement screen.
     */
    public void showAchievement(Activity activity, NUILegacyListener listener) {

        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(npGoogleGame)) {
            if (listener != null) {
                // Not connected yields GOOGLE_NOT_CONNECTED with the GameServiceScreen tag, the
                // same tag showAllLeaderBoard and showLeaderBoard use, so the tag alone does not
                // say which screen was requested.
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }

        npGoogleGame.showAchievement(activity, (errorCode, errorDetail, data) -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue()));
            }

        });
    }

    /**
     * Set the target value at once on a stepwise achievement.
     *
     * @param achievementId the achievements to set
     * @param stepsToSet    target step count
     */
    public void setStepsAchievement(Activity activity, String achievementId, int stepsToSet) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // This variant has no listener, so when the provider is missing or disconnected the
        // request is dropped with only a debug log and the caller gets no signal.
        if (isNotConnected(npGoogleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        // No result is returned; whatever the provider does with the step count is not reported
        // back here.
        npGoogleGame.setStepsAchievement(activity, achievementId, stepsToSet);
    }

    /**
     * Set the target value at once on a stepwise achievement.
     * SDK obtains achievement list from server immediately through this API and updates achievement.
     *
     * @param achievementId the achievements to set
     * @param stepsToSet    target step count
     */
    public void setStepsAchievementImmediate(Activity activity, String achievementId, int stepsToSet, NUILegacyListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // The Immediate variant reports the not-connected case to the listener under the
        // SetStepsAchievementImmediate tag instead of only logging.
        if (isNotConnected(npGoogleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
            }
            return;
        }

        // The provider's callback is passed through unchanged apart from the tag, with errorDetail
        // copied into both text fields.
        npGoogleGame.setStepsAchievementImmediate(activity, achievementId, stepsToSet, (errorCode, errorDetail, data) -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.SetStepsAchievementImmediate.getValue()));
            }
        });
    }

    /**
     * unlock at once on the confirmation of achievements.
     *
     * @param achievementId the achievements to unlock
     */
    public void unlockAchievement(Activity activity, String achievementId) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Same guard as setStepsAchievement: a disconnected or missing provider silently drops the
        // unlock apart from a debug log.
        if (isNotConnected(npGoogleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        npGoogleGame.unlockAchievement(activity, achievementId);
    }

    /**
     * unlock at once on the confirmation of achievements.
     * SDK obtains achievement list from server immediately through this API and updates achievement.
     *
     * @param achievementId the achievements to unlock
     */
    public void unlockAchievementImmediate(Activity activity, String achievementId, NUILegacyListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(npGoogleGame)) {
            if (listener != null) {
                // Not-connected reply uses the UnlockAchievementImmediate tag, matching the tag
                // used for the provider's own result below.
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.UnlockAchievementImmediate.getValue()));
            }
            return;
        }

        npGoogleGame.unlockAchievementImmediate(activity, achievementId, (errorCode, errorDetail, data) -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.UnlockAchievementImmediate.getValue()));
            }
        });
    }

    /**
     * Increase achievement.
     * @param achievementId the achievements to increment
     * @param numSteps the amount of increased achievements
     */
    public void incrementAchievement(Activity activity, String achievementId, int numSteps) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Fire-and-forget like the other listener-less methods; numSteps is passed on without any
        // range check here.
        if (isNotConnected(npGoogleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        npGoogleGame.incrementAchievement(activity, achievementId, numSteps);
    }

    /**
     * Increase achievement.
     * SDK obtains achievement list from server immediately through this API and updates achievement.
     * @param achievementId the achievements to increment
     * @param numSteps the amount of increased achievements
     */
    public void incrementAchievementImmediate(Activity activity, String achievementId, int numSteps, NUILegacyListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(npGoogleGame)) {
            if (listener != null) {
                // The listener's not-connected result carries the IncrementAchievementImmediate
                // tag and an empty errorDetail.
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.IncrementAchievementImmediate.getValue()));
            }
            return;
        }

        npGoogleGame.incrementAchievementImmediate(activity, achievementId, numSteps, (errorCode, errorDetail, data) -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.IncrementAchievementImmediate.getValue()));
            }
        });
    }

    /**
     * Get current achievement settings data
     *
     * @param forceReload flag to update achievement
     */
    public void loadAchievementData(Activity activity, boolean forceReload, NUILegacyListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(npGoogleGame)) {
            if (listener != null) {
                // The failure reply is built as an NXToyAchievementsResult, the same type the
                // success path delivers, with its fields set one by one instead of through a
                // constructor.
                NXToyAchievementsResult achievementsResult = new NXToyAchievementsResult();
                achievementsResult.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
                achievementsResult.errorText = "Not connected to google play game service.";
                achievementsResult.errorDetail = "";
                achievementsResult.requestTag = NXToyRequestTag.LoadAchievementData.getValue();

                listener.onResult(achievementsResult);
            }
            return;
        }

        // The provider callback's second argument is named errorText here but holds the same
        // provider message the other methods call errorDetail.
        npGoogleGame.loadAchievementData(activity, forceReload, (errorCode, errorText, data) -> {
            NXToyAchievementsResult result = new NXToyAchievementsResult();
            // The tag is set before the branch so both the success and failure results carry
            // LoadAchievementData.
            result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();

            if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // On success the achievement list arrives as JSON under the Bundle key
                // KEY_ACH_LIST and is parsed into ResultSet; the error fields are left at the
                // defaults of a new NXToyAchievementsResult.
                String json = data.getString("KEY_ACH_LIST");

                result.result = NXJsonUtil.fromObject(json, NXToyAchievementsResult.ResultSet.class);
            } else {
                // On failure the provider's code is replaced: errorCode becomes
                // GOOGLE_GAME_LOAD_ACHEIVE_FAIL, errorText comes from a localized string resource,
                // and the provider's message survives only in errorDetail. For example, a provider
                // failure with message "timeout" reaches the listener as that fail code, the
                // localized text and errorDetail "timeout".
                Context context = NUILocaleManager.localizedContext(activity.getApplicationContext());
                result.errorCode = NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode();
                result.errorText = context.getString(R.string.npres_load_achievement_data_fail);
                result.errorDetail = errorText;
            }

            // The result is built even when there is no listener; the null check only skips
            // delivery.
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    /**
     * Go to the leaderboard screen
     */
    public void showAllLeaderBoard(Activity activity, NUILegacyListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(npGoogleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }

        // Shows every leaderboard; the result mapping is identical to showAchievement, including
        // the shared GameServiceScreen tag.
        npGoogleGame.showAllLeaderBoard(activity, (errorCode, errorDetail, data) -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue()));
            }
        });
    }

    /**
     * Go to the leaderboard screen with leaderboard ID
     *
     * @param leaderboardId leaderboard ID
     */
    public void showLeaderBoard(Activity activity, String leaderboardId, NUILegacyListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(npGoogleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue()));
            }
            return;
        }

        // Same as showAllLeaderBoard but passes leaderboardId through to the provider; no check on
        // the id is made here.
        npGoogleGame.showLeaderBoard(activity, leaderboardId, (errorCode, errorDetail, data) -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue()));
            }
        });
    }

    /**
     * Transmit leaderboard score with leaderboard ID
     *
     * @param leaderboardId    leaderboard ID
     * @param scoreToSubmitted score
     */
    public void submitScore(Activity activity, String leaderboardId, long scoreToSubmitted) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        // Without a listener, a score submitted while disconnected is discarded after a debug log.
        if (isNotConnected(npGoogleGame)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        // The long score is handed to the provider as is; nothing here reports whether it was
        // accepted.
        npGoogleGame.submitScore(activity, leaderboardId, scoreToSubmitted);
    }

    /**
     * Transmit leaderboard score with leaderboard ID and report the result to the listener.
     *
     * @param leaderboardId    leaderboard ID
     * @param scoreToSubmitted score
     */
    public void submitScoreImmediate(Activity activity, String leaderboardId, long scoreToSubmitted, NUILegacyListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(npGoogleGame)) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.SubmitScoreImmediate.getValue()));
            }
            return;
        }

        // Reports the provider's outcome under the SubmitScoreImmediate tag, so callers that need
        // confirmation should use this variant rather than submitScore.
        npGoogleGame.submitScoreImmediate(activity, leaderboardId, scoreToSubmitted, (errorCode, errorDetail, data) -> {
            if (listener != null) {
                listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.SubmitScoreImmediate.getValue()));
            }
        });
    }

    /**
     * Obtain the current player's score with leaderboard ID.
     * Can be called when you need to check the leaderboard score immediately after transmitting score.
     *
     * @param leaderboardId   leaderboard ID
     * @param leaderboardSpan leaderboard time span
     * @param leaderboardCollection leaderboard collection type
     */
    public void loadCurrentPlayerLeaderboardScore(Activity activity, final String leaderboardId, final int leaderboardSpan, final int leaderboardCollection, NUILegacyListener listener) {
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (isNotConnected(npGoogleGame)) {
            if (listener != null) {
                // The not-connected reply is an NXToyLeaderboardScoreResult with no score set,
                // while a provider failure below yields a plain NXToyResult, so the listener's
                // result type depends on where the call failed.
                NXToyLeaderboardScoreResult scoreResult = new NXToyLeaderboardScoreResult();
                scoreResult.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
                scoreResult.errorText = "Not connected to google play game service.";
                scoreResult.errorDetail = "";
                scoreResult.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();

                listener.onResult(scoreResult);
            }
            return;
        }

        // leaderboardSpan and leaderboardCollection are plain ints forwarded to the provider
        // without validation here.
        npGoogleGame.loadCurrentPlayerLeaderboardScore(activity, leaderboardId, leaderboardSpan, leaderboardCollection, new NPAuthListener() {

            @Override
            public void onResult(int errorCode, String errorDetail, Bundle data) {
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyLeaderboardScoreResult scoreResult = new NXToyLeaderboardScoreResult();
                    scoreResult.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();

                    // The score arrives as JSON under KEY_PLAYER_SCORE and is logged before
                    // parsing; when NXStringUtil.isNotNull rejects it, result stays as a new
                    // NXToyLeaderboardScoreResult leaves it.
                    String scoreJson = data.getString("KEY_PLAYER_SCORE");
                    ToyLog.d("score json:" + scoreJson);
                    if (NXStringUtil.isNotNull(scoreJson)) {
                        scoreResult.result = NXJsonUtil.fromObject(scoreJson, NXToyLeaderboardScoreResult.ResultSet.class);
                    }

                    // On success the SUCCESS code and the provider's message are still copied
                    // over, with the message filling both errorText and errorDetail.
                    scoreResult.errorCode = errorCode;
                    scoreResult.errorText = errorDetail;
                    scoreResult.errorDetail = errorDetail;

                    if (listener != null) {
                        listener.onResult(scoreResult);
                    }
                } else {
                    // A provider failure produces a plain NXToyResult, not a score result, so a
                    // listener must check the error code before treating the result as carrying a
                    // score.
                    NXToyResult result = new NXToyResult();
                    result.errorCode = errorCode;
                    result.errorText = errorDetail;
                    result.errorDetail = errorDetail;
                    result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();

                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * Obtain Google player information.
     */
    public void getPlayerStats(boolean forceReload, NUILegacyListener listener) {
        // Unlike the other game calls this takes no Activity; forceReload is passed straight to
        // the provider.
        NPGoogleGame npGoogleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if ( isNotConnected(npGoogleGame)) {
            if (listener != null) {
                // The not-connected reply uses the three-argument constructor with an empty
                // errorDetail and then sets the GetPlayerStats tag.
                NXToyGooglePlayerStatsResult statsResult = new NXToyGooglePlayerStatsResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "");
                statsResult.requestTag = NXToyRequestTag.GetPlayerStats.getValue();

                listener.onResult(statsResult);
            }
            return;
        }

        npGoogleGame.getPlayerStats(forceReload, (errorCode, errorDetail, data) -> {
            if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                // The provider's message fills both errorText and errorDetail, even on success.
                NXToyGooglePlayerStatsResult statsResult = new NXToyGooglePlayerStatsResult(errorCode, errorDetail, errorDetail);
                statsResult.requestTag = NXToyRequestTag.GetPlayerStats.getValue();

                // Player stats arrive as JSON under KEY_PLAYER_STATS and are logged before
                // parsing.
                String statsResultJson = data.getString("KEY_PLAYER_STATS");
                ToyLog.d("playerStats json:" + statsResultJson);
                if (NXStringUtil.isNotNull(statsResultJson)) {
                    // The parsed stats are written into the result object the
                    // NXToyGooglePlayerStatsResult constructor provides; when the JSON is
                    // rejected, googlePlayerStats keeps whatever value that object starts with.
                    statsResult.result.googlePlayerStats = NXJsonUtil.fromObject(statsResultJson, NXToyGooglePlayerStats.class);
                }

                if (listener != null) {
                    listener.onResult(statsResult);
                }
            } else {
                if (listener != null) {
                    // On failure the listener receives a plain NXToyResult rather than a stats
                    // result, carrying the provider's code and message under the GetPlayerStats
                    // tag.
                    NXToyResult presResult = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GetPlayerStats.getValue());
                    listener.onResult(presResult);
                }
            }
        });
    }

    /**
     * NXPGameCenterManager Singleton instance.
     */
    private static class Singleton {
        /**
         * Created during class initialization of the holder, which the JVM runs once, on first
         * access from getInstance.
         */
        private static final NXPGameCenterManager instance = new NXPGameCenterManager();
    }
}
