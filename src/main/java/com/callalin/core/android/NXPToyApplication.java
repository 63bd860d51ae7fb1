package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * Toy SDK를 사용하는 애플리케이션의 기본 Application 클래스.
 * <p>
 * attachBaseContext와 onCreate 시점을 {@link NXPApplicationManager}에 전달한다.
 */
@ExcludeFromDocs
public class NXPToyApplication extends Application {

    /**
     * 베이스 콘텍스트를 {@link NXPApplicationManager#onAttachBaseContext(Application, Context)}에 전달한다.
     * @param base Context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so the Context is attached before the manager reads the package
        // manager.
        super.attachBaseContext(base);

        // 애플리케이션 자신과 베이스 콘텍스트를 등록
        NXPApplicationManager.getInstance().onAttachBaseContext(this, base);
    }

    /**
     * 애플리케이션이 생성될 때 1회 호출된다.
     * <p>
     * 애플리케이션 생성 후 초기화를 수행한다.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // 애플리케이션 실행 후 데이터 초기화를 한다.
        NXPApplicationManager.getInstance().onCreate(this);
    }
}
