package com.callalin.platform.ui.plate

import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe

/**
 * Base Plate Log Class
 * it must define to the 'send' function
 * */
abstract class NUIBasePlateLogger {
    /**
     * Log keys and values
     * */
    companion object {
        private const val KEY_SESSION_ID = "contentsessionid"
        private const val KEY_PLATE_GROUP = "group"
        private const val KEY_PLATE_TITLE = "title"
        private const val KEY_PLATE_ACTION = "action"
        private const val KEY_RECIPE_CODE = "recipe"
        private const val KEY_RECIPE_TITLE = "recipename"

        private const val VALUE_ACTION_DISPLAY = "baseplateopened"
        private const val VALUE_ACTION_DISMISS = "baseplateclosed"
        /**
         * The click action value equals the text of KEY_RECIPE_CODE, so both the key "recipe" and
         * the action "recipe" appear in one click log.
         */
        private const val VALUE_ACTION_CLICK = "recipe"
    }

    /**
     * basic map of the plate
     * */
    private lateinit var baseMap: Map<String, String>

    /**
     * 기초 플레이트의 정보를 초기화 한다.
     *
     * @param group 기초 플레이트의 그룹 정보
     * @param plate plate 모델 객체
     ***/
    internal fun init(group: Int, plate: NUIPlate) {
        // The session id hashes the user id (empty when null) joined with the current time, so
        // each init call gives a new id even for the same user; calling any on* method before init
        // throws because baseMap is lateinit.
        baseMap = mutableMapOf(
            Pair(
                KEY_SESSION_ID, NXCrypto.sha512(
                    "${
                        (NXToySessionManager.getInstance().session.userId ?: "").run {
                            this
                        }
                    }${System.currentTimeMillis()}".toByteArray(Charsets.UTF_8)
                )
            ),
            Pair(KEY_PLATE_GROUP, group.toString()),
            Pair(KEY_PLATE_TITLE, plate.title)
        )
    }

    /**
     * 기초 플레이트가 화면에 표시된 경우 호출 한다.
     * */
    internal fun onDisplay() {
        // Each event copies baseMap, so the action key never leaks into the next event's map.
        val map = baseMap.toMutableMap().apply {
            this[KEY_PLATE_ACTION] = VALUE_ACTION_DISPLAY
        }
        // When JSON conversion returns null the event is dropped and send is not called.
        NXPJsonUtil.toJsonString(map)?.let {
            send(it)
        }
    }

    /**
     * 레시피가 클릭 된 경우 호출 한다.
     * */
    fun onRecipeClick(recipe: NUIRecipe) {
        // The recipe keys exist only on click events; display and dismiss logs carry just the base
        // keys and the action.
        val map = baseMap.toMutableMap().apply {
            this[KEY_RECIPE_CODE] = recipe.code
            this[KEY_RECIPE_TITLE] = recipe.title
            this[KEY_PLATE_ACTION] = VALUE_ACTION_CLICK
        }
        NXPJsonUtil.toJsonString(map)?.let {
            send(it)
        }
    }

    /**
     * 기초 플레이트가 화면에서 사라지는 경우 호출 한다.
     * */
    internal fun onDismiss() {
        val map = baseMap.toMutableMap().apply {
            this[KEY_PLATE_ACTION] = VALUE_ACTION_DISMISS
        }
        NXPJsonUtil.toJsonString(map)?.let {
            send(it)
        }
    }

    /**
     * Base Plate Logger Send Function Define
     * 해당 클래스를 사용하기 위해서 send function 구현체가 필요함
     * */
    protected abstract fun send(log: String)
}
