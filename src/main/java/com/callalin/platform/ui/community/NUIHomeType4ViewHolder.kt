package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the type-4 community home; every row reads and drives the same view model.
 */
abstract class NUIHomeType4ViewHolder(
    val context: Context,
    val viewModel: NUICommunityHomeType4ViewModel,
    itemView: View
) : RecyclerView.ViewHolder(itemView)
