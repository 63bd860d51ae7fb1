/*
 * Formats strings with Locale.US so that digits and separators are not localized by the device
 * locale.
 */
package com.callalin.datasdk.util;

import java.util.Locale;

public class NPAStringUtil
{
    /**
     * Leverage String.format with Locale.US.
     */
    public static String formatWithUSLocale(String format, Object... args)
    {
        return String.format(Locale.US, format, args);
    }
}
