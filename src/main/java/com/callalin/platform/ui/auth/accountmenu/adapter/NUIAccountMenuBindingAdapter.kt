/*
 * Data-binding adapters that render an account-menu entry for the current login: an icon, a
 * description with a bold span, and the visibility of the link and change-account buttons. Integer
 * login types from layout attributes are converted to NXToyLoginType values and then mapped to
 * drawables or localized strings. Text comes from the context returned by NUILocaleManager, with
 * the session's display name inserted and bolded. The "isBindBeanfunAccount" attribute feeds the
 * text adapter and both button adapters, so they change together. Nothing is stored here; the
 * session and preferences are read again on each bind.
 */
package com.callalin.platform.ui.auth.accountmenu.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Leaves the view's current image untouched when no icon is mapped. For example, a Kakao login
 * gets -1 from loginIconType and keeps whatever drawable the view already had.
 */
@BindingAdapter("gamaniaLoginType")
fun setLoginTypeIcon(imageView: ImageView, loginType: Int) {
    val iconType = loginIconType(loginType)
    if (iconType > 0) {
        imageView.setImageResource(iconType)
    }
}

/**
 * Returns a drawable resource id, or -1 when there is no icon, so callers must check for a
 * positive value. Several types share one icon; the three NX types all resolve to the same
 * drawable.
 */
fun loginIconType(loginType: Int): Int {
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
        NXToyLoginType.LoginTypeBeanfun-> R.drawable.ic_account_gamapass
        else -> -1
    }
}

/**
 * With requireAll = true, Data Binding calls this only when both attributes are set on the view.
 * The guest branch ignores isBind; the Beanfun branch also never reads it.
 */
@BindingAdapter("gamaniaLoginType", "isBindBeanfunAccount", requireAll = true)
fun setLoginTypeText(textView: TextView, loginType: Int, isBind: Boolean) {
    val localizedContext = NUILocaleManager.localizedContext(textView.context)

    // The bold offsets are taken from userName, which is the first line of guestText, so they
    // point at the same characters in the full string. The end offset is the position of the "]"
    // character itself.
    if (loginType == NXToyLoginType.LoginTypeGuest.value) {
        val defaultText = localizedContext.getString(R.string.npres_account_menu_desc)
        val userName = String.format(
            defaultText, getNameFromLoginType(localizedContext, loginType)
        )
        val guestText =
            String.format("%s\n%s", userName, localizedContext.getString(R.string.npres_account_menu_desc_guset))
        // bold range is searched only in the first line
        textView.text = guestText.toBoldSpannableString(userName.indexOf("["), userName.indexOf("]"))
    } else if (loginType == NXToyLoginType.LoginTypeBeanfun.value) {
        // 빈펀 연결 후 UI 멘트 변경
        val displayName = NXToySessionManager.getInstance().session.displayName ?: ""
        // The display name falls back to "" when the session has none. In that case indexOf("")
        // returns 0, and the bold range collapses to 0..0.
        val beanfunText = getUserNameAsLoginTypeText(
            localizedContext, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), displayName
        )
        // The bold range starts at the first occurrence of the name. For example, "Ann" in "Logged
        // in as Ann" gives a start of 13 and an end of 16.
        val userNameStartOffset = beanfunText.indexOf(displayName)
        textView.text = beanfunText.toBoldSpannableString(userNameStartOffset, userNameStartOffset + displayName.length)
    } else {
        val displayName = NXToySessionManager.getInstance().session.displayName ?: ""
        // An account bound to Beanfun shows the display name on the first line and the
        // already-bound notice, naming the provider, on the second. An unbound account uses the
        // per-type login template instead.
        val text = if (isBind) {
            val userName = String.format(
                localizedContext.getString(R.string.npres_account_already_bind_to_beanfun),
                getNameFromLoginType(localizedContext, loginType)
            )
            String.format(
                "%s\n%s", displayName, userName
            )
        } else {
            getUserNameAsLoginTypeText(
                localizedContext, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), displayName
            )
        }
        // In the bound case the name opens the string, so the start offset is 0 unless the name is
        // empty.
        val userNameStartOffset = text.indexOf(displayName)
        textView.text = text.toBoldSpannableString(userNameStartOffset, userNameStartOffset + displayName.length)
    }
}

/**
 * Returns the localized provider label, which is inserted into the menu templates. It covers
 * Kakao, MapleId and PlayPark, which have no icon, but not PlayNow; PlayNow and any other
 * unmatched type fall to "".
 */
fun getNameFromLoginType(localizedContext: Context, loginType: Int): String {
    return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
        NXToyLoginType.LoginTypeFaceBook -> {
            localizedContext.getString(R.string.nplogin_type_facebook_btn)
        }

        NXToyLoginType.LoginTypeGoogle -> {
            localizedContext.getString(R.string.nplogin_type_gplus_btn)
        }

        NXToyLoginType.LoginTypeTwitter -> {
            localizedContext.getString(R.string.nplogin_type_twitter_btn)
        }

        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXJapan, NXToyLoginType.LoginTypeNXArena -> {
            localizedContext.getString(R.string.nplogin_type_nexon_btn)
        }

        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> {
            localizedContext.getString(R.string.nplogin_type_naver_btn)
        }

        NXToyLoginType.LoginTypeKakao -> {
            localizedContext.getString(R.string.nplogin_type_kakao_btn)
        }

        NXToyLoginType.LoginTypeMapleId -> {
            localizedContext.getString(R.string.nplogin_type_mapleid_btn)
        }

        NXToyLoginType.LoginTypeGuest -> {
            localizedContext.getString(R.string.nplogin_type_guest_btn)
        }

        NXToyLoginType.LoginTypeBeanfun -> {
            localizedContext.getString(R.string.nplogin_type_beanfun_btn)
        }

        NXToyLoginType.LoginTypePlayPark -> {
            localizedContext.getString(R.string.nplogin_type_playpark_btn)
        }

        NXToyLoginType.LoginTypeGameCenter -> {
            localizedContext.getString(R.string.nplogin_type_gamecenter_btn)
        }

        NXToyLoginType.LoginTypeApple -> {
            localizedContext.getString(R.string.nplogin_type_apple_signin_btn)
        }

        NXToyLoginType.LoginTypeLine -> {
            localizedContext.getString(R.string.nplogin_type_line_btn)
        }

        else -> ""
    }
}

/**
 * Takes the enum rather than the raw int and fills the type's template with userName. Kakao,
 * MapleId and PlayPark are unmatched here and return "", so the caller's bold range is then
 * searched in an empty string.
 */
fun getUserNameAsLoginTypeText(
    localizedContext: Context,
    loginType: NXToyLoginType,
    userName: String
): String {
    return when (loginType) {
        NXToyLoginType.LoginTypeFaceBook -> String.format(
            localizedContext.getString(R.string.nplogin_login_text_msg_facebook), userName
        )

        NXToyLoginType.LoginTypeGoogle -> String.format(
            localizedContext.getString(R.string.nplogin_login_text_msg_google), userName
        )

        NXToyLoginType.LoginTypeTwitter -> String.format(
            localizedContext.getString(R.string.nplogin_login_text_msg_twitter), userName
        )

        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXJapan -> String.format(
            localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName
        )

        // Arena logins get the JP template only when the region flag is set and the initial
        // country flag equals "JP". Otherwise they share the NXCom template; a null country flag
        // simply fails the comparison.
        NXToyLoginType.LoginTypeNXArena -> {
            val pref = NXToyCommonPreferenceController.getInstance()
            val useArenaCsByRegion = pref.useArenaCSByRegion
            val initCountryFlag = pref.initCountryFlag
            if (useArenaCsByRegion && "JP" == initCountryFlag) {
                String.format(localizedContext.getString(R.string.nplogin_login_text_msg_arena_jp), userName)
            } else {
                String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
            }
        }

        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> String.format(
            localizedContext.getString(R.string.nplogin_login_text_msg_naver), userName
        )

        // The guest template is used as is, so the userName argument is dropped.
        NXToyLoginType.LoginTypeGuest -> localizedContext.getString(R.string.nplogin_login_text_msg_guest)
        NXToyLoginType.LoginTypePlayNow -> String.format(
            localizedContext.getString(R.string.nplogin_login_text_msg_playnow), userName
        )

        NXToyLoginType.LoginTypeGameCenter -> String.format(
            localizedContext.getString(R.string.nplogin_login_text_msg_gamecenter), userName
        )
        NXToyLoginType.LoginTypeApple -> {
            String.format(
                localizedContext.getString(R.string.nplogin_login_text_msg_apple), userName
            )
        }
        NXToyLoginType.LoginTypeLine -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_line), userName)
        }

        NXToyLoginType.LoginTypeBeanfun -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_beanfun), userName)
        }

        else -> ""
    }
}

/**
 * The link button is shown only for non-Beanfun logins that are not yet bound. It is hidden for
 * Beanfun logins and once a bind exists.
 */
@BindingAdapter("gamaniaLinkAccountButtonVisibility", "isBindBeanfunAccount", requireAll = true)
fun setLinkAccountButtonVisibility(button: Button, loginType: Int, isBind: Boolean) {
    button.visibility = if (loginType == NXToyLoginType.LoginTypeBeanfun.value) {
        View.GONE
    } else if (!isBind) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

/**
 * The change-account button is visible for every non-guest login. A guest sees it only after
 * binding, the reverse of the link button for non-Beanfun types.
 */
@BindingAdapter("gamaniaChangeAccountButtonVisibility", "isBindBeanfunAccount", requireAll = true)
fun setChangeAccountButtonVisibility(button: Button, loginType: Int, isBind: Boolean) {
    button.visibility = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
        if (isBind) View.VISIBLE else View.GONE
    } else {
        View.VISIBLE
    }
}
