package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.callalin.core.auth.inappaccount.NXPInAppAccount;
import com.callalin.core.preference.NXPToyApplicationPreferences;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * 애플리케이션의 Context를 관리하고 의존성 있는 데이터를 초기화한다.
 */
@ExcludeFromDocs
public class NXPApplicationManager implements NXPContextInterface {

    /**
     * Held weakly so this process-wide singleton does not keep the Application reachable; set only
     * by onCreate, so it is null before that call.
     */
    @Nullable
    private WeakReference<Application> weakApplication;

    /**
     * Set only when a non-null base context is passed; a later call with null keeps the earlier
     * reference.
     */
    @Nullable
    private WeakReference<Context> weakBaseContext;

    private NXPApplicationManager() {}

    /**
     * 클래스 인스턴스를 반환한다.
     * @return 클래스 인스턴스
     */
    public static NXPApplicationManager getInstance() {
        // The holder class is initialized on first call, so the instance is created lazily and
        // once, with JVM class-init locking rather than explicit synchronization.
        return Singleton.instance;
    }

    /**
     * 애플리케이션이 실행되기 시작함을 알린다.
     * @param application 애플리케이션
     */
    public void onAttachBaseContext(Application application) {
        onAttachBaseContext(application, null);
    }

    /**
     * 애플리케이션이 실행되기 시작함을 알린다.
     * @param application 애플리케이션
     * @param baseContext application의 attachBaseContext()가 반환하는 베이스 콘텍스트
     */
    public void onAttachBaseContext(Application application, Context baseContext) {
        // Runs before onCreate, so getApplication() still returns null at this point and nothing
        // here may depend on it.
        ToyLog.d("onAttachBaseContext(). baseContext: " + baseContext);

        if (baseContext != null) {
            weakBaseContext = new WeakReference<>(baseContext);
        }

        // 로그기능 초기화
        ToyLog.setupLogcatLogger(application.getPackageManager());

        // inface library가 잘 link되었는지 확인
        try {
            // A missing inface library is fatal: the failure is logged and rethrown unchecked,
            // which aborts application startup before loadClasses runs.
            checkInfaceLibrary();
        } catch (Throwable throwable) {
            ToyLog.e("Failed load inface library. " + throwable.getMessage());
            throw new RuntimeException(throwable);
        }

        // platform SDK에 구현된 클래스를 로딩하여 필요한 작업들이 정상 동작할 수 있도록 한다.
        loadClasses();
    }

    /**
     * 애플리케이션 실행 후 데이터 초기화를 한다.
     * @param application 애플리케이션
     */
    public void onCreate(Application application) {
        // Safe to call again with the same Application: the reference is only replaced when it
        // differs, but initialize and the lifecycle dispatch run every time.
        ToyLog.d("application onCreate()");

        // 애플리케이션이 다를 경우 weakApplication을 재할당한다.
        if (weakApplication == null || weakApplication.get() != application) {
            if (weakApplication != null) {
                weakApplication.clear();
            }
            weakApplication = new WeakReference<>(application);
        }

        // 애플리케이션 생성 후 초기화가 필요한 것들을 초기화한다.
        initialize(application);

        // 로그기능 활성화
        com.callalin.core_ktx.core.log.ToyLog.INSTANCE.setupLogcatLogger(application.getPackageManager());

        // Application의 lifecycle 관련 이벤트를 수행한다.
        NXPApplicationLifeCycleManager.getInstance().onCreateApplication(application);
    }

    /**
     * 객체가 필요로 하는 변수를 초기화 한다.
     * @param application 애플리케이션
     */
    private void initialize(Application application) {
        // Order matters: application preferences are set up before the config manager, which
        // receives this object and can read contexts through it.
        Context applicationContext = application.getApplicationContext();
        NXPToyApplicationPreferences.getInstance().initialize(applicationContext);
        NXPApplicationConfigManager.getInstance().initialize(this);
        NXToyCommonPreferenceController.getInstance().initialize(applicationContext);
        NXToySessionManager.getInstance().initialize(applicationContext);
        NXPInAppAccount.INSTANCE.initialize(applicationContext);
    }

    /**
     * 객체가 필요로 하는 클래스를 로딩한다.
     */
    private void loadClasses() {
        // 클래스를 미리 로딩하여 static 초기화가 수행되도록 한다. 없는 클래스는 로그만 남기고 넘어간다.
        List<String> useCaseDisplayLoadingList = Arrays.asList(
                "com.callalin.platform.test_support.NXPTestHelper",
                "com.callalin.platform.ui.GameScaleSDKInitializer",
                "kr.co.callalin.npaccount.stats.NPNXLogForMTK",
                "com.callalin.platform.stat.NXPNXLog",
                "com.callalin.platform.ui.analytics.eventkeys.NUIEventKeys",
                NXPActivityLifecycleCallbackManager.class.getName(),
                NXPProcessLifecycleCallbackManager.class.getName(),
                "kr.co.callalin.npaccount.security.NPNgsFactory",
                "com.callalin.platform.ui.store.NUIStoreOutOfAppPurchasesProcessor",
                "com.callalin.platform.ui.obd.NUIObd",
                "com.callalin.platform.ui.board.NUIEventBuilder"
        );

        // Class.forName initializes each class, so static blocks run now; for example
        // NXPProcessLifecycleCallbackManager registers its onCreate hook here, before onCreate
        // fires it.
        for (String className : useCaseDisplayLoadingList) {
            try {
                Class.forName(className);
            } catch (Exception e) {
                // Only Exception is caught; an Error such as NoClassDefFoundError or
                // ExceptionInInitializerError still propagates out of onAttachBaseContext.
                ToyLog.d("failed loadClasses. className:" + className + ", exceptionMessage:" + e.getMessage());
            }
        }
    }


    /**
     * inface library를 참조하는데 빌드 시 문제가 없는지 확인한다.
     */
    private void checkInfaceLibrary() throws Throwable {
        // Passing false loads the class without running its static initializers, so this checks
        // linkage only.
        try {
            // inface SDK 중 하나를 로딩
            Class.forName("com.callalin.platform.inface.livestream.NXPLivestreamAndroid", false, this.getClass().getClassLoader());
        } catch (Exception e) {
            // Wrapped in a bare Throwable so the caller's catch can turn every failure into one
            // RuntimeException.
            throw new Throwable(e);
        }
    }

    /**
     * 애플리케이션을 가져온다.
     * @return 애플리케이션
     */
    @Nullable
    public Application getApplication() {
        if (weakApplication == null) {
            ToyLog.dd("weakApplication is null in getApplication()");
            return null;
        }
        return weakApplication.get();
    }

    /**
     * 애플리케이션 콘텍스트를 가져온다.
     * @return 애플리케이션 콘텍스트
     */
    @Override
    @Nullable
    public Context getApplicationContext() {
        // Returns null before onCreate or after the Application has been collected.
        Application application = getApplication();
        if (application == null) {
            ToyLog.dd("application is null in getApplicationContext()");
            return null;
        }

        Context applicationContext = application.getApplicationContext();
        if (applicationContext == null) {
            ToyLog.dd("applicationContext is null in getApplicationContext()");
        }
        return applicationContext;
    }

    /**
     * 베이스 콘텍스트를 가져온다.
     * @return 베이스 콘텍스트
     */
    @Override
    @Nullable
    public Context getBaseContext() {
        ToyLog.dd("getBaseContext()");
        if (weakBaseContext == null) {
            ToyLog.dd("baseContext is null in getBaseContext()");
            return null;
        }

        Context baseContext = weakBaseContext.get();
        if (baseContext == null) {
            ToyLog.dd("baseContext is null in getBaseContext()");
        }
        return baseContext;
    }

    /**
     * Initialization-on-demand holder for the singleton.
     */
    private static class Singleton {
        private static final NXPApplicationManager instance = new NXPApplicationManager();
    }
}
