/*
 * Requests Android runtime permissions for an Activity and reports every outcome through a
 * callback that receives the request code, the permission names and their grant results. Each of
 * the three public request entry points passes through preparePermissionsDataAndRequest. That
 * method fills in the current grant state, group name and description, then either answers at once
 * when everything is already granted or records the callback and permission data under the request
 * code. onRequestPermissionsResult or onActivityResult later uses that record to report results.
 * Only the most recent pending request code is honoured, because both result handlers compare
 * against a single shared field. Request and result events are also sent as NXLog entries.
 */
package com.callalin.platform.ui.policy.permission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.util.NXDateUtil
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal object NUIRuntimePermission {
    /**
     * Holds the request code of the latest request that got past the all-granted shortcut. Results
     * arriving with any other code are dropped by both result handlers, so starting a second
     * request before the first returns means the first request's results are never reported.
     */
    private var permissionRequestCode = 0

    /**
     * Permissions removed before the system prompt whenever isHpePlatform reports true. Removal
     * matches exact strings, so the full ACTIVITY_RECOGNITION string in this list matches only
     * that exact name.
     */
    private val NOT_SUPPORTED_GPG_PERMISSION_LIST : Array<String> = arrayOf(
        Manifest.permission.FOREGROUND_SERVICE,
        Manifest.permission.INSTALL_PACKAGES,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.USE_CREDENTIALS,
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_SETTINGS,
        Manifest.permission.REQUEST_INSTALL_PACKAGES,
        Manifest.permission.SYSTEM_ALERT_WINDOW,
        Manifest.permission.READ_CONTACTS,
        "com.google.android.gms.permission.ACTIVITY_RECOGNITION",
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.CALL_PRIVILEGED,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.MODIFY_PHONE_STATE,
        Manifest.permission.PROCESS_OUTGOING_CALLS,
        Manifest.permission.READ_SMS,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.RECEIVE_MMS,
        Manifest.permission.RECEIVE_WAP_PUSH,
        Manifest.permission.SEND_SMS,
        Manifest.permission.WRITE_APN_SETTINGS)



    /**
     * Group codes used only inside this object as keys in getPermissionGroupCode and the two
     * lookup functions below. The values must stay distinct, and none may be -1, because -1 is the
     * "no group" result.
     */
    private const val GROUP_CALENDAR : Int = 0
    private const val GROUP_CAMERA : Int = 1
    private const val GROUP_CONTACTS : Int = 2
    private const val GROUP_LOCATION : Int = 3
    private const val GROUP_MICROPHONE : Int = 4
    private const val GROUP_PHONE : Int = 5
    private const val GROUP_SENSORS : Int = 6
    private const val GROUP_SMS : Int = 7
    private const val GROUP_STORAGE : Int = 8
    private const val GROUP_NOTIFICATIONS : Int = 9
    private const val GROUP_ACTIVITY_RECOGNITION : Int = 10

    /**
     * Result callbacks keyed by request code. Entries are added only for non-null callbacks and
     * are never removed, so a later request that reuses a code with a null callback leaves the
     * earlier callback in place.
     */
    private val permissionResultCallbackArray = SparseArray<((requestCode:Int, resultPermissions: Array<String>, grantResults: IntArray) -> Unit)>()
    /**
     * Permission data keyed by request code, overwritten whenever a request with the same code
     * goes out. The result handlers read it back to build the full list of names and results that
     * the callback receives.
     */
    private val permissionsData = HashMap<Int, NUIRequestPermissionInfo>()
    /**
     * Collects request codes whose system prompt followed acceptance in the custom confirmation
     * dialog of requestPermissionsInternal.
     */
    private val internalRequestCodes = ArrayList<Int>()

    /**
     * Asks the system for the permissions directly, with no rationale check and no custom dialog.
     * The outcome arrives later through onRequestPermissionsResult, unless the shared preparation
     * step already answered because everything was granted.
     */
    fun requestPermissions(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode : Int,
        permissionResultCallback: ((requestCode:Int, resultPermissions: Array<String>, grantResults: IntArray) -> Unit)?) {
        preparePermissionsDataAndRequest(activity, permissionInfo, requestCode, permissionResultCallback) {
            // The branch below covers the case where toArrayRequestPermissions yields nothing. In
            // that case the callback still runs, with empty arrays, so the caller always hears
            // back.
            val reqPermissions = permissionInfo.toArrayRequestPermissions()
            if (reqPermissions.isNotEmpty()) {
                requestPermissions(activity, reqPermissions, requestCode)
            }
            else{
                permissionResultCallback?.invoke(requestCode, arrayOf(), intArrayOf())
            }
        }
    }

    /**
     * Builds a permission set from plain names and requests them only when
     * shouldShowRequestPermissionRationale says a prompt is worthwhile. Otherwise it reports the
     * current results at once, without any system prompt.
     */
    fun requestPermissionsWithoutExplanation(
        activity: Activity,
        permissions: Array<String>,
        requestCode : Int,
        permissionResultCallback: ((requestCode:Int, resultPermissions: Array<String>, grantResults: IntArray) -> Unit)?) {

        // No titles or descriptions are supplied here, so settingPermissionsData later fills each
        // description from the group tables.
        val permissionInfo = NUIRequestPermissionInfo()
        permissions.forEach { permission ->
            permissionInfo.addPermission(permission)
        }

        preparePermissionsDataAndRequest(activity, permissionInfo, requestCode, permissionResultCallback) {
            val reqPermissions = permissionInfo.toArrayRequestPermissions()
            if (reqPermissions.isNotEmpty()) {
                // True when at least one non-granted permission is being asked for the first time
                // or can show a rationale. Example: with CAMERA denied once and still
                // rationale-eligible, the system prompt is shown. With CAMERA denied permanently,
                // the stored results are returned instead.
                if (shouldShowRequestPermissionRationale(activity, reqPermissions)) {
                    requestPermissions(activity, reqPermissions, requestCode)
                    return@preparePermissionsDataAndRequest
                }
                //already granted or permanently denied
                permissionResultCallback?.invoke(requestCode, reqPermissions, permissionInfo.toArrayRequestPermissionResults())
            }
            else{
                permissionResultCallback?.invoke(requestCode, arrayOf(), intArrayOf())
            }
        }
    }

    /**
     * Shows the custom confirmation dialog first and asks the system only after the user agrees.
     * An empty request list makes the rationale check return false, so the callback receives the
     * current results without a dialog.
     */
    fun requestPermissionsInternal(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode : Int,
        permissionResultCallback: ((requestCode:Int, resultPermissions: Array<String>, grantResults: IntArray) -> Unit)?) {
        preparePermissionsDataAndRequest(activity, permissionInfo, requestCode, permissionResultCallback) {
            val reqPermissions = permissionInfo.toArrayRequestPermissions()
            // Runs only after the shared preparation has stored the callback and data under
            // requestCode, so the later system result can find them.
            if (shouldShowRequestPermissionRationale(activity, reqPermissions)) {
                showPermissionConfirmDialogInternal(activity, permissionInfo) { result ->
                    if(result.errorCode != NXToyErrorCode.SUCCESS.value){   //permission request is denied from dialog
                        // Disagreeing or cancelling reports the grant states read in
                        // settingPermissionsData, which means the reported results are all
                        // non-granted states here.
                        permissionResultCallback?.invoke(requestCode, reqPermissions, permissionInfo.toArrayRequestPermissionResults())
                        return@showPermissionConfirmDialogInternal
                    }

                    // The code is recorded before the system request is made, so it is already
                    // present when the result comes back.
                    internalRequestCodes.add(requestCode)
                    requestPermissions(activity, reqPermissions, requestCode)
                }

                return@preparePermissionsDataAndRequest
            }

            //already granted or permanently denied
            permissionResultCallback?.invoke(requestCode, reqPermissions, permissionInfo.toArrayRequestPermissionResults())
        }
    }

    /**
     * Sends the filtered permission list to the system. When filtering removes everything, it
     * answers right away from the data stored for requestCode, because no system result will
     * arrive.
     */
    private fun requestPermissions(
        activity: Activity,
        permissions : Array<String>,
        requestCode : Int)
    {
        // Removes permissions that the current API level or isHpePlatform setup does not request
        // at runtime. Example: on API 33, the input [CAMERA, WRITE_EXTERNAL_STORAGE] becomes
        // [CAMERA].
        val excludePermissions = excludeUnsupportedPermission(activity, permissions)
        if(excludePermissions.isNotEmpty()){
            ActivityCompat.requestPermissions(activity, excludePermissions, requestCode)
            // The original list is saved here, not the filtered one, so permissions removed by the
            // filter are still recorded as requested.
            NXToyCommonPreferenceController.getInstance().saveRequestedPermissions(permissions)
        } else {    // None of the requested permissions are supported on this device/platform
            // Reads the entries that preparePermissionsDataAndRequest stored for this code. With
            // no stored data, the callback receives empty arrays.
            val callback = permissionResultCallbackArray.get(requestCode)
            val permissionInfo = permissionsData[requestCode]
            callback?.invoke(requestCode,
                permissionInfo?.let { it.toArrayRequestPermissions() } ?: arrayOf(),
                permissionInfo?.let { it.toArrayRequestPermissionResults() } ?: intArrayOf())
        }
    }

    /**
     * Works on a mutable copy, so the caller's array is left unchanged.
     */
    private fun excludeUnsupportedPermission(activity: Activity, permissions: Array<String>): Array<String> {
        // MutableList.remove drops only the first match, which is enough as long as the input
        // holds no duplicates.
        val flags = permissions.toMutableList()

        // SD Card permissions are not managed through Runtime Permission from API level 33
        if(Build.VERSION.SDK_INT >= 33) {
            // Storage and outgoing-call permissions are dropped from API 33 on, before the
            // platform-specific list is applied.
            flags.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            flags.remove(Manifest.permission.READ_EXTERNAL_STORAGE)

            flags.remove(Manifest.permission.PROCESS_OUTGOING_CALLS)
        }

        // Exclude unsupported permissions for GPG platform
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity.applicationContext)) {
            // Every entry of NOT_SUPPORTED_GPG_PERMISSION_LIST is removed, so on that platform, a
            // request made only of listed permissions reaches the empty-list branch in
            // requestPermissions.
            for (callGpgPermission in NOT_SUPPORTED_GPG_PERMISSION_LIST) {
                flags.remove(callGpgPermission)
            }
        }

        // The copy's order follows the input, minus the removed names.
        return flags.toTypedArray()
    }


    /**
     * Must be forwarded from the Activity's own result callback. It merges the system's answers
     * into the stored NUIPermission entries and then reports the complete stored set, not just the
     * names the system returned.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode : Int, permissions: Array<out String>, grantResults: IntArray)
    {
        // Drops results for any code other than the latest pending request.
        if(requestCode != permissionRequestCode)
            return

        val callback = permissionResultCallbackArray.get(requestCode)
        val permissionInfo = permissionsData[requestCode]
        // Without stored data, the callback receives the raw arrays exactly as the system
        // delivered them.
        if(permissionInfo == null){
            ToyLog.e(Policy.REQUEST_PERMISSION, "$requestCode Permission permissionInfo Empty")
            @Suppress("UNCHECKED_CAST")
            callback?.invoke(requestCode, permissions as Array<String>, grantResults)
            return
        }

        val permissionDataMap = permissionInfo.requestPermissionsHashMap
        // An empty grantResults array leaves the grant states from settingPermissionsData
        // untouched, so the callback reports the earlier states.
        if(grantResults.isNotEmpty()){
            for ((idx, grantResult) in grantResults.withIndex()) {
                // Names the system returned but the request did not include are skipped. The
                // lookup assumes permissions is at least as long as grantResults.
                val data = permissionDataMap[permissions[idx]] ?: continue
                data.grantResult = grantResult
            }
        }

        // Logs the raw system arrays, so permissions removed by excludeUnsupportedPermission do
        // not appear in this event.
        sendPermissionResultNXLog(permissions, grantResults)

        // Filtered-out permissions keep the grantResult read by checkSelfPermission during
        // preparation, so they are reported with their pre-request state.
        callback?.invoke(requestCode, permissionInfo.toArrayRequestPermissions(), permissionInfo.toArrayRequestPermissionResults())
    }

    /**
     * Re-reads the live state of every stored permission with checkSelfPermission and reports it.
     * Unlike onRequestPermissionsResult, it needs no result arrays. It returns silently when no
     * data is stored for the code.
     */
    fun onActivityResult(activity: Activity, requestCode: Int) {
        if (requestCode != permissionRequestCode)
            return

        val callback = permissionResultCallbackArray.get(requestCode)
        val permissionInfo = permissionsData[requestCode] ?: return

        permissionInfo.requestPermissionsHashMap.values.forEach { permission ->
            permission.grantResult =
                ActivityCompat.checkSelfPermission(activity.applicationContext, permission.name)
        }

        callback?.invoke(requestCode, permissionInfo.toArrayRequestPermissions(), permissionInfo.toArrayRequestPermissionResults())
    }

    // gets the permission results, makes data,
    // if result is all granted, call callback(requestCode, permissions, grantResults), just in this function
    private fun preparePermissionsDataAndRequest(activity: Activity,
                                                 permissionInfo: NUIRequestPermissionInfo,
                                                 requestCode : Int,
                                                 permissionResultCallback:
                                                 ((requestCode: Int, resultPermissions: Array<String>, grantResultSuccess: IntArray) -> Unit)?,
                                                 actionPerformed: () -> Unit) {

        // Grant states must be refreshed before the all-granted check below, because that check
        // reads only the grantResult fields.
        settingPermissionsData(activity, permissionInfo.requestPermissionsHashMap.values)

        // check all granted permissions
        if (isGrantsAllPermission(permissionInfo.requestPermissionsHashMap.values)) {
            // The all-granted shortcut answers without storing anything, so permissionRequestCode
            // and the maps keep their previous values. An empty permission set also lands here,
            // because isGrantsAllPermission treats an empty collection as all granted.
            permissionResultCallback?.invoke(requestCode,
                permissionInfo.toArrayRequestPermissions(), permissionInfo.toArrayRequestPermissionResults())
            return
        }

        // From this point the request counts as pending, and the result handlers will accept only
        // this code.
        permissionRequestCode = requestCode
        // When the callback is null, nothing is stored, and any callback saved earlier under this
        // code stays in place.
        permissionResultCallback?.let {
            permissionResultCallbackArray.put(requestCode, permissionResultCallback)
        }

        // Stored before any request goes out, so results that arrive at once can find the data.
        permissionsData[requestCode] = permissionInfo
        sendPermissionRequestNXLog(permissionInfo)

        // actionPerformed holds the caller-specific step, such as a direct request, a rationale
        // check or a dialog. It runs only when isHpePlatform reports false.
        if (!NXPGooglePlayGamesUtil.isHpePlatform(activity.applicationContext)) {
            actionPerformed.invoke()
            return
        }

        // On the isHpePlatform path, every entry point skips its own step and requests directly.
        // No rationale check or confirmation dialog is shown.
        val reqPermissions = permissionInfo.toArrayRequestPermissions()

        // When the list is empty, nothing further happens on this path.
        if (reqPermissions.isNotEmpty()) {
            requestPermissions(activity, reqPermissions, requestCode)
        }
    }

    // firstRun or Checking Remanent Permission
    private fun settingPermissionsData(activity:Activity, permissionList:Collection<NUIPermission>)
    {
        // Fills each permission in place. The same NUIPermission objects are later read by the
        // dialog and by the result handlers.
        permissionList.forEach { permission->
            val permissionName = permission.name
            // Records PERMISSION_GRANTED or PERMISSION_DENIED as the current state before any
            // prompt.
            permission.grantResult = ActivityCompat.checkSelfPermission(activity, permissionName)

            // The group name is always replaced. An unmapped permission gets an empty string.
            permission.groupName = NUIRuntimePermission.getRequestPermissionsGroupName(activity.applicationContext, permissionName)
            // A description the caller supplied is kept, and only a missing or empty one is filled
            // from the group table.
            if(permission.description.isNullOrEmpty()){
                permission.description =
                    getRequestPermissionsGroupDescription(activity.applicationContext, permissionName)
            }
        }
    }

    // show permission confirm dialog
    fun showPermissionConfirmDialog(activity: Activity, permissions: Array<String>,
                                    listener:((NXToyResult)->Unit)){
        // Lets callers show the confirmation dialog alone. No request is made and no request code
        // or callback is stored.
        val permissionInfo = NUIRequestPermissionInfo()
        permissions.forEach { permission ->
            permissionInfo.addPermission(permission)
        }

        // Group names and descriptions must be filled before the dialog builds its message from
        // them.
        settingPermissionsData(activity, permissionInfo.requestPermissionsHashMap.values)
        showPermissionConfirmDialogInternal(activity, permissionInfo, listener)
    }

    // show permission confirm dialog
    private fun showPermissionConfirmDialogInternal(activity: Activity,
                                                    permissionInfo: NUIRequestPermissionInfo,
                                                    listener:((NXToyResult)->Unit)
    ){
        // Builds and shows the dialog on the main thread through a fresh coroutine scope. The
        // listener is therefore invoked later, from a click or a cancel, never before this
        // function returns.
        CoroutineScope(Dispatchers.Main).launch {
            val layoutInflater = activity.layoutInflater
            val alertView = layoutInflater.inflate(R.layout.nui_alert_dialog_permission_confirm, null)

            val btnAgree = alertView.findViewById<Button>(R.id.permissionAgreeButton)
            val btnDisagree = alertView.findViewById<Button>(R.id.permissionDisagreeButton)
            val tvTitle = alertView.findViewById<TextView>(R.id.permissionConfirmMessageTop)
            val tvMessage = alertView.findViewById<TextView>(R.id.permissionConfirmMessage)
            val tvWarning = alertView.findViewById<TextView>(R.id.permissionConfirmMessageBottom)

            // A title set on the permission info is used as is. Otherwise the localized default
            // title is shown.
            var title = permissionInfo.title
            if (title.isNullOrEmpty()) {
                title = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_runtime_permission_title)
            }
            tvTitle.text = title

            val permissions = permissionInfo.requestPermissionsHashMap.values
            // The message always starts with the bracketed optional label, so the buffer is never
            // empty and every permission line is preceded by a newline. Example:
            // "[Optional]\nCamera: description".
            val permissionAllGroupName = StringBuilder()
            permissionAllGroupName.append("[" + NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_runtime_permission_optional) + "]")
            permissions.forEach { permission ->
                if (permissionAllGroupName.isNotEmpty()) {
                    permissionAllGroupName.append("\n")
                }

                permissionAllGroupName.append(permission.groupName + ": " + permission.description)
            }
            tvMessage.text = permissionAllGroupName.toString()
            tvMessage.setTypeface(tvMessage.typeface, Typeface.BOLD)

            val warningMsg = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_permission_confirm_optional_permission_footer)
            tvWarning.text = warningMsg

            btnAgree.text = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npterms_agree_btn)
            btnDisagree.text = NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npterms_disagree_btn)

            // The single result object shared by disagreeing and cancelling. It carries the
            // PERMISSION_DENIED code and uses the same localized text for both message arguments.
            val ret = NXToyResult(NXToyErrorCode.PERMISSION_DENIED.code,
                NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_runtime_permission_denied_msg),
                NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_runtime_permission_denied_msg))

            // The custom view supplies its own buttons, so the builder sets no positive or
            // negative buttons.
            val dialog = AlertDialog.Builder(activity).setView(alertView).create()
            // Touching outside the dialog does not dismiss it. Other cancel routes still reach the
            // cancel listener below.
            dialog.setCanceledOnTouchOutside(false)

            // The listener runs before dismiss, so the caller sees the choice while the dialog is
            // still shown.
            btnAgree.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    listener(NXToyResult())
                    dialog.dismiss()
                }
            })

            btnDisagree.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: View) {
                    listener(ret)
                    dialog.dismiss()
                }
            })

            // A cancellation reports the same denied result as the disagree button.
            dialog.setOnCancelListener { listener(ret) }

            dialog.show()
        }
    }

    /**
     * Returns true at the first permission that is not granted and is either asked for the first
     * time, per the preferences, or rationale-eligible. It returns false when every permission is
     * granted, when every non-granted one is neither, or when the array is empty.
     */
    fun shouldShowRequestPermissionRationale(activity: Activity, permissions: Array<out String>) : Boolean{
        var shouldShow = false
        val tPrefController : NXToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()
        for (permission in permissions) {
            // Granted permissions never make this return true, whatever their preference record
            // says.
            val checkPermission = ActivityCompat.checkSelfPermission(activity.applicationContext, permission)
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                continue
            }

            // The preference check comes first, so a never-asked permission counts even when the
            // system's rationale flag is false.
            if (tPrefController.isFirstTimeAskingPermission(permission)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            ) {   // simply not asked or forbidden
                shouldShow = true
                break
            }
        }

        // Example: [CAMERA granted, RECORD_AUDIO first asked] returns true. [CAMERA granted,
        // RECORD_AUDIO permanently denied] returns false.
        return shouldShow
    }

    // 권한이 부여되어 있는지 check
    fun checkGrantedPermission(applicationContext: Context, permission:String) : Boolean
    {
        // Reads the current runtime state only. Whether the permission is declared in the manifest
        // is not checked.
        return ActivityCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Tells whether the permission is declared in the manifest, by exact string match against the
     * requested-permissions list.
     */
    fun isPermissionFromManifest(activity: Activity, permission : String) : Boolean {
        val permissionListFromManifest = getPermissionListFromManifest(activity)
        // A failed package lookup also yields an empty list, so it reads the same as "not
        // declared".
        if (permissionListFromManifest.isEmpty()) {
            return false
        }

        for (item in permissionListFromManifest) {
            if (item == permission) {
                return true
            }
        }

        return false
    }

    /**
     * Reads the manifest's requested permissions from the package manager. It returns an empty
     * list when the package cannot be found or declares none.
     */
    private fun getPermissionListFromManifest(activity: Activity): ArrayList<String> {
        var permissionList = ArrayList<String>()
        try {
            // GET_PROVIDERS is requested alongside GET_PERMISSIONS, but only requestedPermissions
            // is read below.
            val packageInfo = activity.packageManager.getPackageInfo(activity.packageName,
                PackageManager.GET_PERMISSIONS or PackageManager.GET_PROVIDERS)

            // requestedPermissions is null when the manifest declares no permissions, so the null
            // check prevents a crash.
            val permPkgInfo = packageInfo.requestedPermissions
            if (permPkgInfo != null) {
                for (permInfo in permPkgInfo) {
                    ToyLog.d(Policy.REQUEST_PERMISSION, "PERM : $permInfo")
                    permissionList.add(permInfo)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            ToyLog.d(Policy.REQUEST_PERMISSION, "failed getPermissionListFromManifest. exception:${e.message}")
            e.printStackTrace()
        }

        return permissionList
    }

    /**
     * Fills an array parallel to permissions, marking a name as granted when it is declared in the
     * manifest and denied otherwise. The runtime state is not consulted.
     */
    private fun getGrantResultsFromManifest(activity: Activity, permissions: Array<String>): IntArray {
        val grantResults = IntArray(permissions.size)
        for (i in grantResults.indices) {
            if(isPermissionFromManifest(activity, permissions[i])) {
                grantResults[i] =  PackageManager.PERMISSION_GRANTED
            } else {
                grantResults[i] = PackageManager.PERMISSION_DENIED
            }
        }

        return grantResults
    }

    /**
     * Decides the all-granted shortcut. A null collection returns false, an empty one returns
     * true, and otherwise the result is true only when every grantResult equals
     * PERMISSION_GRANTED.
     */
    private fun isGrantsAllPermission(permissionList: Collection<NUIPermission>?) : Boolean
    {
        permissionList?.let {
            // An empty set counts as fully granted, so a request with no permissions completes at
            // once.
            if(it.isEmpty()){
                return true
            }

            var allGranted = true
            for (index in it) {
                if(index.grantResult != PackageManager.PERMISSION_GRANTED)
                {
                    allGranted = false
                    break
                }
            }
            return allGranted
        }

        return false
    }

    /**
     * Same rule for a raw result array: null returns false, and an empty array returns true
     * because the loop never runs. Example: [0, -1] returns false.
     */
    fun isGrantsAllPermission(grantResults : IntArray?) : Boolean
    {
        grantResults?.let {
            var allGranted = true
            for (index in it) {
                if(index != PackageManager.PERMISSION_GRANTED)
                {
                    allGranted = false
                    break
                }
            }
            return allGranted
        }

        return false
    }

    /**
     * Maps a permission name to one of the GROUP_ codes. Names not listed return -1, which both
     * lookup functions turn into an empty string.
     */
    private fun getPermissionGroupCode(permission: String) : Int{
        var perState : Int = -1

        when (permission) {
            // 달력 Calendar 그룹
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR -> { perState = GROUP_CALENDAR }

            // 카메라 Camera 그룹
            Manifest.permission.CAMERA -> { perState = GROUP_CAMERA }

            // 주소록 Contacts 그룹
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS -> { perState = GROUP_CONTACTS }

            // 위치 Location 그룹
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION -> { perState = GROUP_LOCATION }

            // 마이크 Microphone 그룹
            Manifest.permission.RECORD_AUDIO -> { perState = GROUP_MICROPHONE }

            // 전화 Phone 그룹
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.USE_SIP,
            "com.android.voicemail.permission.ADD_VOICEMAIL",
            Manifest.permission.PROCESS_OUTGOING_CALLS -> { perState = GROUP_PHONE }

            // 센서 Sensors 그룹
            Manifest.permission.BODY_SENSORS -> { perState = GROUP_SENSORS }

            // 메세지 SMS 그룹
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS -> { perState = GROUP_SMS }

            // 저장공간 Storage 그룹
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> { perState = GROUP_STORAGE }

            // 알림 그룹
            Manifest.permission.POST_NOTIFICATIONS -> { perState = GROUP_NOTIFICATIONS }
            // Only the Manifest form of activity recognition maps here. The Google Play services
            // string in NOT_SUPPORTED_GPG_PERMISSION_LIST is a different name and falls through to
            // -1.
            Manifest.permission.ACTIVITY_RECOGNITION -> { perState = GROUP_ACTIVITY_RECOGNITION }
        }
        return perState
    }

    // 해당그룹명
    private fun getRequestPermissionsGroupName(context: Context, permission:String) : String{
        // Returns the localized group label shown before the colon in the confirmation dialog.
        // Unmapped permissions get an empty string.
        var strGroupName : String
        val localeContext = NUILocaleManager.localizedContext(context)
        strGroupName = when(getPermissionGroupCode(permission)){
            GROUP_CALENDAR -> {
                localeContext.getString(R.string.npres_runtime_permission_group_calendar)
            }
            GROUP_CAMERA ->{
                localeContext.getString(R.string.npres_runtime_permission_group_camera)
            }
            GROUP_CONTACTS->{
                localeContext.getString(R.string.npres_runtime_permission_group_contacts)
            }
            GROUP_LOCATION->{
                localeContext.getString(R.string.npres_runtime_permission_group_location)
            }
            GROUP_MICROPHONE->{
                localeContext.getString(R.string.npres_runtime_permission_group_microphone)
            }
            GROUP_PHONE->{
                localeContext.getString(R.string.npres_runtime_permission_group_phone)
            }
            GROUP_SENSORS -> {
                localeContext.getString(R.string.npres_runtime_permission_group_sensors)
            }
            GROUP_SMS -> {
                localeContext.getString(R.string.npres_runtime_permission_group_sms)
            }
            GROUP_STORAGE->{
                localeContext.getString(R.string.npres_runtime_permission_group_storage)
            }
            GROUP_NOTIFICATIONS->{
                localeContext.getString(R.string.npres_runtime_permission_group_notifications)
            }
            GROUP_ACTIVITY_RECOGNITION->{
                localeContext.getString(R.string.npres_runtime_permission_group_activity_recognition)
            }
            else->{""}
        }
        return strGroupName
    }

    // 해당그룹설명
    private fun getRequestPermissionsGroupDescription(context: Context, permission:String) : String{
        var strDescription : String
        val localeContext = NUILocaleManager.localizedContext(context)
        // Returns the localized default description used when the caller supplied none. It follows
        // the same group mapping as the name lookup.
        strDescription = when(getPermissionGroupCode(permission)){
            GROUP_CALENDAR -> {
                localeContext.getString(R.string.npres_runtime_permission_group_calendar_description)
            }
            GROUP_CAMERA ->{
                localeContext.getString(R.string.npres_runtime_permission_group_camera_description)
            }
            GROUP_CONTACTS->{
                localeContext.getString(R.string.npres_runtime_permission_group_contacts_description)
            }
            GROUP_LOCATION->{
                localeContext.getString(R.string.npres_runtime_permission_group_location_description)
            }
            GROUP_MICROPHONE->{
                localeContext.getString(R.string.npres_runtime_permission_group_microphone_description)
            }
            GROUP_PHONE->{
                localeContext.getString(R.string.npres_runtime_permission_group_phone_description)
            }
            GROUP_SENSORS -> {
                localeContext.getString(R.string.npres_runtime_permission_group_sensors_description)
            }
            GROUP_SMS -> {
                localeContext.getString(R.string.npres_runtime_permission_group_sms_description)
            }
            GROUP_STORAGE->{
                // Storage is the only group split by permission. READ gets its own text, and every
                // other storage name gets the write text.
                if(permission == Manifest.permission.READ_EXTERNAL_STORAGE){
                    localeContext.getString(R.string.npres_runtime_permission_group_read_storage_description)
                } else {
                    localeContext.getString(R.string.npres_runtime_permission_group_write_storage_description)   // WRITE_EXTERNAL_STORAGE
                }
            }
            GROUP_NOTIFICATIONS->{
                localeContext.getString(R.string.npres_runtime_permission_group_notifications_description)
            }
            GROUP_ACTIVITY_RECOGNITION->{
                localeContext.getString(R.string.npres_runtime_permission_group_activity_recognition_description)
            }
            else->{""}
        }
        return strDescription
    }

    private fun sendPermissionRequestNXLog(permissionInfo: NUIRequestPermissionInfo) {
        // One timestamp string is produced and reused for every entry, so all permissions in one
        // event share the same time.
        val time: String = NXDateUtil.changeHour(
                null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)

        // Built from toArrayRequestPermissions, so names filtered out later by
        // excludeUnsupportedPermission are still logged here.
        val permissionInfoArray: ArrayList<Map<String, Any?>> = arrayListOf()

        val requestPermissions = permissionInfo.toArrayRequestPermissions()
        for (item in requestPermissions) {
            permissionInfoArray.add(mapOf("name" to item, "time" to time))
        }

        // Serialized shape:
        // {"permissiontype":"1","permissioninfoarray":[{"name":...,"time":...}]}.
        val param = mapOf(
                "permissiontype" to "1",   // type = 1 (request case)
                "permissioninfoarray" to permissionInfoArray
        )

        // Request and result events share this event name and are told apart only by
        // permissiontype.
        NXPNXLog.sendNXLog("TOY_AppLaunch", NXJsonUtil.toJsonString(param))
    }

    /**
     * Logs each returned name with its raw grant integer. It has no time field, unlike the request
     * event.
     */
    private fun sendPermissionResultNXLog(permissions: Array<out String>, grantResults: IntArray) {
        val permissionInfoArray: ArrayList<Map<String, Any?>> = arrayListOf()

        // Indexes grantResults by the positions of permissions, so both arrays must be the same
        // length.
        for (i in permissions.indices) {
            permissionInfoArray.add(mapOf("name" to permissions[i], "status" to grantResults[i]))
        }

        val param = mapOf(
                "permissiontype" to "2",   // type = 2 (PERMISSION_STATUS_RESULT case)
                "permissioninfoarray" to permissionInfoArray
        )

        // Example payload:
        // {"permissiontype":"2","permissioninfoarray":[{"name":"android.permission.CAMERA","status":0}]}.
        NXPNXLog.sendNXLog("TOY_AppLaunch", NXJsonUtil.toJsonString(param))
    }
}
