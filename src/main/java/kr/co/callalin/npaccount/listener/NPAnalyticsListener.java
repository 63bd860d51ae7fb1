/*
 * A single-method interface, so a lambda or method reference can be passed wherever it is
 * expected.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.platform.stat.result.NPAnalyticsResult;

/**
 * Callback for an analytics call (funnel, log, user info); receives the result object when it completes.
 */
public interface NPAnalyticsListener {
    void onResult(NPAnalyticsResult result);
}
