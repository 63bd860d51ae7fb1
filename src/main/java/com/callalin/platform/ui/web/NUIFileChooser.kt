/*
 * Serves a web file input by letting the user pick content or capture a photo or video after
 * runtime permissions are granted. show requests camera permission, plus storage write permission
 * on Android 9 and lower. Once every permission is granted, it builds a chooser around
 * ACTION_GET_CONTENT, adds capture intents based on acceptType and pre-creates a MediaStore image
 * entry for the camera. It then registers a result callback before starting the chooser under
 * REQUEST_FILECHOOSER_EX. That callback decides whether the pre-created entry is kept and passes a
 * URI string or null to NUIFileChooserListener. photoContext is set in show and read by
 * deletePhotoEntry.
 */
package com.callalin.platform.ui.web

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXToastUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.interfaces.NUIFileChooserListener
import java.util.Date
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

internal object NUIFileChooser {
    private const val REQUEST_FILECHOOSER_EX = 10011
    /**
     * Holds an application context, not the activity; until show first sets it, deletePhotoEntry
     * returns without deleting.
     */
    private var photoContext: Context? = null

    /**
     * When the activity is finishing, the grant results are empty or any permission is denied, the
     * chooser is never launched and onReceiveResult(null) is called instead; the listener may be
     * null on every path.
     */
    fun show(
        activity: Activity,
        requestPermissionTitle: String?,
        acceptType: String?,
        fileChooserListener: NUIFileChooserListener?
    ) {
        val permissionInfo = NUIRequestPermissionInfo()
        permissionInfo.title = requestPermissionTitle
        permissionInfo.addPermission(
            Manifest.permission.CAMERA,
            NUILocaleManager.localizedContext(activity.applicationContext)
                .getString(R.string.npres_runtime_permission_group_camera_description_2)
        )
        // On Android 10 and later only the camera permission is requested.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionInfo.addPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                NUILocaleManager.localizedContext(activity.applicationContext)
                    .getString(R.string.npres_runtime_permission_group_read_storage_description_2)
            )
        }

        NUIRuntimePermission.requestPermissionsInternal(
            activity,
            permissionInfo,
            NUIPermissionRequestCodes.REQUEST_PERMISSIONS_FILE_CHOOSER.code
        ) { _, _, grantResults ->
            if (activity.isFinishing) {
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            // Empty grant results get the same null result as a cancel, with no toast.
            if (grantResults.isEmpty()) {
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            if (!NUIRuntimePermission.isGrantsAllPermission(grantResults)) {
                val context = activity as Context
                var permissionAfterDenyMessage = NUILocaleManager.localizedContext(context)
                    .getString(R.string.npres_runtime_permission_short_message_after_deny)
                // When isHpePlatform is true, the denial toast shows the not-supported message
                // instead of the permission message.
                if (NXPGooglePlayGamesUtil.isHpePlatform(context)) {
                    permissionAfterDenyMessage = NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_common_not_supported_env)
                }
                NXToastUtil.show(context, permissionAfterDenyMessage)
                fileChooserListener?.onReceiveResult(null)
                return@requestPermissionsInternal
            }

            ToyLog.dd("FileChooser acceptType: $acceptType")

            val type = if (acceptType.isNullOrEmpty()) "*/*" else acceptType

            val intentList = ArrayList<Intent>()
            var cameraPhotoPath: String? = null

            if (type.contains("*/*") || type.contains("image")) {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                    // The entry exists before the user chooses anything. If insert fails,
                    // cameraPhotoPath stays null and no camera intent is offered.
                    val photoFile = createPhotoFile(activity.applicationContext)
                    if (photoFile != null) {
                        cameraPhotoPath = photoFile.toString()
                        // The camera writes the full image into this entry, and the callback falls
                        // back to cameraPhotoPath when the result carries no data Uri.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile)
                        intentList.add(takePictureIntent)
                    }
                }
            }

            if (type.contains("*/*") || type.contains("video")) {
                val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                if (takeVideoIntent.resolveActivity(activity.packageManager) != null) {
                    intentList.add(takeVideoIntent)
                }
            }

            // The capture intents become EXTRA_INITIAL_INTENTS, shown alongside the content
            // pickers in the chooser.
            val arrayOfIntents = intentList.toTypedArray<Intent>()

            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.type = type
            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOfIntents)

            // This is set before the callback is registered so deletePhotoEntry can reach a
            // content resolver when the result arrives.
            photoContext = activity.applicationContext
            registerActivityResultCallback(
                cameraPhotoPath,
                fileChooserListener
            )

            activity.startActivityForResult(chooserIntent, REQUEST_FILECHOOSER_EX)
        }
    }

    // Creates an empty MediaStore image entry for the camera app to write into
    private fun createPhotoFile(context: Context): Uri? {
        val resolver = context.contentResolver

        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "photo_${Date().time}.jpg")
        }

        // A null return from insert makes show leave out the camera intent.
        return resolver.insert(collection, contentValues)
    }

    // Removes the pre-created image entry when no photo was written into it
    private fun deletePhotoEntry(photoPath: String?) {
        val context = photoContext ?: return
        // The path is the Uri string produced in show from createPhotoFile's result, parsed back
        // for deletion.
        if (photoPath != null) context.contentResolver.delete(Uri.parse(photoPath), null, null)
    }

    private fun registerActivityResultCallback(
        cameraPhotoPath: String?,
        fileChooserListener: NUIFileChooserListener?
    ) {
        NPActivityResultManager.getInstance()
            .registerActivityResultCallback(REQUEST_FILECHOOSER_EX) { _, resultCode, data ->
                if (resultCode != Activity.RESULT_OK ||
                    (data?.data != null && data.dataString != cameraPhotoPath)
                ) {
                    deletePhotoEntry(cameraPhotoPath)
                }
                // Cleanup runs before this check, so the entry is handled the same way even when
                // there is no listener.
                if (fileChooserListener == null) {
                    return@registerActivityResultCallback
                }

                if (resultCode != Activity.RESULT_OK) {
                    fileChooserListener.onReceiveResult(null)
                } else {
                    val uriPath = if (data?.data == null) cameraPhotoPath else data.dataString
                    fileChooserListener.onReceiveResult(uriPath)
                }
            }
    }
}
