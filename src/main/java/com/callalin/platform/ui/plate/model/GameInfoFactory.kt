/*
 * Builds NUIRecipe.GameInfo, keeping the whole meta map as a JSON string and mapping
 * game_rating_type to a GameRating value.
 */
package com.callalin.platform.ui.plate.model

import com.callalin.core_ktx.core.utils.NXPJsonUtil.toJsonString

internal object GameInfoFactory {
    fun create(
        title: String,
        meta: Map<String, Any?>,
        code: String,
    ): NUIRecipe.GameInfo {
        // Calling toString on a missing rating key gives "null", which falls to GameRating.ALL
        // like any other unlisted value.
        return NUIRecipe.GameInfo(
            title = title,
            jsonString = toJsonString(meta),
            rating = when (meta["game_rating_type"].toString()) {
                "RATING_ALL" -> NUIRecipe.GameRating.ALL
                "RATING_TEST" -> NUIRecipe.GameRating.TEST
                "RATING_12" -> NUIRecipe.GameRating.Y12
                "RATING_15" -> NUIRecipe.GameRating.Y15
                "RATING_YOUTH_UNAVAILABLE" -> NUIRecipe.GameRating.JUVENILES
                else -> NUIRecipe.GameRating.ALL
            },
            code = code
        )
    }
}
