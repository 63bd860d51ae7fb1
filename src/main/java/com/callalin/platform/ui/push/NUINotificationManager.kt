/*
 * Posts and cancels notifications and keeps one summary notification per notification group,
 * storing a map of summary id to group name in shared preferences. notify posts the notification
 * and then, unless the group name contains ".banner", prunes emptied groups and posts or refreshes
 * that group's summary. cancel removes one notification and then prunes in the same way. A summary
 * appears only once a group has at least two active members. getChannelId maps a sound name to a
 * channel id and creates that channel on Android O and later.
 */
package com.callalin.platform.ui.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import java.util.Locale

object NUINotificationManager {

    /**
     * The preferences helper hands out ordinary notification ids starting at this value plus one,
     * which is 1002.
     */
    const val NOTIFICATION_DEFAULT_ID = 1001
    const val NOTIFICATION_DEFAULT_GROUP_ID = 1
    /**
     * Any group whose name contains this keyword is left out of summary handling and of member
     * counts.
     */
    const val NOTIFICATION_BANNER_KEYWORD = ".banner"
    /**
     * This is the exclusive upper bound for summary ids, so summary ids run from 1 to 999, below
     * the ordinary ids.
     */
    const val NOTIFICATION_GROUP_LIMIT = 1000

    /**
     * Each postfix is appended to serviceId to form a channel id; for example, "svc" becomes
     * "svc_general_default_one".
     */
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_ONE = "_general_default_one"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_TWO = "_general_default_two"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_THREE = "_general_default_three"
    private const val NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT = "_general_default_silent"
    private const val NOTIFICATION_CHANNEL_DEFAULT = "default"
    /**
     * The sound argument is compared with these names after lowercasing.
     */
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE = "custom_sound_1"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO = "custom_sound_2"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE = "custom_sound_3"
    private const val NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT = "silent_sound"

    fun notify(context: Context, notification: Notification, notificationId: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)
        // Notifications in banner groups are posted without any pruning or summary work.
        if (!notification.group.contains(NOTIFICATION_BANNER_KEYWORD)) {
            // Pruning runs first, so summary ids of emptied groups are freed and their stale
            // summaries are cancelled before a summary id is looked up or assigned.
            cancelInvalidGroupNotification(context, notificationManager)
            notifyGroupNotification(context, notification)
        }
    }

    fun cancel(context: Context, notificationId: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
        cancelInvalidGroupNotification(context, notificationManager)
    }

    /**
     * Returns null below Android O. Otherwise it starts from NUIFcmUtil's default channel with an
     * empty sound. It switches channels only when the sound names an existing raw resource that
     * matches one of the four custom names.
     */
    fun getChannelId(context: Context, sound: String?): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return null

        var configManager: NXPApplicationConfigManager

        // If getInstance(true) throws, the manager is treated as uninitialized, and it is
        // initialized here with the application manager.
        try {
            configManager = NXPApplicationConfigManager.getInstance(true)
        } catch (e: Exception) {
            ToyLog.e(
                Push.PUSH,
                "In setChannelIdIfNeed, NXPApplicationConfigManager is not initialized. $e"
            )
            configManager = NXPApplicationConfigManager.getInstance()
            configManager.initialize(NXPApplicationManager.getInstance())
        }

        val serviceId = configManager.serviceId

        var channelId = NUIFcmUtil.getDefaultChannelId()
        var channelSound = ""

        // For example, "custom_sound_2" with a matching raw resource gives serviceId +
        // "_general_default_two" with sound "custom_sound_2". The names "default", any other name,
        // or a missing file keep the default id and the empty sound.
        if (!sound.isNullOrEmpty() && isExistSoundFile(context, sound)) {
            when {
                sound.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE -> {
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_ONE
                    channelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_ONE
                }

                sound.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO -> {
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_TWO
                    channelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_TWO
                }

                sound.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE -> {
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_THREE
                    channelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_THREE
                }

                sound.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT -> {
                    channelId = serviceId + NOTIFICATION_CHANNEL_ID_POSTFIX_SILENT
                    channelSound = NOTIFICATION_CHANNEL_CUSTOM_SOUND_SILENT
                }

                sound.lowercase(Locale.getDefault()) == NOTIFICATION_CHANNEL_DEFAULT -> {
                    // 'default' 사운드
                    // 기본값 할당
                }

                else -> {
                    // 이외 사운드
                    // 기본값 할당
                }
            }
        }

        // The channel is created on every call, including for the default id.
        NUIFcmUtil.createNotificationChannel(context, channelId, "General Notifications", channelSound)
        return channelId
    }

    /**
     * getIdentifier returns 0 when no raw resource has this name.
     */
    private fun isExistSoundFile(context: Context, sound: String): Boolean {
        return context.resources.getIdentifier(
            sound,
            "raw",
            context.packageName
        ) != 0
    }

    /**
     * Example: the group "chat" is not in the map and has 3 active members, so a new id is
     * assigned and a summary is posted. The group "chat" is already mapped but has 1 active
     * member, so the method returns without posting. A mapped group reuses its id, so the summary
     * is updated in place.
     */
    private fun notifyGroupNotification(context: Context, notification: Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            try {
                var groupNotificationId = getNotificationGroupId(context, notification.group)
                val currentActiveNotificationCount =
                    getCurrentActivatedNotificationCount(
                        context,
                        notificationManager,
                        notification.group
                    )

                if (groupNotificationId == null) {
                    if (currentActiveNotificationCount > 1) {
                        groupNotificationId = generateNotificationGroupIfNeeded(context, notification)
                    } else {
                        return
                    }
                } else if (currentActiveNotificationCount < 2) {
                    return
                }

                // The channel is left empty here and is set below only when getChannelId returns a
                // non-empty id. On Android P and later the icon comes from smallIcon's resource
                // id; older versions use the icon field.
                val builder = NotificationCompat.Builder(context, "")
                    .setSmallIcon(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) notification.smallIcon.resId else notification.icon)
                    .setGroup(notification.group)
                    .setGroupSummary(true)

                val summary = NXPApplicationConfigManager.getInstance().notificationGroupSummary
                if (summary.isNullOrEmpty()) {
                    ToyLog.d(Push.PUSH, "Summary string is empty or null.")
                } else {
                    builder.setStyle(NotificationCompat.BigTextStyle().setSummaryText(summary))
                }

                getChannelId(context, null)?.let { channelId ->
                    if (channelId.isNotEmpty()) {
                        builder.setChannelId(channelId)
                    }
                }

                // The id is null when all 999 summary ids are taken, and then no summary is
                // posted.
                groupNotificationId?.let {
                    notificationManager.notify(it, builder.build())
                }
            } catch (e: Exception) {
                // Any exception while building or posting the summary is logged and swallowed, so
                // the original notification stays posted.
                ToyLog.d(Push.PUSH, "Current android SDK version is not included setGroupSummary Methods.")
            }
        }
    }

    /**
     * Returns the stored id if the group is already mapped. Otherwise it takes the lowest free id
     * from 1 to 999 and saves it. For example, with {1:"a", 3:"b"}, the new group "c" gets 2. It
     * returns null when the range is full.
     */
    private fun generateNotificationGroupIfNeeded(context: Context, notification: Notification): Int? {
        val groupInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)

        // 탐색으로 groupId 반환
        for (groupId in groupInfo.keys) {
            if (notification.group == groupInfo[groupId]) {
                return groupId
            }
        }

        // 그래도 없으면 새로 생성 scan from number 1 to 999
        for (groupId in NOTIFICATION_DEFAULT_GROUP_ID until NOTIFICATION_GROUP_LIMIT) {
            if (!groupInfo.containsKey(groupId)) {
                groupInfo[groupId] = notification.group
                NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groupInfo)
                return groupId
            }
        }

        return null
    }

    /**
     * Each stored group whose active member count is zero has its summary cancelled and its entry
     * dropped. The map is written back even when nothing was removed. Below Android N the method
     * does nothing.
     */
    fun cancelInvalidGroupNotification(
        context: Context, notificationManager: NotificationManager
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }

        val groupInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)
        val groupEntryIterator = groupInfo.entries
        // removeIf on the entry set removes the entries from groupInfo itself, which is the map
        // saved afterwards.
        groupEntryIterator.removeIf { groupEntry ->
            // 그룹에 속한 노티피케이션의 개수로 그룹 노티피케이션의 삭제 여부 결정
            val groupId = groupEntry.key
            val groupName = groupEntry.value
            val currentActiveNotificationCount =
                getCurrentActivatedNotificationCount(context, notificationManager, groupName)
            // need remove
            if (currentActiveNotificationCount == 0) {
                notificationManager.cancel(groupId)
                true
            }
            // need remain
            else {
                false
            }
        }
        // 활성 노티피케이션이 남아있는 그룹만 남겨서 저장
        NUINotificationSharedPreferenceUtils.setGroupsInfo(context, groupInfo)
    }

    /**
     * Scans the stored map for the group name and returns the first matching summary id, or null.
     */
    private fun getNotificationGroupId(context: Context, notificationGroup: String): Int? {
        val groupInfo = NUINotificationSharedPreferenceUtils.getGroupsInfo(context)

        for (groupId in groupInfo.keys) {
            if (groupInfo[groupId] == notificationGroup) {
                return groupId
            }
        }

        return null
    }

    /**
     * Returns 0 on Android M and below. It counts active notifications whose groupKey contains the
     * group name and not ".banner". The group's own summary is skipped by id, so the summary never
     * counts itself as a member.
     */
    private fun getCurrentActivatedNotificationCount(
        context: Context,
        notificationManager: NotificationManager,
        notificationGroup: String
    ): Int {
        var count = 0

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val activeNotifications = notificationManager.activeNotifications
            val groupId = getNotificationGroupId(context, notificationGroup)

            activeNotifications?.let {
                for (notification in activeNotifications) {
                    val id = notification.id
                    if (groupId == null || id != groupId) {
                        val group = notification.groupKey
                        if (group.contains(notificationGroup) && !group.contains(
                                NOTIFICATION_BANNER_KEYWORD
                            )
                        ) {
                            count++
                        }
                    }
                }
            }
        }

        return count
    }
}
