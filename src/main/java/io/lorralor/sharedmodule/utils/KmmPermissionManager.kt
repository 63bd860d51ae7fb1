/*
 * Checks runtime permissions, asks the system for any that are missing, and turns a denial into a
 * popup that lists each denied permission and offers a button to the app's settings page.
 * getPermissions starts the system request. handleDeniedPermissions is meant to run on the result:
 * it builds its text through getRationalePermissionMessage and its button action through
 * sendUserToSettingAppDetail. appName is shared state read when the message header is formatted,
 * so it should be assigned before a denial is handled.
 */
package io.lorralor.sharedmodule.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.Uri.fromParts
import android.provider.Settings
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.core.app.ActivityCompat
import io.lorralor.sharedmodule.widget.SimplePopup

object KmmPermissionManager {

    /**
     * Substituted into the header of the rationale message through String.format each time
     * getRationalePermissionMessage runs.
     */
    var appName = ""

    /**
     * Request permission check
     * @param context Context
     * @param permissions Array<out String>
     * @param requestCode request code, or the default one when null
     * @return [Boolean]
     */
    fun getPermissions(context:  Context?, permissions: Array<out String>?, requestCode: Int?): Boolean {
        // Stays true unless some permission is found not granted, so a null context, a null array
        // and an empty array all return true without any request.
        var havePermission = true
            if (context != null && permissions != null && permissions.isNotEmpty()) {
                // A null array does not pass the check above, so it is treated as
                // already granted.
                val hasPermission = permissions.map { permission ->
                    val result = ActivityCompat.checkSelfPermission(context, permission)
                    result == PackageManager.PERMISSION_GRANTED
                }

                if (hasPermission.isNotEmpty()) {
                    // The first missing permission triggers one request for the whole array,
                    // already granted entries included, then returns false at once, so
                    // requestPermissions runs at most once per call. The context must be an
                    // Activity at this point, or the cast throws ClassCastException.
                    hasPermission.forEach { permitted->
                        if (!permitted) {
                            (context as Activity).let { activity->
                                ActivityCompat.requestPermissions(activity, permissions,
                                    requestCode ?: defaultRequestCode
                                )
                            }
                            return false
                        }
                    }
                }

            } else {
                havePermission = true
            }
        return havePermission
    }

    fun getRationalePermissionMessage(context: Context, permissions: List<String>?): String {
        // ifEmpty { null } folds an empty list into the null case, so both null and empty input
        // produce an empty string rather than a header with no bullets.
        return permissions?.ifEmpty { null }?.let { permList ->
            buildString {
                append("${String.format(getString(context, "android_msg_company_need_permission"), appName)}\n\n")

                // When both storage permissions are present, READ is dropped because both map to
                // the same storage bullet, so that bullet appears only once; with just one of them
                // it also appears once.
                val resourcePermList = permList.toMutableList()
                if (permList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    permList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    resourcePermList.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
                }

                // Each recognized permission adds one bullet line, and any other permission,
                // ACCESS_FINE_LOCATION included, adds nothing. Example: [CAMERA, RECORD_AUDIO]
                // gives the header, a blank line, a camera bullet and a microphone bullet.
                resourcePermList.forEach { permission ->
                    append(
                        when (permission) {
                            Manifest.permission.ACCESS_COARSE_LOCATION -> {
                                "• ${getString(context, "common_text_location")} : ${getString(context, "common_msg_android_permission_location")}\n"
                            }
                            Manifest.permission.CAMERA -> {
                                "• ${getString(context, "common_text_camera")} : ${getString(context, "common_msg_android_permission_camera")}\n"
                            }
                            Manifest.permission.RECORD_AUDIO -> {
                                "• ${getString(context, "common_text_microphone")} : ${getString(context, "common_msg_android_permission_audio_recording")}\n"
                            }
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE -> {
                                "• ${getString(context, "common_text_nexon_storage_desc")} : ${getString(context, "common_msg_android_permission_storage")}\n"
                            }
                            Manifest.permission.BLUETOOTH_CONNECT -> {
                                "• ${getString(context, "common_text_bluetooth")} : ${getString(context, "common_msg_android_permission_bluetooth_connect")}\n"
                            }
                            else -> {
                                ""
                            }
                        }
                    )
                }
            }
        } ?: ""
    }

    /**
     * Scans results in order. On the first PERMISSION_DENIED it gathers every permission whose
     * result at the same index is not granted, shows one popup for all of them, reports false and
     * returns, so the popup appears at most once. Other result values are skipped, and an empty
     * grantResults array reports true.
     */
    fun Activity.handleDeniedPermissions(permissions: Array<String>, grantResults: IntArray, completion: ((Boolean)->Unit)?) {
        grantResults.forEach { grantResult ->
            when(grantResult) {
                PackageManager.PERMISSION_GRANTED -> { /* no-op */ }
                PackageManager.PERMISSION_DENIED -> {
                    // Indexes grantResults by each permission's position, so the two arrays must
                    // line up; a permissions array longer than grantResults would throw an index
                    // exception.
                    val deniedPermissions = permissions.filterIndexed { index, permission ->
                        grantResults[index] != PackageManager.PERMISSION_GRANTED
                    }

                    val requestPermissionMessage = getRationalePermissionMessage(this, deniedPermissions)
                    SimplePopup()
                        .setBodyText(requestPermissionMessage)
                        .setConfirmBlock {
                            this@handleDeniedPermissions.sendUserToSettingAppDetail()
                        }
                        .setConfirmButtonTextKey("common_text_go_to_set_permissions")
                        .showWithContext(this)

                    // Reported right after the popup is shown, before the user has reacted to it.
                    completion?.invoke(false)
                    return
                }
            }
        }
        completion?.invoke(true)
    }

    /**
     * Opens this app's system details page; the package URI built from packageName selects which
     * app is shown.
     */
    fun Activity.sendUserToSettingAppDetail() {
        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri = fromParts("package", packageName, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Opens the notification settings, naming the app through EXTRA_APP_PACKAGE instead of a data
     * URI.
     */
    fun Activity.sendUserToSettingNotifications() {
        val intent = Intent()
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS

        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)

        startActivity(intent)
    }

    /**
     * Used by getPermissions when requestCode is null, so result handling must compare against
     * this value in that case.
     */
    private const val defaultRequestCode = 99921
}
