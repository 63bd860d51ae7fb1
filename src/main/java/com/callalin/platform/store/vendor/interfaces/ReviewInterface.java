package com.callalin.platform.store.vendor.interfaces;

import android.app.Activity;

/**
 * @title ReviewInterface
 * @brief 인앱 리뷰 인터페이스
 */
public interface ReviewInterface {
    /**
     * @title requestStoreReview
     * @brief 인앱 리뷰 요청
     *
     * @param activity 리뷰 요청 액티비티
     *
     * @return void
     */
    void requestStoreReview(final Activity activity);
}
