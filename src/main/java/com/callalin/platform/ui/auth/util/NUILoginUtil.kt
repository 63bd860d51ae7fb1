
/*
 * Maps an integer or enum login type to the icon, button background, button label and greeting
 * text used on login screens, and picks the layout orientation for the login selector. Each
 * int-based lookup first turns the code into an NXToyLoginType with
 * convertIntLoginTypeToEnumLoginType, then picks a resource with a when. Types that a lookup does
 * not list give -1 for drawables or an empty string for text, so callers must check for these
 * values. Text comes from a context built by NUILocaleManager, so it follows that manager's
 * locale. The NXArena branches also read the shared preference singleton to choose a
 * Japan-specific string.
 */
package com.callalin.platform.ui.auth.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.autofill.AutofillManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

object NUILoginUtil {

/**
 * Starts from the configuration's orientation and keeps landscape only when the screen is wide
 * enough; a portrait configuration is never changed to landscape.
 */
@JvmStatic fun getOrientation(context: Context): Int {
    var orientation = context.resources.configuration.orientation

    // Too narrow for two login buttons side by side: treat as portrait
    if (context.resources.displayMetrics.widthPixels < context.resources.getDimensionPixelSize(R.dimen.login_selector_login_button_width) * 2) {
        // Both sides are in pixels. With a 300px button and a 540px-wide screen, 540 < 600 forces
        // portrait even if the configuration reports landscape; at 600px or wider the
        // configuration value is kept.
        orientation = Configuration.ORIENTATION_PORTRAIT
    }
    return orientation
}

/**
 * Returns a drawable id for the small account icon. PlayNow shares the guest icon, and the three
 * Nexon-family types share one icon. Types not listed here, such as NexonPlay or Kakao, return -1,
 * which is not a valid resource id and must be checked before use.
 */
@JvmStatic fun loginIconType(loginType: Int): Int {
    return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> R.drawable.ic_account_facebook
        NXToyLoginType.LoginTypeGoogle -> R.drawable.ic_account_google
        NXToyLoginType.LoginTypeTwitter -> R.drawable.ic_account_x
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXJapan -> R.drawable.ic_account_nexon
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> R.drawable.ic_account_naver
        NXToyLoginType.LoginTypeGuest, NXToyLoginType.LoginTypePlayNow -> R.drawable.ic_account_guest
        NXToyLoginType.LoginTypeGameCenter -> R.drawable.ic_account_playgame
        NXToyLoginType.LoginTypeApple -> R.drawable.ic_account_apple
        NXToyLoginType.LoginTypeLine -> R.drawable.ic_account_line
        NXToyLoginType.LoginTypeBeanfun -> R.drawable.ic_account_gamapass
        else -> -1
    }
}

/**
 * Returns the background drawable for a login selector button. Its set of types is not the same as
 * loginIconType's: NexonPlay has a background but no icon, and PlayNow has an icon but returns -1
 * here.
 */
@Suppress("DEPRECATION")
@JvmStatic fun getLoginSelectorResourceId(loginType: Int): Int {
    return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> R.drawable.bg_signin_facebook_light
        NXToyLoginType.LoginTypeGoogle -> R.drawable.bg_signin_google_light
        NXToyLoginType.LoginTypeTwitter -> R.drawable.bg_signin_x_light
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXJapan -> R.drawable.bg_signin_nexon_light
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> R.drawable.bg_signin_naver_light
        NXToyLoginType.LoginTypeGuest -> R.drawable.bg_signin_guest_light
        NXToyLoginType.LoginTypeGameCenter -> R.drawable.bg_signin_playgame_light
        NXToyLoginType.LoginTypeApple -> R.drawable.bg_signin_apple_light
        NXToyLoginType.LoginTypeLine -> R.drawable.bg_signin_line_light
        NXToyLoginType.LoginTypeBeanfun -> R.drawable.bg_signin_gamapass_light
        NXToyLoginType.LoginTypeNexonPlay -> R.drawable.bg_signin_nexonplay_light
        else -> -1
    }
}

/**
 * Builds the localized context once and then returns the sign-in button label. Kakao, MapleId and
 * PlayPark reuse the same nplogin_*_btn strings that getNameFromLoginType returns. Any other type,
 * PlayNow included, returns "".
 */
@JvmStatic fun getLoginButtonDisplayText(context: Context, loginType: Int): String {
    val localizedContext = NUILocaleManager.localizedContext(context)
    when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> return localizedContext.getString(R.string.npres_sign_in_facebook)
        NXToyLoginType.LoginTypeGoogle -> return localizedContext.getString(R.string.npres_sign_in_google)
        NXToyLoginType.LoginTypeTwitter -> return localizedContext.getString(R.string.npres_sign_in_twitter)
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXJapan -> return localizedContext.getString(R.string.npres_sign_in_nexon)
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> return localizedContext.getString(
            R.string.npres_sign_in_naver
        )

        NXToyLoginType.LoginTypeGuest -> return localizedContext.getString(R.string.npres_sign_in_guest)
        NXToyLoginType.LoginTypeGameCenter -> return localizedContext.getString(R.string.npres_sign_in_gamecenter)
        NXToyLoginType.LoginTypeApple -> return localizedContext.getString(R.string.npres_sign_in_apple)
        NXToyLoginType.LoginTypeLine -> return localizedContext.getString(R.string.npres_sign_in_line)
        NXToyLoginType.LoginTypeBeanfun -> return localizedContext.getString(R.string.npres_sign_in_gamania)
        // NXArena is split out from NXCom/NXJapan because its label depends on two stored
        // preferences rather than on the type alone.
        NXToyLoginType.LoginTypeNXArena -> {
            val pref = NXToyCommonPreferenceController.getInstance()
            val useArenaCSByRegion = pref.useArenaCSByRegion
            val initCountryFlag = pref.initCountryFlag
            // Both conditions must hold. Kotlin's == is null-safe, so a null initCountryFlag takes
            // the Nexon label, and the match is case-sensitive, so "jp" does too. For example,
            // useArenaCSByRegion = true with "KR" also falls through to npres_sign_in_nexon.
            if (useArenaCSByRegion && "JP" == initCountryFlag) {
                return localizedContext.getString(R.string.npres_sign_in_arena_jp)
            }
            return localizedContext.getString(R.string.npres_sign_in_nexon)
        }

        NXToyLoginType.LoginTypeNexonPlay -> return localizedContext.getString(R.string.npres_sign_in_nexonplay)
        NXToyLoginType.LoginTypeKakao -> return localizedContext.getString(
            R.string.nplogin_type_kakao_btn
        )

        NXToyLoginType.LoginTypeMapleId -> return localizedContext.getString(
            R.string.nplogin_type_mapleid_btn
        )

        NXToyLoginType.LoginTypePlayPark -> return localizedContext.getString(
            R.string.nplogin_type_playpark_btn
        )

        else -> return ""
    }
}

/**
 * Returns the short provider name for a type. The localized context is built only inside the
 * matching branch, so an unlisted type returns "" without creating one. Unlike the button label,
 * NXArena here always gets the Nexon name, with no region check.
 */
@JvmStatic fun getNameFromLoginType(context: Context, loginType: Int): String {
    when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_facebook_btn)

        NXToyLoginType.LoginTypeGoogle -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_gplus_btn)

        NXToyLoginType.LoginTypeTwitter -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_twitter_btn)

        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXJapan -> return NUILocaleManager.localizedContext(
            context
        ).getString(R.string.nplogin_type_nexon_btn)

        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> return NUILocaleManager.localizedContext(
            context
        )
            .getString(R.string.nplogin_type_naver_btn)

        NXToyLoginType.LoginTypeGuest -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_guest_btn)

        NXToyLoginType.LoginTypeGameCenter -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_gamecenter_btn)

        NXToyLoginType.LoginTypeApple -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_apple_signin_btn)

        NXToyLoginType.LoginTypeLine -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_line_btn)

        NXToyLoginType.LoginTypeBeanfun -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_beanfun_btn)

        NXToyLoginType.LoginTypeKakao -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_kakao_btn)

        NXToyLoginType.LoginTypeMapleId -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_mapleid_btn)

        NXToyLoginType.LoginTypePlayPark -> return NUILocaleManager.localizedContext(context)
            .getString(R.string.nplogin_type_playpark_btn)

        else -> return ""
    }
}

/**
 * Takes the enum directly rather than an int code. It fills the provider's greeting template with
 * the user's name. The context parameter is shadowed by its localized form, so every getString
 * below resolves in that locale.
 */
@JvmStatic fun getUserNameAsLoginTypeText(context: Context, loginType: NXToyLoginType, name: String?): String {
    var context = context
    context = NUILocaleManager.localizedContext(context)
    // A null name becomes "" so the template's slot is left blank; passing null to String.format
    // with %s would print the text "null".
    var rName = if (name == null) "" else name

    when (loginType) {
        NXToyLoginType.LoginTypeFaceBook -> return String.format(context.getString(R.string.nplogin_login_text_msg_facebook), rName)
        NXToyLoginType.LoginTypeGoogle -> return String.format(context.getString(R.string.nplogin_login_text_msg_google), rName)
        NXToyLoginType.LoginTypeTwitter -> return String.format(context.getString(R.string.nplogin_login_text_msg_twitter), rName)
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXJapan -> return String.format(context.getString(R.string.nplogin_login_text_msg_nxcom), rName)
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> return String.format(context.getString(R.string.nplogin_login_text_msg_naver), rName)
        // The guest greeting has no name slot, so rName is not used in this branch.
        NXToyLoginType.LoginTypeGuest -> return context.getString(R.string.nplogin_login_text_msg_guest)
        NXToyLoginType.LoginTypePlayNow -> return String.format(context.getString(R.string.nplogin_login_text_msg_playnow), rName)
        NXToyLoginType.LoginTypeGameCenter -> return String.format(context.getString(R.string.nplogin_login_text_msg_gamecenter), rName)
        NXToyLoginType.LoginTypeApple -> return String.format(context.getString(R.string.nplogin_login_text_msg_apple), rName)
        NXToyLoginType.LoginTypeLine -> return String.format(context.getString(R.string.nplogin_login_text_msg_line), rName)
        NXToyLoginType.LoginTypeBeanfun -> return String.format(context.getString(R.string.nplogin_login_text_msg_beanfun), rName)
        // Uses the same region rule as getLoginButtonDisplayText. The Japan template is used only
        // when the Arena-by-region flag is on and the stored country flag is exactly "JP";
        // otherwise the NXCom greeting is used.
        NXToyLoginType.LoginTypeNXArena -> {
            val pref = NXToyCommonPreferenceController.getInstance()
            val useArenaCSByRegion = pref.useArenaCSByRegion
            val initCountryFlag = pref.initCountryFlag
            if (useArenaCSByRegion && "JP" == initCountryFlag) {
                return String.format(context.getString(R.string.nplogin_login_text_msg_arena_jp), rName)
            }

            return String.format(context.getString(R.string.nplogin_login_text_msg_nxcom), rName)
        }

        else -> return ""
    }
}

/**
 * Same greeting lookup, but with a non-null name and an explicit locale; a null locale falls back
 * to NXPDevice.getLocale(). Beanfun has no branch in this overload, so it returns "" here while
 * the other overload formats a greeting for it.
 */
@JvmStatic fun getUserNameAsLoginTypeText(context: Context, loginType: NXToyLoginType, userName: String, locale: NXPLocale.LOCALE?): String {
    val localizedContext = NUILocaleManager.localizedContext(context, locale ?: NXPDevice.getLocale())

    when (loginType) {
        NXToyLoginType.LoginTypeFaceBook -> return String.format(localizedContext.getString(R.string.nplogin_login_text_msg_facebook), userName)
        NXToyLoginType.LoginTypeGoogle -> return String.format(localizedContext.getString(R.string.nplogin_login_text_msg_google), userName)
        NXToyLoginType.LoginTypeTwitter -> return String.format(localizedContext.getString(R.string.nplogin_login_text_msg_twitter), userName)
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXJapan -> return String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> return String.format(
            localizedContext.getString(R.string.nplogin_login_text_msg_naver),
            userName
        )

        NXToyLoginType.LoginTypeGuest -> return localizedContext.getString(R.string.nplogin_login_text_msg_guest)
        NXToyLoginType.LoginTypePlayNow -> return String.format(localizedContext.getString(R.string.nplogin_login_text_msg_playnow), userName)
        NXToyLoginType.LoginTypeGameCenter -> return String.format(
            localizedContext.getString(R.string.nplogin_login_text_msg_gamecenter),
            userName
        )

        NXToyLoginType.LoginTypeApple -> return String.format(localizedContext.getString(R.string.nplogin_login_text_msg_apple), userName)
        NXToyLoginType.LoginTypeLine -> return String.format(localizedContext.getString(R.string.nplogin_login_text_msg_line), userName)
        // The region check is read fresh from the preference singleton on each call, so a changed
        // country flag takes effect on the next call.
        NXToyLoginType.LoginTypeNXArena -> {
            val pref = NXToyCommonPreferenceController.getInstance()
            val useArenaCSByRegion = pref.useArenaCSByRegion
            val initCountryFlag = pref.initCountryFlag
            if (useArenaCSByRegion && "JP" == initCountryFlag) {
                return String.format(localizedContext.getString(R.string.nplogin_login_text_msg_arena_jp), userName)
            }

            return String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
        }

        else -> return ""
    }
}

/**
 * getSystemService(Class) can return null, in which case the safe call does nothing. commit() ends
 * the activity's current autofill session, which lets the platform offer to save the credentials
 * typed into its fields; it should therefore run after those fields are filled.
 */
@JvmStatic fun saveAccountInfoToAutofillService(activity: Activity) {
    activity.getSystemService(AutofillManager::class.java)?.commit()
}
}
