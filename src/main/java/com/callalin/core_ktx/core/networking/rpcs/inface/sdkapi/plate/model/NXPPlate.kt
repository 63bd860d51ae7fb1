/*
 * Defaults make every field empty rather than null when built without arguments; meta maps names
 * to values of any type.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.model

/**
 * A base plate: its title and the recipes (menu entries) it lists.
 */
data class NXPPlate(
    val title: String = "",
    val recipes: List<Recipe> = emptyList(),
) {
    data class Recipe(
        val type: String = "",
        val title: String = "",
        val meta: Map<String, Any> = emptyMap(),
    )
}
