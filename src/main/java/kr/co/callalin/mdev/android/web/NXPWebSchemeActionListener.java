/*
 * Single-method callback through which scheme URLs reach the app, split into the scheme and its
 * query.
 */
package kr.co.callalin.mdev.android.web;

/**
 * Runs when a web dialog is sent to a URL starting with the registered scheme; schemeData is the
 * URL's query, after its first '?'.
 */
public interface NXPWebSchemeActionListener {
    void actionPerformed(String scheme, String schemeData);
}
