/*
 * A single callback that receives the analytics result of one log call when that call completes.
 */
package com.callalin.platform.stat;

import com.callalin.platform.stat.result.NPAnalyticsResult;

/**
 * Gets the result of one NXPNXLog call.
 */
public interface NXPAnalyticsListener {
    void onComplete(NPAnalyticsResult result);
}
