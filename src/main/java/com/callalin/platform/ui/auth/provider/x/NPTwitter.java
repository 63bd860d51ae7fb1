/*
 * Connects Twitter sign-in through twitter4j to the plugin's auth callbacks. The constructor reads
 * the consumer key, consumer secret and callback URL from the app's manifest meta-data. Access
 * token, secret, request token pair and user id are persisted through the base class's
 * getPref()/getEditor(). The in-memory `enabled` flag and the `twitter4j` client are rebuilt from
 * the stored tokens by initInstance(), which nearly every public method calls first. login()
 * either reuses the stored tokens or shows NPTwitterAuthDialog, then trades the stored request
 * token and verifier for an access token. Network work runs on new threads, so most listener
 * results arrive off the main thread; refreshAccessToken is the exception and posts to the main
 * handler.
 */
package com.callalin.platform.ui.auth.provider.x;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;

import twitter4j.PagableResponseList;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Serves both the NPAuthPlugin listener API (login, logout, getUserInfo, getFriends,
 * getAccessToken, isConnect) and the provider API. signIn and refreshAccessToken are built on top
 * of login, initInstance and the stored tokens.
 */
public class NPTwitter extends NPAuthPlugin implements NXPSignIn, NXPOAuth
{
    /**
     * Returned by getServiceName() and placed under KEY_SNS_NAME by getAccessToken(Context,
     * NPAuthListener).
     */
    public static final String SERVICE_NAME = "twitter";
    
    /**
     * Set once by the constructor, which throws when the meta-data lookup fails or
     * NXStringUtil.isNull reports any of the three as null.
     */
    private String consumerKey = null;
    private String consumerSecret = null;
    private String callbackURL = null;
    
    /**
     * Preference keys for the temporary request-token pair. The dismiss handler in login reads
     * them back to build the RequestToken that is exchanged with the verifier.
     */
    private static final String TWITTER_REQUEST_TOKEN = "twitterRequestToken";
    private static final String TWITTER_REQUEST_SECRET_TOKEN = "twitterRequestSecretToken";
    
    /**
     * Preference keys for the access-token pair that initInstance reads. clearTwitterToken writes
     * "" rather than removing the entry, and initInstance's isNullOrEmpty check treats "" the same
     * as absent.
     */
    private static final String TWITTER_TOKEN = "twitterToken";
    private static final String TWITTER_SECRET_TOKEN = "twitterSecretToken";
    
    /**
     * The user id is stored as a decimal string, and getFriends turns it back into a long with
     * Long.parseLong.
     */
    private static final String TWITTER_ID = "twitterId";
    /**
     * The most recent dialog created by login. Its dismiss listener reads errorCode, errorDetail
     * and bundle back from this field.
     */
    private NPTwitterAuthDialog authDialog = null;
    
    /**
     * Becomes true only inside initInstance once a token-configured client is built, and becomes
     * false only in clearTwitterToken.
     */
    private boolean enabled = false;
    /**
     * Replaced by initInstance with a client that carries the access token, and by login and
     * logout with one that carries only the consumer credentials. Callers must not hold on to an
     * earlier instance.
     */
    private Twitter twitter4j = new TwitterFactory().getInstance();
    
    /**
     * 다음 페이지 조회를 위한 Offset 값.
     *
     * @see #getFriendLimitCount()
     */
    private long nextPageOffset = -1;
    
    /**
     * Throws a plain Exception when the package lookup fails or any credential is missing. A
     * constructed instance therefore always has its consumer credentials set on twitter4j.
     */
    public NPTwitter(Context context) throws Exception
    {
        super(context);
        
        try
        {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            
            consumerKey = ai.metaData.getString("TwitterConsumerKey");
            consumerSecret = ai.metaData.getString("TwitterConsumerSecret");
            callbackURL = ai.metaData.getString("TwitterCallbackURL");
            
            String stringLog = "NPTwitter(), twConsumerKey:" + consumerKey + ", callbackURL:" + callbackURL;
            ToyLog.it(NXToyIntegrationTestCode.ActivateTwitter, stringLog);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            ToyLog.d("failed twitter. exception:" + e.toString());
            throw new Exception("consumerKey, consumerSecret, callbackURL CHECK!");
        }
        
        // Checked after the try block because Bundle.getString returns null for an absent key
        // instead of throwing.
        if (NXStringUtil.isNull(consumerKey) || NXStringUtil.isNull(consumerSecret) || NXStringUtil.isNull(callbackURL))
        {
            throw new Exception("consumerKey, consumerSecret, callbackURL CHECK!");
        }
        
        try
        {
            twitter4j.setOAuthConsumer(consumerKey, consumerSecret);
        }
        catch (IllegalStateException ex)
        {
            // consumer already set on this instance; use a fresh one
            twitter4j = new TwitterFactory().getInstance();
            twitter4j.setOAuthConsumer(consumerKey, consumerSecret);
        }
        catch (Exception e)
        {
            throw e;
        }
      
    }

	/**
	 * Runs the normal meta-data setup, then writes all five values into preferences, overwriting
	 * what was stored. enabled stays false until a later call to initInstance.
	 */
	public NPTwitter(Context context, String twitterToken, String twitterSecretToken, String twitterRequestToken, String twitterRequestSecretToken, String twitterId) throws Exception
	{
		this(context);

        setTwitterId(twitterId);
        setTwitterToken(twitterToken);
        setTwitterSecretToken(twitterSecretToken);
        setTwitterRequestToken(twitterRequestToken);
        setTwitterRequestSecretToken(twitterRequestSecretToken);
    }
    
    public String getCallbackURL()
    {
        return callbackURL; 
    }
    
    /**
     * Returns whichever client is current; login, logout and initInstance may swap it afterwards.
     */
    public Twitter getTwitterInstance()
    {
        return twitter4j;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    /**
     * Idempotent: once enabled it returns true without touching the client. Otherwise it needs a
     * non-empty stored token and secret, builds a fresh client configured with consumer and access
     * credentials, and sets enabled. It returns false, leaving enabled false, when either token is
     * empty or construction throws.
     */
    public boolean initInstance()
    {
        if(isEnabled())
            return true;
        
        String access_token = getTwitterToken();
        String secret_token = getTwitterSecretToken();
        
        ToyLog.d("Initialize Twitter.");
        
        // For example, after logout both tokens are "", so this returns false and every caller
        // reports "not enabled" or "not connected".
        if (NXStringUtil.isNullOrEmpty(access_token) || NXStringUtil.isNullOrEmpty(secret_token))
        {
            return false;
        }
        
        try
        {
            ConfigurationBuilder confbuilder = new ConfigurationBuilder();
            confbuilder.setOAuthConsumerKey(consumerKey);
            confbuilder.setOAuthConsumerSecret(consumerSecret);
            confbuilder.setOAuthAccessToken(getAccessToken());
            confbuilder.setOAuthAccessTokenSecret(getAccessTokenSecret());
            // Requests the email address so that getEmail's verifyCredentials call can return it.
            confbuilder.setIncludeEmailEnabled(true);
                
            Configuration conf = confbuilder.build();
            twitter4j = new TwitterFactory(conf).getInstance();
            
            enabled = true;
        }
        catch (Exception e)
        {
            ToyLog.e("Exception when init twitter." + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Blanks only the access pair; the stored id and the request tokens stay in preferences.
     */
    private void clearTwitterToken()
    {
        enabled = false;
        
        setTwitterToken("");
        setTwitterSecretToken("");
    }
    
    /**
     * Calls initInstance first so that tokens stored by an earlier login are picked up. On success
     * it reports code 0 with the posted text; the result comes from the worker thread.
     */
    public void sendPost(final String msg, final NPAuthListener listener)
    {
        initInstance();

        if(isEnabled())
        {
            // twitter4j calls are blocking, so post from a worker thread
            new Thread(new Runnable() {
                
                @Override
                public void run() {                
                    try
                    {
                        Status status = twitter4j.updateStatus(msg);
                        
                        // A null Status is reported as TWITTER_POST_FAILED, the same code used for
                        // a thrown TwitterException.
                        if(status == null)
                        {
                            if(listener != null)
                                listener.onResult(NXToyErrorCode.TWITTER_POST_FAILED.getCode(), "return status is null", null);
                            
                            return;
                        }
                        
                        if(listener != null)
                            listener.onResult(0, status.getText(), null);
                    }
                    catch (TwitterException e)
                    {
                        
                        e.printStackTrace();
                        if(listener != null)
                            listener.onResult(NXToyErrorCode.TWITTER_POST_FAILED.getCode(), "updateStatus failed " + e.toString(), null);
                    }
                
            }}).start();
        }
        else
        {
            if(listener != null)
                listener.onResult(NXToyErrorCode.TWITTER_NOT_ENABLED.getCode(), "twitter not enabled", null);
        }

    }
    
    private String getAccessToken()
    {
        return getTwitterToken();
    }
    
    private String getAccessTokenSecret()
    {
        return getTwitterSecretToken();
    }

    /**
     * Returns the persisted id, or null when none was ever stored, because the preference default
     * is null.
     */
    public String getID()
    {
        return getTwitterId();        
    }

    /**
     * Has two paths. With usable stored tokens it only confirms them through getUserInfo.
     * Otherwise it clears the tokens and runs the dialog-based OAuth flow.
     */
    @Override
    public void login(final Activity activity, final NPAuthListener listener)
    {
        
        initInstance();
        
        // Checked before both paths, so neither the token-reuse path nor the dialog is reached
        // without an activity.
        if(activity == null)
        {
            if(listener != null)
                listener.onResult(NXToyErrorCode.TWITTER_AUTH_FAIL.getCode(), "wrong activity", null);
            
            return;
        }
        
        // getUserInfo already calls logout on its own failure. An error code forwarded here
        // therefore leaves the stored tokens cleared.
        if(isEnabled())
        { 
            getUserInfo(activity, new NPAuthListener()
            {
                @Override
                public void onResult(int errorCode, String errorDetail, Bundle bundle)
                {
                    if (errorCode != 0)
                    {
                        if(listener != null)
                            listener.onResult(errorCode, errorDetail, null);
                        
                        return;
                    }
                    else
                    {
                        // Runs on getUserInfo's worker thread, so the blocking getEmail call below
                        // stays off the caller's thread.
                        String access_token = getAccessToken();
                        String secret_token = getAccessTokenSecret();
                        
                        Bundle resultBundle = new Bundle();
                        resultBundle.putString("KEY_ID", getID());
                        resultBundle.putString("KEY_ACCESSTOKEN", access_token);
                        resultBundle.putString("KEY_SECRETTOKEN", secret_token);

                        resultBundle.putString("KEY_EMAIL", getEmail());
                        if(listener != null)
                            listener.onResult(0, "", resultBundle);
                    }
                }
            });
            return;
        }
        
        // Clearing first means a cancelled or failed dialog leaves enabled false and no stale
        // access token behind.
        clearTwitterToken();  
        
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setGZIPEnabled(false);
        
        // A client with only the consumer credentials set, which getOAuthAccessToken uses in the
        // dismiss handler below.
        twitter4j = new TwitterFactory().getInstance();
        twitter4j.setOAuthConsumer(consumerKey, consumerSecret);
        
        // On a success code it builds the result from whatever is in preferences at that moment;
        // any other code is passed straight through.
        authDialog = new NPTwitterAuthDialog(activity, NPTwitter.this, new NPAuthListener()
        {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle)
            {
                if(errorCode == NXToyErrorCode.SUCCESS.getCode())
                {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putString("KEY_ID", getID());
                    resultBundle.putString("KEY_ACCESSTOKEN", getAccessToken());
                    resultBundle.putString("KEY_SECRETTOKEN", getAccessTokenSecret());
                    
                    resultBundle.putString("KEY_EMAIL", getEmail());
                    
                    listener.onResult(0, "", resultBundle);
                }
                else
                {
                    listener.onResult(errorCode, errorDetail, bundle);
                }
            }
        });
        
        // On SUCCESS the dialog's bundle must hold "oauthVerifier". The token exchange then runs
        // on a new thread, and any other result is forwarded from the dialog's fields.
        authDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                ToyLog.d("Twitter login onDismiss().");

                if (authDialog.errorCode == NXToyErrorCode.SUCCESS.getCode())
                {
                    final String verifier = authDialog.bundle.getString("oauthVerifier");

                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Precondition: both request-token values must already be stored
                                // in preferences by the time the dialog is dismissed.
                                String requestToken = getTwitterRequestToken();
                                String requestSecretToken = getTwitterRequestSecretToken();
                                RequestToken rToken = new RequestToken(requestToken, requestSecretToken);

                                // A blocking network call that exchanges the request token and
                                // verifier for the user's access token.
                                AccessToken accessToken = twitter4j.getOAuthAccessToken(rToken, verifier);

                                if (accessToken == null)
                                {
                                    ToyLog.d("Twitter login result. accessToken null");
                                    return;
                                }
                                else
                                {
                                    ToyLog.v("Twitter login result accessToken received");
                                }

                                // The tokens must be persisted before initInstance runs, because
                                // it reads them from preferences. enabled was cleared at the start
                                // of login, so initInstance rebuilds twitter4j from these values
                                // and enables it.
                                setTwitterToken(accessToken.getToken());
                                setTwitterSecretToken(accessToken.getTokenSecret());

                                twitter4j.setOAuthAccessToken(accessToken);
                                initInstance();

                                // The numeric user id is stored as text, e.g. 12345L becomes
                                // "12345", which getFriends later parses back.
                                setTwitterId("" + accessToken.getUserId());

                                ToyLog.v("Twitter login result. twitId " + getID());

                                Bundle resultBundle = new Bundle();
                                resultBundle.putString("KEY_ID", getID());
                                resultBundle.putString("KEY_ACCESSTOKEN", getAccessToken());
                                resultBundle.putString("KEY_SECRETTOKEN", getAccessTokenSecret());

                                // Works only because initInstance has just set enabled; otherwise
                                // getEmail would return "".
                                resultBundle.putString("KEY_EMAIL", getEmail());

                                listener.onResult(0, "Login Success", resultBundle);
                            }
                            catch (TwitterException e)
                            {
                                e.printStackTrace();
                                
                                // A TwitterException during the exchange is reported as
                                // TWITTER_TOKEN_SETUP_FAIL with the exception text.
                                listener.onResult(NXToyErrorCode.TWITTER_TOKEN_SETUP_FAIL.getCode(), e.toString(), null);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                    }).start();
                }
                else
                {
                    // Any non-success dialog result is forwarded unchanged with the dialog's own
                    // code, detail and bundle.
                    listener.onResult(authDialog.errorCode, authDialog.errorDetail, authDialog.bundle);
                }
            }
        });

        authDialog.show();
        
    }
    
    /**
     * Makes a blocking verifyCredentials request on the calling thread. It returns "" when the
     * plugin is not enabled, when the user is null, or when any exception is thrown.
     */
    private String getEmail()
    {
        if(!isEnabled())
            return "";
        
        try
        {
            User user = twitter4j.verifyCredentials();
            if(user == null)
                return "";
            else
                return user.getEmail();
        }
        catch (TwitterException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            ToyLog.e("Exception when get email from twitter." + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Reports success synchronously, then resets the client to consumer-only so the next login
     * starts a fresh OAuth flow. The stored id and request tokens are left in place.
     */
    @Override
    public void logout(Context context, NPAuthListener listener)
    {
        clearTwitterToken();
        
        if(listener != null)
            listener.onResult(0, "", null);

        twitter4j = new TwitterFactory().getInstance();
        twitter4j.setOAuthConsumer(consumerKey, consumerSecret);
    }
    
    /**
     * On success the bundle holds the stored id and access token, empty name and picture fields,
     * KEY_GENDER 3 and the email. The secret token is not included.
     */
    @Override
    public void getUserInfo(final Context context, final NPAuthListener listener)
    {
        initInstance();

        if(isEnabled())
        {
            new Thread(new Runnable() {
                
                @Override
                public void run() {                
                    try
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_ID", getID());
                        bundle.putString("KEY_PERSON_NAME", "");
                        bundle.putString("KEY_PICTURE_URL", "");
                        bundle.putInt("KEY_GENDER", 3);                
                        bundle.putString("KEY_ACCESSTOKEN", getAccessToken());
                        
                        bundle.putString("KEY_EMAIL", getEmail());
                        
                        if(listener != null)
                            listener.onResult(0, "", bundle);
                    }
                    catch(IllegalStateException e)
                    {
                        // On any failure it logs out with a null listener, which clears the stored
                        // tokens, before reporting TWITTER_SHOW_USER_FAILED.
                        e.printStackTrace();
                        logout(context, null);
                        if(listener != null)
                            listener.onResult(NXToyErrorCode.TWITTER_SHOW_USER_FAILED.getCode(), e.toString(), null);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        logout(context, null);
                        if(listener != null)
                            listener.onResult(NXToyErrorCode.TWITTER_SHOW_USER_FAILED.getCode(), e.toString(), null);
                    }
                
            }}).start();
            
        }
        else
        {
            // When no usable stored tokens exist, the error code reported is
            // TWITTER_GET_REQUEST_TOKEN_FAIL.
            if(listener != null)
                listener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(), "Get AccessToken failed. Twitter is not connected.", null);
            
            return;
        }
    }
    
    /**
     * Pages through the followed accounts using nextPageOffset, which is shared across calls. A
     * first call (isMore false) restarts the paging, and each later isMore call continues from the
     * cursor saved by the previous page.
     */
    @Override
    public void getFriends(final Context context, final boolean isMore, final NPAuthFriendsListener listener)
    {
        // Uses initInstance's return value directly, so a stored-token login is picked up here
        // without calling login first.
        if (!initInstance())
        {
            if (listener != null)
            {
                listener.onResult(NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode(),
                                  "Get AccessToken failed. Twitter is not connected.", false, null);
            }
            return;
        }
        
        // 다음 페이지 호출이 아닌 경우, 맨 처음 offset 값을 지정.
        if (!isMore)
        {
            nextPageOffset = -1;
        }
        
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    int itemCount = getFriendLimitCount();
                    
                    // A null or non-numeric stored id makes Long.parseLong throw
                    // NumberFormatException, which is caught below and reported as
                    // TWITTER_GET_FRIENDS_FAIL.
                    PagableResponseList<User> friendsPagableResponseList =
                        twitter4j.getFriendsList(Long.parseLong(getID()), nextPageOffset, itemCount);
                    
                    ArrayList<NPAuthUser> friends = new ArrayList<NPAuthUser>();
                    
                    for (int loop = 0; loop < friendsPagableResponseList.size(); loop++)
                    {
                        User user = friendsPagableResponseList.get(loop);
                        
                        NPAuthUser friendUser = new NPAuthUser();
                        
                        friendUser.memID = "" + user.getId();
                        friendUser.name = user.getName();
                        friendUser.accountName = user.getScreenName();                            
                        friendUser.pictureURL = user.getProfileImageURL();
                        
                        friends.add(friendUser);
                    }
                    
                    // When the last page has been read the cursor returns to -1. A further isMore
                    // call then starts again from the first page.
                    if (friendsPagableResponseList.hasNext())
                    {
                        nextPageOffset = friendsPagableResponseList.getNextCursor();
                    }
                    else
                    {
                        nextPageOffset = -1;
                    }
                    
                    // hasNext tells the caller whether another isMore call will return more users.
                    listener.onResult(0, "", friendsPagableResponseList.hasNext(), friends);
                }
                catch (IllegalStateException illegalStateException)
                {
                    listener.onResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(),
                                      illegalStateException.toString(), false, null);
                }
                catch (TwitterException twitterException)
                {
                    listener.onResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(),
                                      twitterException.toString(), false, null);
                }
                catch (NumberFormatException numberFormatException)
                {
                    listener.onResult(NXToyErrorCode.TWITTER_GET_FRIENDS_FAIL.getCode(),
                                      numberFormatException.toString(), false, null);
                }
            }
        }).start();
    }
    
    /**
     * Synchronous and makes no network call. It returns the stored access pair plus the service
     * name once initInstance succeeds.
     */
    @Override
    public void getAccessToken(Context context, final NPAuthListener listener)
    {
        if (!initInstance())
        {
            if (listener != null)
            {
                listener.onResult(NXToyErrorCode.TWITTER_NOT_ENABLED.getCode(), "twitter not enabled", null);
            }
        }
        else
        {
            Bundle resultBundle = new Bundle();
            resultBundle.putString("KEY_SNS_NAME", SERVICE_NAME); 
            resultBundle.putString("KEY_ACCESSTOKEN", getAccessToken());
            resultBundle.putString("KEY_SECRETTOKEN", getAccessTokenSecret());
            if (listener != null)
            {
                listener.onResult(0, "twitter get token success", resultBundle);
            }
        }
    }
    
    /**
     * The listener must not be null and is called synchronously; the first branch only skips the
     * log line that initInstance writes.
     */
    @Override
    public void isConnect(Context context, NPAuthListener listener)
    {
        if(isEnabled())
        {
            listener.onResult(0, "", null);
            return;  
        }
        if (initInstance())
        {
            listener.onResult(0, "", null);
        }
        else
        {
            listener.onResult(NXToyErrorCode.TWITTER_NOT_ENABLED.getCode(), "not connected", null);
        }
    }
    
    @Override
    public boolean isConnected()
    {
        // Returns true when already enabled, or when initInstance can build a client from the
        // stored tokens.
        return isEnabled() || initInstance();
    }
    
    @Override
    public String getServiceName()
    {
        return SERVICE_NAME;
    }
    
    /**
     * Package-private accessors over the base class's preferences. Every setter commits at once,
     * so values written here are visible to the next getter on any thread.
     */
    String getTwitterRequestToken()
    {
        return getPref().getString(TWITTER_REQUEST_TOKEN, null);
    }
    
    void setTwitterRequestToken(String value)
    {
        getEditor().putString(TWITTER_REQUEST_TOKEN, value).commit();
    }
    
    String getTwitterRequestSecretToken()
    {
        return getPref().getString(TWITTER_REQUEST_SECRET_TOKEN, null);
    }
    
    void setTwitterRequestSecretToken(String value)
    {
        getEditor().putString(TWITTER_REQUEST_SECRET_TOKEN, value).commit();
    }
    
    String getTwitterId()
    {
        return getPref().getString(TWITTER_ID, null);
    }

    void setTwitterId(String value)
    {
        getEditor().putString(TWITTER_ID, value).commit();
    }
    
    String getTwitterToken()
    {
        return getPref().getString(TWITTER_TOKEN, null);
    }

    void setTwitterToken(String value)
    {
        getEditor().putString(TWITTER_TOKEN, value).commit();
    }
    
    String getTwitterSecretToken()
    {
        return getPref().getString(TWITTER_SECRET_TOKEN, null);
    }

    void setTwitterSecretToken(String value)
    {
        getEditor().putString(TWITTER_SECRET_TOKEN, value).commit();
    }

    @Override
    public int getProviderCode()
    {
        return NXToyLoginType.LoginTypeTwitter.getValue();
    }

    /**
     * Wraps login and maps its bundle to NXPProviderAuthenticationInfo. Only the access token is
     * passed on, not the secret. A missing token defaults to "" so that toCharArray has a value to
     * work on.
     */
    @Override
    public void signIn(final Activity activity, final NXPProviderAuthenticationListener listener)
    {
        login(activity, new NPAuthListener()
        {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle)
            {
                if (errorCode != NXToyErrorCode.SUCCESS.getCode())
                {
                    listener.onFailure(new NXPAuthError(errorCode, errorDetail, ""));
                    return;
                }

                String providerId = bundle.getString("KEY_ID");
                String accessToken = bundle.getString("KEY_ACCESSTOKEN", "");
                String email = bundle.getString("KEY_EMAIL");

                NXPProviderAuthenticationInfo authenticationInfo = new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeTwitter.getValue(), providerId, accessToken.toCharArray(), email);
                listener.onSuccess(authenticationInfo);
            }
        });
    }

    /**
     * Does not obtain a new token. It checks the stored one with verifyCredentials on a worker
     * thread and posts the outcome to the main handler. A TwitterException yields
     * TWITTER_INVALID_TOKEN, while other exceptions are logged and still report the stored token
     * as success.
     */
    @Override
    public void refreshAccessToken(Context context, RefreshAccessTokenCallback callback)
    {
        initInstance();
        // initInstance has just run, so this is false only when no usable stored tokens exist; the
        // failure is then reported synchronously on the caller's thread.
        if (!isEnabled())
        {
            callback.onFailure(NXToyErrorCode.TWITTER_INVALID_TOKEN.getCode(), "Invalid token", "Invalid token");
            return;
        }
        new Thread(() -> {
            try
            {
                twitter4j.verifyCredentials();
                NXActivityUtil.getMainHandler().post(() -> callback.onSuccess(getAccessToken()));
            }
            catch (TwitterException twitterException)
            {
                NXActivityUtil.getMainHandler().post(() -> callback.onFailure(NXToyErrorCode.TWITTER_INVALID_TOKEN.getCode(), "Invalid token", twitterException.toString()));
            }
            catch (Exception e)
            {
                ToyLog.e("Exception when refreshAccessToken from twitter." + e.getMessage());
                NXActivityUtil.getMainHandler().post(() -> callback.onSuccess(getAccessToken()));
            }
        }).start();
    }
}
