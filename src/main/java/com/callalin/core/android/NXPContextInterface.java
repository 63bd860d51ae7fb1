package com.callalin.core.android;

import android.content.Context;

import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * 애플리케이션 콘텍스트와 베이스 콘텍스트를 제공한다.
 */
@ExcludeFromDocs
public interface NXPContextInterface {
    /**
     * Returns null until the application has been registered.
     */
    @Nullable
    Context getApplicationContext();

    /**
     * 베이스 콘텍스트를 반환한다.
     */
    @Nullable
    Context getBaseContext();
}
