/*
 * Lists AndreaData rows in a RecyclerView and narrows them with a text filter. The adapter keeps
 * two lists: data, the full set, and filteredData, which is what is shown and indexed. getFilter
 * builds a Filter whose performFiltering picks matching rows from data and whose publishResults
 * swaps them into filteredData and redraws. Expanding a row flips a flag on the AndreaData object
 * itself, so the state stays with the item across rebinding and filtering.
 */
package com.ixrino.basemediaapp.adapters.andrea

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixrino.basemediaapp.R
import com.ixrino.basemediaapp.model.andrea.AndreaData
import java.util.Locale

class AndreaAdapter(val data: ArrayList<AndreaData>, var filteredData: ArrayList<AndreaData>, val clickListener: (AndreaData) -> Unit) : RecyclerView.Adapter<AndreaViewHolder>(), Filterable {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AndreaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ui_andrea_row, parent, false)
        return AndreaViewHolder(view)
    }

    override fun onBindViewHolder(holder: AndreaViewHolder, position: Int) {
        // Positions always index filteredData, never data.
        val data = filteredData[position]
        holder.bind(data)

        holder.item.findViewById<ConstraintLayout>(R.id.main_layout).setOnClickListener {
            // Reads filteredData again at click time, using the position captured when this row
            // was bound.
            clickListener.invoke(filteredData[position])
        }

        holder.item.findViewById<TextView>(R.id.expand_text).setOnClickListener {
            // Changes the shared item object, so the same row in data also shows as expanded after
            // the filter is cleared; notifyItemChanged rebinds so AndreaViewHolder.bind applies
            // the new line limit.
            data.isExpanded = !data.isExpanded
            notifyItemChanged(position)
        }
    }

    override fun getItemCount() = filteredData.size

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence): FilterResults? {
                val charString = charSequence.toString()
                val results: ArrayList<AndreaData>
                // An empty query returns data itself rather than a copy, so filteredData and data
                // become the same list.
                if (charString.isEmpty()) {
                    results = data
                } else {
                    val filteredList = ArrayList<AndreaData>()
                    for (row in data) {
                        // Matches case-insensitively on title or description: the query "Car"
                        // matches the title "Oscar night" because "car" occurs in "oscar night".
                        if (row.title.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault())) || row.description.lowercase(Locale.getDefault()).contains(charString.lowercase(Locale.getDefault()))) {
                            filteredList.add(row)
                        }
                    }
                    results = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = results
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // Replaces the shown list as a whole, and notifyDataSetChanged redraws every row.
                filteredData = filterResults.values as ArrayList<AndreaData>
                notifyDataSetChanged()
            }
        }
    }
}
