/*
 * Gathers shared constants in one companion object: resource string keys, map key names, question
 * type tags, invitation and feature identifiers, request codes and deep link type names. Callers
 * read them as KmmConstants.X without making an instance. Const values are inlined into each
 * caller, so any code that uses a changed value must be rebuilt.
 */
package io.lorralor.sharedmodule.model

class KmmConstants {
  /**
   * Members live in the companion so they can be reached through the class name.
   * appTestServerURLStr is the only function here; all other members are consts.
   */
  companion object {
    // STRING KEYS
    const val PROJECT_INVITATION: String = "common_text_project_invitation"
    const val NEW_ANNOUNCEMENT: String = "common_text_new_announcement"
    const val NEW_SURVEY: String = "common_text_new_survey"
    const val JOIN_INTERVIEW_NOW: String = "common_text_join_ai_interview"
    const val APP_TEST: String = "common_text_app_test"
    const val ACTION_REQUIRED: String = "common_text_action_required"
    const val RATE_EXPERIENCE: String = "common_text_rate_your_experience"
    const val NO_EVENT: String = "common_text_no_event"
    const val SUSPENDED: String = "common_text_suspended"

    /**
     * These key names are camelCase words, set apart from the resource-style string keys above.
     */
    const val KEY_TITLE : String = "title"
    const val KEY_STATUS_STRING : String = "statusString"
    const val KEY_IMPORTANCE : String = "importance"
    const val KEY_THEME_COLOR : String = "themeColor"
    const val KEY_ENABLED : String = "enabled"
    const val KEY_BG_COLOR: String = "bgColor"
    const val KEY_TEXT_COLOR: String = "textColor"

    const val TYPE_SMILEY = "smiley"
    const val TYPE_LIKERT = "likert"
    const val TYPE_OPENEND = "openEnd"
    const val TYPE_VOICE = "voice"
    const val TYPE_VIDEO = "video"
    const val TYPE_RANGE = "range"
    const val TYPE_MULTIPLE_CHOICE = "multipleChoice"
    const val TYPE_IMAGE_UPLOAD = "imageUpload"
    const val TYPE_CONSTANT_SUM = "fillBlank"
    const val TYPE_GRID = "grid"
    const val TYPE_RANK_ORDER = "rankOrder"
    const val TYPE_IMAGE_RANK_ORDER = "imageRankOrder"
    const val TYPE_INFO = "info"

    const val INVITATION_TYPE_APPLY = "apply"
    const val INVITATION_TYPE_ACCEPT = "accept"
    const val INVITATION_TYPE_PUBLIC_ACCEPT = "publicAccept"

    const val PROJECT_FEATURE_KEY_SURVEY = "survey"
    const val PROJECT_FEATURE_KEY_APP_TEST = "appTest"
    const val PROJECT_FEATURE_KEY_OTHER = "other"

    /**
     * These three codes and IN_APP_UPDATE_REQUEST_CODE all differ, so a result callback can tell
     * which request it answers.
     */
    const val ALL_MEDIA_UPLOAD_PERMISSION_REQUEST_CODE = 99921
    const val MEDIA_VIDEO_UPLOAD_PERMISSION_REQUEST_CODE = 99922
    const val MEDIA_IMAGE_UPLOAD_PERMISSION_REQUEST_CODE = 99923


    const val IN_APP_UPDATE_REQUEST_CODE = 23456

    /**
     * This is a function rather than a const, but it returns the same fixed URL on every call.
     */
    fun appTestServerURLStr(): String {
      return "https://api.example"
    }

    /**
     * Each deep link type value differs from the others, so a received string matches at most one
     * type.
     */
    const val DEEPLINK_TYPE_APPLICATION_INVITATION = "applicationInvitation"
    const val DEEPLINK_TYPE_PARTICIPATION_INVITATION = "participationInvitation"
    const val DEEPLINK_TYPE_PARTICIPATION_ALL_INVITATION = "participationInvitationAll"

    const val DEEPLINK_TYPE_BYOU_PUBLIC = "byouPublic"

    const val DEEPLINK_TYPE_ADMIN_SHARED_GIG = "adminSharedGig"

    const val DEEPLINK_TYPE_SHARED_TASK = "sharedTask"

    const val DEEPLINK_TYPE_REFERRAL_CODE = "referralCode"
  }
}
