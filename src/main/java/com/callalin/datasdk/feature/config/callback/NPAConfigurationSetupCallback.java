/*
 * Hands the configuration reply to its receiver as raw JSON text, unparsed.
 */
package com.callalin.datasdk.feature.config.callback;

public interface NPAConfigurationSetupCallback {
    void setupConfigurationInfo(String jsonString);
}
