/*
 * Mirrors the WebViewClient callbacks that take String URLs, including the older onReceivedError
 * form with an int code, so a client can pass each event through unchanged.
 */
package kr.co.callalin.toy.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a banner web view, handed on from its WebViewClient.
 */
public interface NXPWebViewClientInterface {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
