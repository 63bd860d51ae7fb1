/*
 * Contract for log field filters: maps a value string to its replacement; a null result keeps the
 * original.
 */
package com.callalin.datasdk.feature.logfilter;

public interface INPAFilter {
    String filter(String data);
}
