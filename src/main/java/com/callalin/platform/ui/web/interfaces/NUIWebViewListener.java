/*
 * Listener contract through which owners of a NUIWebView follow each page load's start, finish and
 * failure.
 */
package com.callalin.platform.ui.web.interfaces;

import com.callalin.platform.ui.model.NUIError;

/**
 * Page loading events of a NUIWebView.
 */
public interface NUIWebViewListener {
    void onStartedLoading(String url);

    void onFinishedLoading(String url);

    void onReceivedError(String url, NUIError result);
}
