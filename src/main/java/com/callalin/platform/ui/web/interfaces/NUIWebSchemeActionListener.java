/*
 * Handler contract that the web view calls with a registered scheme and the URL's data.
 */
package com.callalin.platform.ui.web.interfaces;

/**
 * Runs when the web view is sent to a URL starting with the registered scheme; schemeData is the
 * URL's query, after its first '?'.
 */
public interface NUIWebSchemeActionListener {
    void actionPerformed(String scheme, String schemeData);
}
