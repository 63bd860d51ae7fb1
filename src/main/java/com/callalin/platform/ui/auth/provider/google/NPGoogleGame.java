/*
 * Connects Google Play Games Services to the NPAuthPlugin interface: sign-in, plus achievement,
 * leaderboard and player-stats calls that report back through NPAuthListener callbacks. The
 * constructor starts the SDK and checks for an existing authentication in the background; that
 * check and login are the two places that cache the player id and display name. A non-blank cached
 * player id is the only test for being connected. Most public operations check three things in
 * order before calling a Games client: a configured app id, that connected state, and a running
 * activity. Screens opened with startActivityForResult report their outcome through a callback
 * registered on the shared NPActivityResultManager. Result codes of 10001 or above are turned into
 * error codes by resultOnActivityResultCallback.
 */
package com.callalin.platform.ui.auth.provider.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerStatsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.stats.PlayerStats;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

public class NPGoogleGame extends NPAuthPlugin {
    /**
     * getServiceName returns this, and getAccessToken puts it in its bundle under KEY_SNS_NAME.
     */
    public static final String SERVICE_NAME = "googlegame";

    /**
     * Most success paths pass this code to listeners; the success paths in login pass
     * NXToyErrorCode.SUCCESS.getCode() instead.
     */
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private static final String KEY_CONNECTION_RESULT = "connectionResult";

    public static final int RC_SIGN_IN = 9011;
    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9012;
    /**
     * Each of these two codes serves both as the key for the result callback registered on
     * NPActivityResultManager and as the request code given to startActivityForResult, so each
     * screen uses the same value in both places.
     */
    public static final int REQUEST_ACHIEVEMENTS = 9013;
    public static final int REQUEST_LEADERBOARD = 9014;

    private static final String LAST_PLAYED_WITH_TIMESTAMP = "lastPlayedWithTimeStamp`";

    /**
     * The result callbacks of the achievements and leaderboard screens compare their resultCode
     * with these values. Any code below 10001 counts as success, and
     * resultOnActivityResultCallback translates each of these constants. 10005 has no constant, so
     * it falls to the unknown-error branch.
     */
    public static final int CODE_GOOGLEGAME_RECONNECT_REQUIRED = 10001;
    public static final int CODE_GOOGLEGAME_SIGN_IN_FAILED = 10002;
    public static final int CODE_GOOGLEGAME_LICENSE_FAILED = 10003;
    public static final int CODE_GOOGLEGAME_APP_MISCONFIGURED = 10004;
    public static final int CODE_GOOGLEGAME_NETWORK_FAILURE = 10006;

    /* ----- Const Error Message ------ */
    public static final String STR_GOOGLEGAME_NOT_SUPPORTED = "Google play game service is not supported.";
    /**
     * These strings become the message argument of listener results for the matching failure. The
     * not-supported text is also returned by getFriends, which reports that result
     * unconditionally.
     */
    public static final String STR_GOOGLEGAME_NOT_CONNECTED = "Not connected to google play game service.";
    public static final String STR_GOOGLEGAME_ACTIVITY_INVALID = "Activity is invalid.";
    public static final String STR_GOOGLEGAME_PLAYER_STATS_NULL = "There is no google player stats data.";

    /**
     * Read once in the constructor. When it is null or blank, every operation guarded by
     * hasGplusAppID reports CODE_NOT_SUPPORT, and the methods that take no listener simply return.
     */
    private final String gplusAppID;
    private final NPActivityResultManager onActivityResultManager;
    /**
     * Held weakly so this plugin does not keep the activity alive; get() returns null once the
     * activity has been collected. The constructor, login, getUserInfo and getPlayerStats use it,
     * while the achievement and leaderboard methods use the activity passed to them.
     */
    private final WeakReference<Activity> activityWeakReference;
    /**
     * Built from the application context and used only to look up the localized text that logout
     * and disconnect report.
     */
    private final Context localizedContext;

    /**
     * Both fields are written only inside Task callbacks, in initializeGooglePlayGames and login.
     * Nothing in this class resets them, so once a player id is stored, isConnected stays true for
     * this instance. Until the first callback has run, isConnected is false even if the device is
     * already signed in.
     */
    private String gcidOnTask;
    private String nameOnTask;

    public NPGoogleGame(Activity activity) {
        super(activity.getApplicationContext());

        // Must be assigned before initializeGooglePlayGames runs, because that method reads the
        // activity through this reference.
        activityWeakReference = new WeakReference<>(activity);
        onActivityResultManager = NPActivityResultManager.getInstance();
        localizedContext = NUILocaleManager.localizedContext(activity.getApplicationContext());

        // Returns right away. The authentication check finishes later on a Task callback, so code
        // running just after construction can still see isConnected() return false.
        initializeGooglePlayGames();

        // The app id is read after initialization. initializeGooglePlayGames does not use it, so
        // the background player check runs even when the id is blank.
        gplusAppID = NXPApplicationConfigManager.getInstance().getGoogleGameAppId();

        String message = "NPGoogleGame(), gplusAppID:" + gplusAppID;
        ToyLog.it(NXToyIntegrationTestCode.ActivateGoogleSignIn, message);
    }

    private void initializeGooglePlayGames() {
        // The SDK is initialized first so the clients requested below come from an initialized
        // Play Games SDK.
        PlayGamesSdk.initialize(activityWeakReference.get().getApplicationContext());

        GamesSignInClient gamesSignInClient =
                PlayGames.getGamesSignInClient(activityWeakReference.get());

        // The player is loaded only when the check task succeeds and reports authenticated.
        // Otherwise the cached fields stay as they are and the plugin stays disconnected; no
        // listener is involved at any point.
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                PlayersClient playersClient = PlayGames
                        .getPlayersClient(activityWeakReference.get());

                playersClient.getCurrentPlayer()
                        .addOnCompleteListener(mcurrentPlayerTask -> {
                            // Any exception raised while reading the player result is only logged.
                            // If it occurs after the id has been stored, the id remains cached.
                            try {
                                if(mcurrentPlayerTask.isSuccessful()) {
                                    gcidOnTask = mcurrentPlayerTask.getResult().getPlayerId();
                                    nameOnTask = mcurrentPlayerTask.getResult().getDisplayName();
                                }
                            } catch (Exception e) {
                                ToyLog.e("GooglePlayGames Exception: " + e.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * Returns false for a null or blank id. The guarded operations call this first, so an app
     * without this id never reaches a Games client through them.
     */
    private boolean hasGplusAppID() {
        return NXStringUtil.isNotBlank(gplusAppID);
    }

    @Override
    public void login(Activity activityForResult, NPAuthListener listener) {
        // This check is synchronous, so a listener can be called before login returns.
        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        // When not yet connected, login runs an interactive sign-in with three outcomes. A failed
        // task goes to onExecutionError with the remote-exception code. A finished task that is
        // not authenticated yields GOOGLE_GAME_SIGN_IN_FAILED with an empty message. Only an
        // authenticated result goes on to load the player.
        if (!isConnected()) {
            PlayGames.getGamesSignInClient(activityWeakReference.get()).signIn().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    boolean isAuthenticated = task.getResult().isAuthenticated();
                    if (isAuthenticated) {
                        PlayGames.getPlayersClient(activityWeakReference.get())
                                .getCurrentPlayer()
                                .addOnCompleteListener(currentPlayerTask -> {
                                    if(currentPlayerTask.isSuccessful()) {
                                        // Storing the id here is what makes isConnected, getGcId
                                        // and getName answer with this player on later calls. The
                                        // bundle sent below carries the same two values.
                                        gcidOnTask = currentPlayerTask.getResult().getPlayerId();
                                        nameOnTask = currentPlayerTask.getResult().getDisplayName();

                                        Bundle output = new Bundle();
                                        output.putString(KEY_ID, gcidOnTask);
                                        output.putString(KEY_PERSON_NAME, nameOnTask);

                                        if(listener != null){
                                            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", output);
                                        }
                                    } else {
                                        // If the player load fails, the cached fields stay
                                        // untouched, so the plugin remains disconnected even
                                        // though sign-in itself succeeded.
                                        onExecutionError(com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), currentPlayerTask.getException(),listener);
                                    }
                                });
                    } else {
                        if(listener != null){
                            listener.onResult(com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), "", null);
                        }
                    }
                } else {
                    onExecutionError(com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(),listener);
                }
            });
        } else {
            // When already connected, login answers synchronously from the cached fields, with the
            // message "success", and shows no sign-in UI. With a null listener this branch does
            // nothing at all.
            if (listener != null) {
                ToyLog.d("googleGame isConnected : " + isConnected());
                Bundle output = new Bundle();
                output.putString(KEY_PERSON_NAME, getName());
                output.putString(KEY_ID, getGcId());

                listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "success", output);
            }
        }
    }

    @Deprecated
    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Always reports CODE_NOT_SUPPORT with a localized message and changes no state, so the
        // cached player id and isConnected are unaffected.
        if (listener != null)
            listener.onResult(CODE_NOT_SUPPORT, localizedContext.getString(R.string.npres_not_supported_since_gpg_v2), null);
    }

    @Deprecated
    public void disconnect(NPAuthListener npAuthListener) {
        // Same behaviour as logout: a not-supported result and no change to the cached player.
        if (npAuthListener != null)
            npAuthListener.onResult(CODE_NOT_SUPPORT, localizedContext.getString(R.string.npres_not_supported_since_gpg_v2), null);
    }

    /**
     * Since being connected means the cached id is non-blank, this returns that id whenever it is
     * set, and "" when it is null or blank. For example, before any sign-in it returns "".
     */
    public String getGcId() {
        if (isConnected()) {
            return gcidOnTask;
        } else {
            return "";
        }

    }

    /**
     * Returns the cached name only while an id is cached, so before sign-in it returns "" even if
     * a name field were set.
     */
    public String getName() {
        if (isConnected()) {
            return nameOnTask;
        } else {
            return "";
        }
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        // The checks run in a fixed order, so an app with no app id reports CODE_NOT_SUPPORT even
        // when it is also not connected.
        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityWeakReference.get())) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GET_USERINFO_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        PlayersClient playersClient = PlayGames.getPlayersClient(activityWeakReference.get());
        // The listener is scoped to the activity, so the Tasks API removes it when that activity
        // stops. If the load is still pending at that point, this listener never runs.
        playersClient.getCurrentPlayer().addOnCompleteListener(activityWeakReference.get(), playerTask -> {
            if (!playerTask.isSuccessful()) {
                onExecutionError(com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), playerTask.getException(),listener);
            } else {
                Player player = playerTask.getResult();
                Bundle output = new Bundle();
                // The id and name come from the cached fields, not from the player just loaded.
                // Only the icon URI is taken from the new result, and it becomes "" when absent.
                output.putString(KEY_ID, NXStringUtil.isNullOrBlank(getGcId()) ? "" : getGcId());
                output.putString(KEY_PERSON_NAME, getName());
                output.putString(KEY_PICTURE_URL, player.getIconImageUri() == null ? "" : player.getIconImageUri().toString());

                if (listener != null)
                    listener.onResult(SUCCESS, "", output);

                ToyLog.d("getUserInfo : " + output.getString(KEY_ID));
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean isForce, NPAuthFriendsListener listener) {
        // Always reports not supported and ignores isForce; the boolean false and a null list are
        // passed to the friends listener.
        if (listener != null)
            listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, false, null);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        // The token is a fixed literal, not something fetched from the service. This method skips
        // the configuration and connection checks, always reports SUCCESS, and calls the listener
        // without a null test.
        Bundle output = new Bundle();
        output.putString(KEY_SNS_NAME, SERVICE_NAME);
        output.putString(KEY_ACCESSTOKEN, "GoogleGame_Token");

        listener.onResult(SUCCESS, "", output);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // This is the listener form of isConnected: SUCCESS when connected, GOOGLE_NOT_CONNECTED
        // otherwise, and nothing when the listener is null.
        if (listener != null) {
            if (isConnected()) {
                listener.onResult(SUCCESS, "", null);
            } else {
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
        }
    }

    @Override
    public boolean isConnected() {
        // Connected means the cached player id is neither null nor blank. For example, null, ""
        // and "  " all give false.
        return !NXStringUtil.isNullOrBlank(gcidOnTask);
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public int getProviderCode() {
        // Returns the value of NXToyLoginType.LoginTypeGameCenter as this plugin's provider code.
        return NXToyLoginType.LoginTypeGameCenter.getValue();
    }

    public void unlockAchievement(Activity activityForResult, String mReqAchievementID) {
        ToyLog.d("achievementID : " + mReqAchievementID);

        // This method has no listener. It returns silently when the app id is blank, the plugin is
        // not connected, or the activity is not running, and the outcome of the unlock is never
        // observed.
        if (!hasGplusAppID() || !isConnected())
            return;

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            return;
        }

        AchievementsClient achievementsClient = PlayGames.getAchievementsClient(activityForResult);
        // The client is handed the request and this method returns; success or failure reaches no
        // caller.
        achievementsClient.unlock(mReqAchievementID);
    }

    public void unlockAchievementImmediate(Activity activityForResult, String mReqAchievementID, NPAuthListener listener) {
        ToyLog.d("achievementID : " + mReqAchievementID);

        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        // In the immediate variants, each failed precondition reports its own result:
        // CODE_NOT_SUPPORT, then GOOGLE_NOT_CONNECTED, then an operation-specific failure code
        // with the invalid-activity message.
        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        AchievementsClient achievementsClient = PlayGames.getAchievementsClient(activityForResult);
        // Completion is bound to the activity. A successful task reports SUCCESS, and a failed one
        // reports the same operation-specific code used for a stopped activity, through
        // onExecutionError.
        achievementsClient.unlockImmediate(mReqAchievementID).addOnCompleteListener(activityForResult, task -> {
            if (task.isSuccessful()) {
                if (listener != null)
                    listener.onResult(SUCCESS, "", null);
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), listener);
            }
        });
    }

    public void incrementAchievement(Activity activityForResult, String mReqAchievementID, int numStep) {
        ToyLog.d("achievementID : " + mReqAchievementID);

        // Like unlockAchievement, this gives no feedback: each precondition failure returns
        // silently, and numStep is passed to the client unchanged.
        if (!hasGplusAppID() || !isConnected())
            return;

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            return;
        }

        AchievementsClient achievementsClient = PlayGames.getAchievementsClient(activityForResult);
        // The increment is handed to the client without observing its Task, so its result reaches
        // no caller.
        achievementsClient.increment(mReqAchievementID, numStep);
    }

    public void incrementAchievementImmediate(Activity activityForResult, String mReqAchievementID, int numStep, NPAuthListener listener) {
        ToyLog.d("achievementID : " + mReqAchievementID);

        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        AchievementsClient achievementsClient = PlayGames.getAchievementsClient(activityForResult);
        // This follows the same reporting pattern as unlockAchievementImmediate, with failures
        // reported as GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.
        achievementsClient.incrementImmediate(mReqAchievementID, numStep).addOnCompleteListener(activityForResult, task -> {
            if (task.isSuccessful()) {
                if (listener != null)
                    listener.onResult(SUCCESS, "", null);
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), listener);
            }
        });
    }

    public void setStepsAchievement(Activity activityForResult, String mReqAchievementID, int numStep){
        ToyLog.d("achievementID : " + mReqAchievementID);

        // Silent on every precondition failure, and numStep goes to setSteps unchanged, with no
        // result reported.
        if (!hasGplusAppID() || !isConnected())
            return;

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            return;
        }

        AchievementsClient achievementsClient = PlayGames.getAchievementsClient(activityForResult);
        achievementsClient.setSteps(mReqAchievementID, numStep);
    }

    public void setStepsAchievementImmediate(Activity activityForResult, String mReqAchievementID, int numStep, NPAuthListener listener){
        ToyLog.d("achievementID : " + mReqAchievementID);

        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        AchievementsClient achievementsClient = PlayGames.getAchievementsClient(activityForResult);
        // A success reports SUCCESS. A failure, like a stopped activity, reports
        // GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.
        achievementsClient.setStepsImmediate(mReqAchievementID, numStep).addOnCompleteListener(activityForResult, task -> {
            if (task.isSuccessful()) {
                if (listener != null)
                    listener.onResult(SUCCESS, "", null);
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), listener);
            }
        });
    }

    /**
     * This is the container that loadAchievementData hands to NXJsonUtil.toJsonString; it is an
     * inner class, not a static one, unlike the score wrapper below.
     */
    public class NPGPlusAchievementResult {
        public List<NPGoogleGameAchievement> achievements;
    }

    public void loadAchievementData(Activity activityForResult, boolean forceReload, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        AchievementsClient achievementsClient = PlayGames.getAchievementsClient(activityForResult);
        // When forceReload is true, the client is asked to bypass its local cache and fetch from
        // the server; false allows cached data.
        achievementsClient.load(forceReload).addOnCompleteListener(activityForResult, task -> {
            if (task.isSuccessful()) {
                // The annotated result may hold null. That case is handled below by sending an
                // empty list rather than an error.
                AchievementBuffer achievementBuffer = task.getResult().get();

                NPGPlusAchievementResult result = new NPGPlusAchievementResult();
                List<NPGoogleGameAchievement> achList = new ArrayList<>();

                if (achievementBuffer != null) {
                    // Every achievement gets its id, name, type and state copied. Only incremental
                    // ones also get current and total steps; other types keep whatever defaults
                    // NPGoogleGameAchievement has.
                    for (Achievement achievement : achievementBuffer) {
                        NPGoogleGameAchievement resultAchievement = new NPGoogleGameAchievement();
                        resultAchievement.achievementID = achievement.getAchievementId();
                        resultAchievement.name = achievement.getName();
                        resultAchievement.type = achievement.getType();
                        resultAchievement.state = achievement.getState();

                        if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                            resultAchievement.currentSteps = achievement.getCurrentSteps();
                            resultAchievement.totalSteps = achievement.getTotalSteps();
                        }

                        achList.add(resultAchievement);
                    }

                    // release to free up system resource
                    achievementBuffer.close();
                }

                // With a null or empty buffer, the list is empty, so the caller still receives
                // SUCCESS with a JSON object holding no achievements.
                result.achievements = achList;

                // return the json result
                String achResultJson = NXJsonUtil.toJsonString(result);
                ToyLog.d("achResultJson : " + achResultJson);

                Bundle output = new Bundle();
                // The list reaches the caller only as a JSON string under KEY_ACH_LIST, not as
                // objects.
                output.putString(KEY_ACH_LIST, achResultJson);

                if (listener != null)
                    listener.onResult(SUCCESS, "", output);
            } else {
                ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
                // A failed load reports GOOGLE_GAME_LOAD_ACHEIVE_FAIL with the exception's
                // message, if it has one.
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), task.getException(), listener);
            }
        });
    }

    public void showAchievement(Activity activityForResult, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ACHIEVEMENT_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        // The achievements screen intent is fetched first. If that task fails, the
        // remote-exception code is reported and no result callback is registered.
        PlayGames.getAchievementsClient(activityForResult).getAchievementsIntent().addOnCompleteListener(activityForResult, task -> {
            if (!task.isSuccessful()) {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
            } else {
                Intent intent = task.getResult();

                // The callback is registered before startActivityForResult, so it is already in
                // place when the screen's result comes back under REQUEST_ACHIEVEMENTS.
                onActivityResultManager.registerActivityResultCallback(REQUEST_ACHIEVEMENTS, (requestCode, resultCode, data) -> {
                    // For example, the standard Activity result codes RESULT_OK (-1) and
                    // RESULT_CANCELED (0) are both below 10001, so closing the screen either way
                    // reports SUCCESS. A result of 10006 instead goes through
                    // resultOnActivityResultCallback and reports GOOGLE_GAME_NETWORK_FAILURE.
                    if (resultCode < CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
                        if (listener != null)
                            listener.onResult(SUCCESS, "", null);
                    } else{
                        if(resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED){
                            logout(activityForResult, null);
                        }

                        if (listener != null) {
                            NXToyResult toyResult = resultOnActivityResultCallback(resultCode);
                            listener.onResult(toyResult.errorCode, toyResult.errorDetail, null);
                        }
                    }
                });

                activityForResult.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
            }
        });
    }

    public void submitScore(Activity activityForResult, String mReqLeaderBoardID, long score) {
        ToyLog.d("leaderBoardID " + mReqLeaderBoardID + " " + score);

        // A fire-and-forget score submission: it returns silently on any failed precondition, and
        // the submission result is not observed.
        if (!hasGplusAppID() || !isConnected())
            return;

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            return;
        }

        PlayGames.getLeaderboardsClient(activityForResult).submitScore(mReqLeaderBoardID, score);
    }

    public void submitScoreImmediate(Activity activityForResult, String mReqLeaderBoardID, long score, NPAuthListener listener) {
        ToyLog.d("leaderBoardID : " + mReqLeaderBoardID + " " + score);

        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        LeaderboardsClient leaderboardsClient = PlayGames.getLeaderboardsClient(activityForResult);
        // A completed submission reports SUCCESS. A failed one reports
        // GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL through onExecutionError, the same code used
        // when the activity is not running.
        leaderboardsClient.submitScoreImmediate(mReqLeaderBoardID, score).addOnCompleteListener(activityForResult, task -> {
            if (task.isSuccessful()) {
                if (listener != null)
                    listener.onResult(SUCCESS, "", null);
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), task.getException(), listener);
            }
        });
    }

    public void showLeaderBoard(Activity activityForResult, String mReqLeaderBoardID, NPAuthListener listener) {
        ToyLog.d("leaderBoardID : " + mReqLeaderBoardID);

        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        // The else pairs with the inner id test, so with a non-null listener a blank id picks
        // SHOW_ALL_LEADERBOARD_FAIL and any other id picks SHOW_LEADERBOARD_FAIL.
        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            if (listener != null)
                if (!NXStringUtil.isNullOrBlank(mReqLeaderBoardID))
                    listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
                else
                    listener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        // Unlike showAchievement, this registers the result callback before the screen intent is
        // requested. The same mapping applies: codes below 10001 are SUCCESS, and higher codes are
        // translated.
        onActivityResultManager.registerActivityResultCallback(REQUEST_LEADERBOARD, (requestCode, resultCode, data) -> {
            if (resultCode < CODE_GOOGLEGAME_RECONNECT_REQUIRED) {
                if (listener != null)
                    listener.onResult(SUCCESS, "", null);
            } else{
                if(resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED){
                    logout(activityForResult, null);
                }

                if (listener != null) {
                    NXToyResult toyResult = resultOnActivityResultCallback(resultCode);
                    listener.onResult(toyResult.errorCode, toyResult.errorDetail, null);
                }
            }
        });


        // A null or blank id opens the list of all leaderboards instead of one board;
        // showAllLeaderBoard relies on this by passing "".
        if (!NXStringUtil.isNullOrBlank(mReqLeaderBoardID)) {
            PlayGames.getLeaderboardsClient(activityForResult)
                    .getLeaderboardIntent(mReqLeaderBoardID)
                    .addOnCompleteListener(activityForResult, task -> {
                        if (task.isSuccessful()) {
                            Intent intent = task.getResult();
                            activityForResult.startActivityForResult(intent, REQUEST_LEADERBOARD);
                        } else {
                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                        }
                    });
        } else {
            PlayGames.getLeaderboardsClient(activityForResult)
                    .getAllLeaderboardsIntent()
                    .addOnCompleteListener(activityForResult, task -> {
                        if (task.isSuccessful()) {
                            Intent intent = task.getResult();
                            activityForResult.startActivityForResult(intent, REQUEST_LEADERBOARD);
                        } else {
                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), listener);
                        }
                    });
        }
    }

    public void showAllLeaderBoard(Activity activityForResult, NPAuthListener listener) {
        // Delegates with an empty id, so its failure for a stopped activity is
        // GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL.
        showLeaderBoard(activityForResult, "", listener);
    }

    public void loadCurrentPlayerLeaderboardScore(Activity activityForResult, String mReqLeaderBoardID, int span, int leaderboardCollection, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityForResult)) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        LeaderboardsClient leaderboardsClient = PlayGames.getLeaderboardsClient(activityForResult);
        // span and leaderboardCollection are passed unchanged as the client's time-span and
        // collection arguments, with no range check here.
        leaderboardsClient.loadCurrentPlayerLeaderboardScore(mReqLeaderBoardID, span, leaderboardCollection)
                .addOnCompleteListener(activityForResult, task -> {
                    if (task.isSuccessful()) {
                        NPGPlusLeaderboardScoreResult resultScore = new NPGPlusLeaderboardScoreResult();
                        // The annotated result can hold null, for instance when there is no score
                        // to return. That path still reports success, as handled below.
                        LeaderboardScore score = task.getResult().get();

                        if (score != null) {
                            ToyLog.d("current score : " + score);

                            NPGoogleGameLeaderboardScore playerScore = new NPGoogleGameLeaderboardScore();
                            playerScore.displayRank = score.getDisplayRank();
                            playerScore.displayScore = score.getDisplayScore();
                            playerScore.rank = score.getRank();
                            playerScore.rawScore = score.getRawScore();
                            playerScore.scoreHolderDisplayName = score.getScoreHolderDisplayName();
                            playerScore.scoreTag = score.getScoreTag();
                            playerScore.timestampMillis = score.getTimestampMillis();

                            // Image URLs are filled only when both the score holder and the URI
                            // are non-null; otherwise those fields keep their defaults.
                            Player scoreHolder = score.getScoreHolder();
                            if (scoreHolder != null) {
                                if (scoreHolder.getHiResImageUri() != null) {
                                    playerScore.scoreHolderHiResImageUrl = scoreHolder.getHiResImageUri().toString();
                                }

                                if (scoreHolder.getIconImageUri() != null) {
                                    playerScore.scoreHolderIconImageUrl = scoreHolder.getIconImageUri().toString();
                                }
                            }

                            resultScore.score = playerScore;

                            String scoreResultJson = NXJsonUtil.toJsonString(resultScore);
                            ToyLog.d("scoreResultJson : " + scoreResultJson);

                            Bundle output = new Bundle();
                            // The score reaches the caller only as JSON under KEY_PLAYER_SCORE,
                            // wrapped in NPGPlusLeaderboardScoreResult.
                            output.putString(KEY_PLAYER_SCORE, scoreResultJson);

                            if (listener != null)
                                listener.onResult(SUCCESS, "", output);
                        } else {
                            ToyLog.d("current score null");

                            Bundle output = new Bundle();
                            // A missing score still reports SUCCESS, with an empty string under
                            // KEY_PLAYER_SCORE, so callers must treat "" as no score rather than
                            // as bad JSON.
                            output.putString(KEY_PLAYER_SCORE, "");

                            if (listener != null)
                                listener.onResult(SUCCESS, "", output);
                        }
                    } else {
                        ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
                        // A failed load is reported with
                        // GOOGLE_GAME_FRIENDS_RESOLUTION_REQUIRED_EXCEPTION and the exception's
                        // message.
                        onExecutionError(NXToyErrorCode.GOOGLE_GAME_FRIENDS_RESOLUTION_REQUIRED_EXCEPTION.getCode(), task.getException(), listener);
                    }
                });
    }

    /**
     * A static wrapper holding a single score, serialized by loadCurrentPlayerLeaderboardScore.
     */
    public static class NPGPlusLeaderboardScoreResult {
        public NPGoogleGameLeaderboardScore score;
    }

    public void getPlayerStats(boolean forceReload, NPAuthListener listener) {
        if (!hasGplusAppID()) {
            if (listener != null)
                listener.onResult(CODE_NOT_SUPPORT, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            return;
        }

        if (!isConnected()) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            return;
        }

        // There is no activity parameter here: the weakly held activity serves both the running
        // check and the activity-scoped completion listener.
        if (NXActivityUtil.isNotRunningActivity(activityWeakReference.get())) {
            if (listener != null)
                listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            return;
        }

        PlayerStatsClient playerStatsClient = PlayGames.getPlayerStatsClient(activityWeakReference.get());
        playerStatsClient.loadPlayerStats(forceReload).addOnCompleteListener(activityWeakReference.get(), task -> {
            if (task.isSuccessful()) {
                // A null result is reported as GOOGLE_PLAYER_STATS_NULL with a message, unlike a
                // missing leaderboard score, which counts as success.
                PlayerStats playerStats = task.getResult().get();

                if (playerStats != null) {
                    ToyLog.d("player stats is not null");

                    NPGooglePlayerStats statsResult = new NPGooglePlayerStats();
                    statsResult.averageSessionLength = playerStats.getAverageSessionLength();
                    statsResult.daysSinceLastPlayed = playerStats.getDaysSinceLastPlayed();
                    statsResult.numberOfPurchases = playerStats.getNumberOfPurchases();
                    statsResult.numberOfSessions = playerStats.getNumberOfSessions();
                    statsResult.sessionPercentile = playerStats.getSessionPercentile();
                    statsResult.spendPercentile = playerStats.getSpendPercentile();

                    // Six numeric fields are copied and sent as JSON under KEY_PLAYER_STATS.
                    String playerStatsResultJson = NXJsonUtil.toJsonString(statsResult);
                    ToyLog.d("playerStatsResultJson : " + playerStatsResultJson);

                    Bundle output = new Bundle();
                    output.putString(KEY_PLAYER_STATS, playerStatsResultJson);

                    if (listener != null)
                        listener.onResult(SUCCESS, "", output);
                } else {
                    ToyLog.d("player stats is null");

                    if (listener != null)
                        listener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_NULL.getCode(), STR_GOOGLEGAME_PLAYER_STATS_NULL, null);
                }
            } else {
                // A failed load uses GOOGLE_PLAYER_STATS_FAIL, the same code used when the
                // activity is not running.
                onExecutionError(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), task.getException(), listener);
            }
        });
    }

    private void onExecutionError(int errorCode, Exception e, NPAuthListener listener) {
        String errorMessage = "";
        // The message stays empty when the exception or its message is null, and in that case
        // nothing is logged. For example, an exception with a null message leads to
        // listener.onResult(errorCode, "", null) with no log line.
        if (e != null && e.getMessage() != null) {
            errorMessage = e.getMessage();
            ToyLog.e("on Execution Error : " + errorMessage + ", stackTrace : " + Arrays.toString(e.getStackTrace()));
        }

        // A null listener means the error is only logged; no result reaches any caller.
        if (listener != null) {
            listener.onResult(errorCode, errorMessage, null);
        }
    }

    // Maps a Games activity result code to a toy error code and message.
    private NXToyResult resultOnActivityResultCallback(int errorCodeOnActivityResult){
        String errorMessage;
        int errorCode;

        // For example, 10003 maps to GOOGLE_GAME_LICENSE_FAILED with the license message, while
        // 10005 has no case and lands in default.
        switch (errorCodeOnActivityResult){
            case CODE_GOOGLEGAME_NETWORK_FAILURE:
                errorCode = com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_NETWORK_FAILURE.getCode();
                errorMessage = "the server request resulted in a network error.";
                break;
            case CODE_GOOGLEGAME_RECONNECT_REQUIRED:
                errorCode = com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_RECONNECT_REQUIRED.getCode();
                errorMessage = "The GoogleSignInClient is in an inconsistent state and must reconnect to the service to resolve the issue.";
                break;
            case CODE_GOOGLEGAME_LICENSE_FAILED:
                errorCode = com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_LICENSE_FAILED.getCode();
                errorMessage = "the game is not licensed to the user.";
                break;
            case CODE_GOOGLEGAME_SIGN_IN_FAILED:
                errorCode = com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode();
                errorMessage = "The attempt to sign in to the Games service failed.";
                break;
            case CODE_GOOGLEGAME_APP_MISCONFIGURED:
                errorCode = com.callalin.core.requestpostman.constants.NXToyErrorCode.GOOGLE_GAME_APP_MISCONFIGURED.getCode();
                errorMessage = "the game is not properly configured to access the Games service.";
                break;
            default:
                // Any unmatched code becomes CODE_UNKNOWN_ERROR, and the original value is
                // appended to the message; for 10005 the detail reads "unknown error. google error
                // code:10005".
                errorCode = CODE_UNKNOWN_ERROR;
                errorMessage = "unknown error. google error code:" + errorCodeOnActivityResult;
        }

        // The result is returned to the caller, which copies errorCode and errorDetail into the
        // listener call with a null bundle.
        NXToyResult toyResult = new NXToyResult();
        toyResult.errorCode = errorCode;
        toyResult.errorDetail = errorMessage;

        return toyResult;
    }

}
