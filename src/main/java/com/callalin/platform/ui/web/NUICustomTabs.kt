/*
 * Opens a URL in a browser's Custom Tab and reports the outcome through an optional NXPError
 * callback. showCustomTab adds an https prefix when the URL has no http or https one. It then asks
 * getCustomTabBrowserPackage for a target package and either launches the tab for a result through
 * NPActivityResultManager or shows a localized alert and reports a not-supported error. Package
 * selection walks the activities that can view the URL and keeps only those passing both
 * isFullBrowser and isSupportedCustomTab. The object holds no mutable fields.
 */
package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

object NUICustomTabs {
    private const val SCHEME_HTTP = "http"
    private const val SCHEME_HTTPS = "https"
    private const val REQUEST_CODE_PLCC_BROWSER = 50425

    /**
     * On the launch path the callback fires with a default NXPError when a result for
     * REQUEST_CODE_PLCC_BROWSER arrives. On the fallback path it fires at once with the
     * not-supported code and the same message the alert shows.
     */
    fun showCustomTab(activity: Activity, url: String, callback: ((NXPError) -> Unit)?) {
        var urlForCustomTab = url
        if (!urlForCustomTab.startsWith("${SCHEME_HTTP}://") && !urlForCustomTab.startsWith("${SCHEME_HTTPS}://")) {
            urlForCustomTab = "$SCHEME_HTTPS://$url"
        }

        // The normalized URL is used for resolution, so only handlers for its http or https scheme
        // are considered.
        val packageName = getCustomTabBrowserPackage(activity, urlForCustomTab)
        if (!packageName.isNullOrEmpty()) {
            val builder = CustomTabsIntent.Builder()
            val customTabsIntent = builder.build()
            // Pinning the package opens the tab in the chosen browser instead of letting the
            // system pick a handler.
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.intent.data = Uri.parse(urlForCustomTab)

            // The callback is registered before the activity starts so it is in place when the
            // result comes back; the result code and data are ignored.
            NPActivityResultManager.getInstance()
                .registerActivityResultCallback(
                    REQUEST_CODE_PLCC_BROWSER
                ) { _, _, _ ->
                    callback?.invoke(NXPError())
                }
            activity.startActivityForResult(customTabsIntent.intent, REQUEST_CODE_PLCC_BROWSER)
        } else {
            // Both strings come from the same localized context, so the alert text and the error
            // passed to the callback match.
            val errorContext = NUILocaleManager.localizedContext(activity.applicationContext)
            val errorMessage =
                errorContext.getString(R.string.npres_url_call_settings_browser_not_found)

            val alertDialog = NUIAlertDialog(activity)
            alertDialog.setMessage(errorMessage)
            alertDialog.setPositiveButtonText(
                errorContext.getString(com.callalin.platform.ui.R.string.confirm))
            alertDialog.create()
            alertDialog.show()

            callback?.invoke(
                NXPError(
                    NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code,
                    errorMessage
                )
            )
        }
    }

    // Prefers the default browser when it supports Custom Tabs, otherwise the last supporting one found
    internal fun getCustomTabBrowserPackage(context: Context, url: String): String? {
        val pm: PackageManager = context.packageManager
        val defaultViewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // When no default is set this may resolve to the system chooser, whose package matches no
        // browser, so the loop falls back to another candidate.
        val defaultViewHandlerInfo =
            pm.resolveActivity(defaultViewIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
        }

        // MATCH_ALL lists every handler rather than only defaults, and GET_RESOLVED_FILTER fills
        // ResolveInfo.filter, which isFullBrowser reads.
        val resolvedActivityList = pm.queryIntentActivities(
            defaultViewIntent, PackageManager.GET_RESOLVED_FILTER
                    or PackageManager.MATCH_ALL
        )

        var packageNameToUse: String? = null
        for (info in resolvedActivityList) {
            if (!isFullBrowser(info)) {
                continue
            }

            val packageName = info.activityInfo.packageName
            if (!isSupportedCustomTab(pm, packageName)) {
                continue
            }

            // Example: with qualifying packages [A, B] and default B, B is returned when reached;
            // with a default that is not a qualifying browser, the loop ends and B is returned.
            if (packageName == defaultViewHandlerPackageName) {
                return defaultViewHandlerPackageName
            }

            packageNameToUse = packageName
        }

        // Null when no handler passes both checks, which sends showCustomTab to the alert branch.
        return packageNameToUse
    }

    // A full browser handles both http and https for any host
    private fun isFullBrowser(resolveInfo: ResolveInfo):
            Boolean {
        val hasActionViewFilter =
            resolveInfo.filter.hasAction(Intent.ACTION_VIEW)
        val hasBrowserCategoryFilter =
            resolveInfo.filter.hasCategory(Intent.CATEGORY_BROWSABLE)
        val hasDataSchemeFilter = resolveInfo.filter.schemesIterator() != null
        val hasAnyDataAuthority: Boolean =
            resolveInfo.filter.authoritiesIterator() != null
        // A filter that names any authority is limited to specific hosts and is rejected, and a
        // filter with no schemes is rejected too.
        if (hasActionViewFilter && hasBrowserCategoryFilter && hasDataSchemeFilter && !hasAnyDataAuthority) {
            var handlesHttp = false
            var handlesHttps = false

            val schemesIterator: Iterator<String> =
                resolveInfo.filter.schemesIterator()
            while (schemesIterator.hasNext()) {
                val scheme: String? = schemesIterator.next()
                // The flags build up across iterations because the schemes can come in any order;
                // for [https, http], true is returned on the second element.
                handlesHttp = handlesHttp or (SCHEME_HTTP == scheme)
                handlesHttps = handlesHttps or (SCHEME_HTTPS == scheme)
                if (handlesHttp && handlesHttps) {
                    return true
                }
            }
        }
        return false
    }

    private fun isSupportedCustomTab(pm: PackageManager, packageName: String): Boolean {
        val serviceIntent = Intent()
        // Custom Tabs support is judged by whether the package exposes a service for this action;
        // if none resolves, the result is false.
        serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
        serviceIntent.setPackage(packageName)
        val resolveInfo = pm.resolveService(serviceIntent, 0)
        return resolveInfo != null
    }
}
