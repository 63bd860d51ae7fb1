/*
 * Declares the open modes. The declaration order fixes each constant's ordinal.
 */
package kr.co.callalin.npaccount.urlcallsettings;

/**
 * How a placement's link opens: in the SDK's web view, in the browser, in a custom tab without the
 * SDK's sign-in, or not known to this SDK.
 */
public enum NXPUrlCallSettingsType {
    TYPE_WEB_VIEW,
    TYPE_BROWSER,
    TYPE_BYPASS_AUTH_WEB_VIEW,
    UNKNOWN
}
