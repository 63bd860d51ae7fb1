/*
 * Binds a list of recipes to RecyclerView cells, each inflated from the recipe item layout, whose
 * root must be a TextView. ListAdapter works out the updates from the item callback: two recipes
 * with the same id are the same cell, and any other changed field rebinds that cell. A tap passes
 * the tapped recipe to the constructor's lambda.
 */
package com.callalin.platform.ui.plate.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.databinding.NuiBasePlateRecipeItemBinding
import com.callalin.platform.ui.plate.model.NUIRecipe

/**
 * One cell per recipe: the cell is a text view showing the recipe's title under its icon.
 */
internal class NUIPlateAdapter(
    private val onClickListener: (NUIRecipe) -> Unit
) : ListAdapter<NUIRecipe, NUIPlateAdapter.RecipeViewHolder>(DIFF) {

    class RecipeViewHolder(val binding: NuiBasePlateRecipeItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipeViewHolder {
        val binding = NuiBasePlateRecipeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecipeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecipeViewHolder, position: Int) {
        val recipe = getItem(position)
        (holder.binding.root as TextView).apply {
            text = recipe.title
            // The icon goes in the top slot, the second of the four arguments, so it is drawn
            // above the text; 0 leaves the other three sides without a drawable.
            setCompoundDrawablesWithIntrinsicBounds(0, recipe.icon, 0, 0)
            // A new listener is set on every bind, so a recycled cell never keeps the recipe of
            // its previous position.
            setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(view: android.view.View) {
                    onClickListener(recipe)
                }
            })
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<NUIRecipe>() {
            // The id alone decides identity, so a recipe whose title changed is updated in place
            // rather than removed and inserted.
            override fun areItemsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: NUIRecipe, newItem: NUIRecipe) = oldItem == newItem
        }
    }
}
