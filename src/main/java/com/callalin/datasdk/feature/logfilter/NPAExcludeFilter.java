/*
 * Filter returning an empty string, which the manager treats as removing the field.
 */
package com.callalin.datasdk.feature.logfilter;

public class NPAExcludeFilter implements INPAFilter {
    @Override
    public String filter(String data) {
        return "";
    }
}
