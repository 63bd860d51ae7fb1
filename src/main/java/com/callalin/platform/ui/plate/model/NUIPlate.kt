package com.callalin.platform.ui.plate.model

/**
 * A plate as shown: its title and the recipes it lists, in server order after filtering.
 */
data class NUIPlate(
    val title: String,
    val recipes: List<NUIRecipe>
)
