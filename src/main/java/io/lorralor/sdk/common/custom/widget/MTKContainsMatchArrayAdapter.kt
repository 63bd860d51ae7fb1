/*
 * An ArrayAdapter whose filter matches items that contain the query anywhere, ignoring case. The
 * full list stays in items, and each time results are published, the adapter's own copy is
 * replaced with the matches.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

class MTKContainsMatchArrayAdapter(context: Context, resource: Int, private val items: List<String>) : ArrayAdapter<String>(context, resource, items.toMutableList()) {

    init {
        // Automatic notification is off, so clear and addAll in publishResults do not each send a
        // change; a single notification follows them.
        setNotifyOnChange(false)
    }

    // region : ArrayAdapter
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint?.toString()?.trim().orEmpty()

                // A blank or whitespace-only query returns every item. Otherwise "an" matches
                // "Banana" and "ANT".
                val filtered = if (query.isEmpty()) items else items.filter {
                    it.contains(query, ignoreCase = true)
                }
                return FilterResults().apply {
                    values = filtered
                    count  = filtered.size
                }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                val list = (results?.values as? List<String>).orEmpty()
                this@MTKContainsMatchArrayAdapter.clear()
                this@MTKContainsMatchArrayAdapter.addAll(list)
                // An empty result sends invalidated instead of changed.
                if ((results?.count ?: 0) > 0) {
                    this@MTKContainsMatchArrayAdapter.notifyDataSetChanged()
                } else {
                    this@MTKContainsMatchArrayAdapter.notifyDataSetInvalidated()
                }
            }
        }
    }
    // endregion
}
