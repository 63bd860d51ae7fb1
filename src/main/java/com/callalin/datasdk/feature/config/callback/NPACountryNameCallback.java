/*
 * Hands the country name reply to its receiver as raw JSON text, unparsed.
 */
package com.callalin.datasdk.feature.config.callback;

public interface NPACountryNameCallback {
    void setupCountryNameInfo(String jsonString);
}
