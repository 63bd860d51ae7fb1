/*
 * Turns a push payload's JSON into a parcelable record of action kind, action category and one
 * chosen URL. The from method reads the integer "action", maps it to an Action, then picks a
 * single URL from the nested "urls" object by that action and, for deep and app links, by the
 * configured store type. It then reads "actionType" on its own. Integers with no matching entry
 * become NotDefined.
 */
package com.callalin.platform.ui.push.model

import android.os.Parcelable
import com.google.gson.JsonObject
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlinx.parcelize.Parcelize

//action(액션 타입) 1(DeepLink), 2(AppLink)에선 스토어 타입에 따라 galaxyUrl, oneUrl, playUrl 중 알맞는 url을 선택한다
// action 0(웹 링크) 일때는 webUrl, 4(Upstream)일 때는 upUrl을 사용하고, 그 외에는 빈 문자열을 사용한다
@Parcelize
data class NUINotificationActionInfo @JvmOverloads constructor(
    val action: Action,
    val actionType: ActionType = ActionType.NotDefined,
    val url: String = ""
) : Parcelable {
    enum class Action(val value: Int) {
        WebLink(0),
        DeepLink(1),
        AppLink(2),
        AppLaunch(3),
        Upstream(4),
        /**
         * Video and AppLaunch have no branch in from, so both get an empty URL.
         */
        Video(-2),
        NotDefined(-1);
        companion object {
            fun of(value: Int): Action {
                // The search follows declaration order and falls back to NotDefined, so an unknown
                // code such as 7 maps to NotDefined rather than failing.
                return values().firstOrNull { it.value == value } ?: NotDefined
            }
        }
    }

    enum class ActionType(val type: Int) {
        MAIL(0),
        AUCTION(1),
        SHOP(2),
        NOTI(3),
        COMMUNITY(4),
        CUSTOMER_CENTER(5),
        ETC(6),
        NotDefined(-1);
        companion object{
            fun of(type: Int): ActionType {
                return values().firstOrNull { it.type == type } ?: NotDefined
            }
        }
    }

    companion object {
        fun from(jsonObject: JsonObject) : NUINotificationActionInfo{
            val actionAsInt = with(NXPJsonUtil) { jsonObject.getIntOrElse("action") }
            val action = Action.of(actionAsInt)
            // Gson returns null here when "urls" is absent.
            val urlsJson = jsonObject.getAsJsonObject("urls")

            val url = when(action){
                Action.WebLink ->
                    with(NXPJsonUtil) { urlsJson.getStringFromJsonObject("webUrl") }
                Action.DeepLink,
                Action.AppLink ->{
                    // The store type is matched ignoring case, so "Google" still selects playUrl.
                    // Any store other than these three gives an empty URL.
                    val storeType = NXPApplicationConfigManager.getInstance().storeType
                    if(storeType.equals( "one", ignoreCase = true ))
                        with(NXPJsonUtil) { urlsJson.getStringFromJsonObject("oneUrl") }
                    else if(storeType.equals( "samsung", ignoreCase = true )){
                        with(NXPJsonUtil) { urlsJson.getStringFromJsonObject("galaxyUrl") }
                    }
                    else if(storeType.equals( "google", ignoreCase = true )){
                        with(NXPJsonUtil) { urlsJson.getStringFromJsonObject("playUrl") }
                    }
                    else
                        ""
                }
                Action.Upstream ->
                    with(NXPJsonUtil) { urlsJson.getStringFromJsonObject("upUrl") }
                else -> ""
            }

            // The category is read apart from the URL choice and never changes which URL is
            // picked.
            val actionTypeAsInt = with(NXPJsonUtil) { jsonObject.getIntOrElse("actionType") }
            val actionType = ActionType.of(actionTypeAsInt)

            return NUINotificationActionInfo(action, actionType, url)
        }
    }
}
