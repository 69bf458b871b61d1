/*
 * Binds a list of RecommendationData to rows generated by data binding. Row taps go to
 * onRecommendationClick and taps on the row's button go to onButtonClick. The list is replaced as
 * a whole through setList, and notifyItemChanged(data) finds a single item's position by equality
 * to refresh only that row.
 */
package com.ixrino.basemediaapp.adapters.recommendations

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.ixrino.basemediaapp.R
import com.ixrino.basemediaapp.databinding.RecommendationsItemBinding
import com.ixrino.basemediaapp.model.recommendations.RecommendationData

class RecommendationsAdapter(val onRecommendationClick: (RecommendationData) -> Unit, val onButtonClick: (RecommendationData) -> Unit) : RecyclerView.Adapter<RecommendationsAdapter.RecommendationsViewHolder>() {

   class RecommendationsViewHolder(val binding: RecommendationsItemBinding) : RecyclerView.ViewHolder(binding.root) {
       fun bind(recommendation: RecommendationData) {
            // executePendingBindings applies the new values at once rather than on the next frame,
            // so the row is sized and drawn with the right content.
            binding.recommendation = recommendation
            binding.executePendingBindings()
        }
    }

    /**
     * Swapped out in one piece by setList rather than edited in place.
     */
    var recommendations: List<RecommendationData> = listOf()

    fun indexOfItem(item: RecommendationData): Int {
        // Uses equals, so it returns the first equal item, or -1 when none is found.
        return recommendations.indexOf(item)
    }

    override fun getItemCount(): Int = recommendations.size

    override fun onBindViewHolder(holder: RecommendationsViewHolder, position: Int) {

        val recommendation: RecommendationData = recommendations[position]
        holder.bind(recommendation)

        holder.itemView.setOnClickListener {
            // Each callback gets the item bound to this row, captured when the row was bound.
            onRecommendationClick(recommendation)
        }

        holder.itemView.findViewById<TextView>(R.id.btn_recommendation).setOnClickListener {
            onButtonClick(recommendation)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendationsViewHolder {
        val binding: RecommendationsItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.recommendations_item, parent, false)
        return RecommendationsViewHolder(binding)
    }

    fun notifyItemChanged(data: RecommendationData) {
        // Refreshes just the row that holds an item equal to data.
        notifyItemChanged(indexOfItem(data))
    }

    fun setList(list: List<RecommendationData>) {
        // Every row is rebound, with no diffing against the old list.
        recommendations = list
        notifyDataSetChanged()
    }
}
