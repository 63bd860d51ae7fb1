/*
 * Builds and holds the login provider plugins for the process, and picks an OTP provider for the
 * current authentication environment. initialize records the application context and schedules
 * InitializationTask on the UI thread. The task probes the class loader for each optional
 * third-party SDK and creates that plugin only when its SDK class is present, then creates the
 * built-in plugins unconditionally. Each plugin goes into providerMap under its own provider code
 * for getProvider, and a few are also kept in fields for their typed getters. Until the task has
 * run, the getters return null and lookups find nothing.
 */
package com.callalin.platform.ui.auth.provider;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.service.NXPService;
import com.callalin.platform.ui.auth.provider.apple.NXPAppleSignIn;
import com.callalin.platform.ui.auth.provider.arena.NUIArena;
import com.callalin.platform.ui.auth.provider.beanfun.NUIBeanfun;
import com.callalin.platform.ui.auth.provider.facebook.NPFacebook;
import com.callalin.platform.ui.auth.provider.google.NPGoogleGame;
import com.callalin.platform.ui.auth.provider.google.NPGoogleSignIn;
import com.callalin.platform.ui.auth.provider.guest.NXPGuest;
import com.callalin.platform.ui.auth.provider.jp.NXPNexonJapan;
import com.callalin.platform.ui.auth.provider.kakao.NXPKakao;
import com.callalin.platform.ui.auth.provider.kr.NPNexonCom;
import com.callalin.platform.ui.auth.provider.line.NUILineLogin;
import com.callalin.platform.ui.auth.provider.naver.NUINaver;
import com.callalin.platform.ui.auth.provider.naver.NXPNaverChannel;
import com.callalin.platform.ui.auth.provider.nexonplay.NUINexonPlay;
import com.callalin.platform.ui.auth.provider.playnow.NXPPlayNow;
import com.callalin.platform.ui.auth.provider.x.NPTwitter;
import com.callalin.platform.ui.security.otp.NXPArena2FAProvider;
import com.callalin.platform.ui.security.otp.NXPGoogleAuthenticatorOtpProvider;
import com.callalin.platform.ui.security.otp.NXPNexonPlayOtpProvider;
import com.callalin.platform.ui.security.otp.OtpProvider;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthPlugin;

public class NXPProviderManager {
    private NPNexonCom krpcNexonAccountProvider;
    private NPFacebook facebookProvider;
    private NPTwitter twitterProvider;
    private NPGoogleGame googleGameProvider;
    private NXPKakao kakaoProvider;
    private Context applicationContext;
    /**
     * Keyed by each plugin's getProviderCode; a later plugin with the same code replaces an
     * earlier one.
     */
    private final SparseArray<NPAuthPlugin> providerMap = new SparseArray<>();

    private static class Singleton {
        private static final NXPProviderManager instance = new NXPProviderManager();
    }

    public static NXPProviderManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Must run before getDecoratedAuthPlugin, which passes applicationContext on. runOnUiThread
     * runs the task at once when called on the UI thread; from any other thread it runs after this
     * method returns.
     */
    public void initialize(Activity activity) {
        applicationContext = activity.getApplicationContext();
        activity.runOnUiThread(new InitializationTask(activity));
    }

    public NPNexonCom getKrpcNexonAccountProvider() {
        return krpcNexonAccountProvider;
    }

    public NPFacebook getFacebookProvider() {
        return facebookProvider;
    }

    public NPTwitter getTwitterProvider() {
        return twitterProvider;
    }

    public NPGoogleGame getGoogleGameProvider() {
        return googleGameProvider;
    }

    public NXPKakao getKakaoProvider() {
        return kakaoProvider;
    }

    /**
     * Holds only Facebook and Twitter, in that order, and only those whose SDK was found; the list
     * is empty when neither was.
     */
    public List<NPAuthPlugin> getAllSNSList() {
        List<NPAuthPlugin> list = new ArrayList<>();
        if (facebookProvider != null) {
            list.add(facebookProvider);
        }
        if (twitterProvider != null) {
            list.add(twitterProvider);
        }
        return list;
    }

    /**
     * Returns null for a code with no registered plugin, including any call made before
     * initialization has run.
     */
    public NPAuthPlugin getProvider(int providerType) {
        return providerMap.get(providerType);
    }

    public NPAuthPlugin getDecoratedAuthPlugin(NPAuthPlugin providerAuthenticationDelegateInstance) {
        // TPA and KRPC share one OTP provider type, while JPPC and ARENA each get their own. Any
        // other environment gets the plugin back undecorated, with no OTP step on sign-in. Each
        // call builds a new wrapper and a new OTP provider.
        switch (NXPService.INSTANCE.getAuthenticationEnvironment()) {
            case TPA:
            case KRPC:
                return new NXPDecoratedAuthPlugin(applicationContext, providerAuthenticationDelegateInstance, new NXPNexonPlayOtpProvider());
            case JPPC:
                return new NXPDecoratedAuthPlugin(applicationContext, providerAuthenticationDelegateInstance, new NXPGoogleAuthenticatorOtpProvider());
            case ARENA:
                return new NXPDecoratedAuthPlugin(applicationContext, providerAuthenticationDelegateInstance, new NXPArena2FAProvider());
            default:
                return providerAuthenticationDelegateInstance;
        }
    }

    public OtpProvider getOtpProvider() {
        switch (NXPService.INSTANCE.getAuthenticationEnvironment()) {
            case TPA:
            case KRPC:
                return new NXPNexonPlayOtpProvider();
            case JPPC:
                return new NXPGoogleAuthenticatorOtpProvider();
            case ARENA:
                return new NXPArena2FAProvider();
            // Unlike getDecoratedAuthPlugin, an unlisted environment still gets an OTP provider,
            // of the same type as TPA and KRPC.
            default:
                return new NXPNexonPlayOtpProvider();
        }
    }

    private class InitializationTask implements Runnable {
        /**
         * Held only until run finishes, then cleared.
         */
        private Activity activity;

        public InitializationTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Class.forName with initialize false checks that the class can be loaded without
            // running its static initializers. A missing SDK throws ClassNotFoundException, which
            // skips only that provider.
            ClassLoader mLodaer = activity.getApplicationContext().getClassLoader();
            try {
                Class.forName("com.facebook.FacebookSdk", false, mLodaer);
                facebookProvider = new NPFacebook(activity);
                providerMap.put(facebookProvider.getProviderCode(), facebookProvider);
            } catch (Exception e) {
                ToyLog.d("Facebook sdk not found :" + e);
            }

            try {
                Class.forName("twitter4j.Twitter", false, mLodaer);
                twitterProvider = new NPTwitter(activity);
                providerMap.put(twitterProvider.getProviderCode(), twitterProvider);
            } catch (Exception e) {
                ToyLog.d("Twitter sdk not found :" + e);
            }

            try {
                Class.forName("com.google.android.gms.games.PlayGamesSdk", false, mLodaer);
                googleGameProvider = new NPGoogleGame(activity);
                providerMap.put(googleGameProvider.getProviderCode(), googleGameProvider);
            } catch (Exception e) {
                ToyLog.d("PlayGamesSdk not found :" + e);
            }

            try {
                Class.forName("com.google.android.gms.auth.api.Auth", false, mLodaer);
                NPAuthPlugin googleProvider = new NPGoogleSignIn(activity);
                providerMap.put(googleProvider.getProviderCode(), googleProvider);
            } catch (Exception e) {
                ToyLog.d("com.google.android.gms.auth.api.Auth class not found :" + e);
            }

            try {
                Class.forName("com.navercorp.nid.NidOAuth", false, mLodaer);
                NUINaver naverProvider = new NUINaver(activity);
                // The channel plugin is built around the Naver plugin instance, and each goes into
                // the map under its own code.
                NPAuthPlugin naverChannelProvider = new NXPNaverChannel(activity, naverProvider);
                providerMap.put(naverProvider.getProviderCode(), naverProvider);
                providerMap.put(naverChannelProvider.getProviderCode(), naverChannelProvider);
            } catch (Exception e) {
                ToyLog.d("Naver sdk not found :" + e);
            }

            try {
                Class.forName("com.kakaogame.KGSession", false, mLodaer);
                kakaoProvider = new NXPKakao(activity);
                providerMap.put(kakaoProvider.getProviderCode(), kakaoProvider);
            } catch (Exception e) {
                ToyLog.d("Kakao sdk not found :" + e);
            }

            // These plugins have no SDK probe and are created on every run.
            krpcNexonAccountProvider = new NPNexonCom(activity);
            providerMap.put(krpcNexonAccountProvider.getProviderCode(), krpcNexonAccountProvider);

            NPAuthPlugin nxpArenaProvider = new NUIArena(activity);
            providerMap.put(nxpArenaProvider.getProviderCode(), nxpArenaProvider);

            NPAuthPlugin nxpAppleSignIn = new NXPAppleSignIn(activity);
            providerMap.put(nxpAppleSignIn.getProviderCode(), nxpAppleSignIn);

            NPAuthPlugin nxpNexonJapan = new NXPNexonJapan(activity);
            providerMap.put(nxpNexonJapan.getProviderCode(), nxpNexonJapan);

            NPAuthPlugin nxpGuest = new NXPGuest(activity);
            providerMap.put(nxpGuest.getProviderCode(), nxpGuest);

            NPAuthPlugin nxpPlayNow = new NXPPlayNow(activity);
            providerMap.put(nxpPlayNow.getProviderCode(), nxpPlayNow);

            NPAuthPlugin nxpBeanfun = new NUIBeanfun(activity);
            providerMap.put(nxpBeanfun.getProviderCode(), nxpBeanfun);

            NPAuthPlugin line = new NUILineLogin(activity);
            providerMap.put(line.getProviderCode(), line);
            NPAuthPlugin nexonPlay = new NUINexonPlay(activity);
            providerMap.put(nexonPlay.getProviderCode(), nexonPlay);
            // Drops the activity reference so the task does not keep the activity alive after
            // initialization.
            activity = null;
        }
    }
}
