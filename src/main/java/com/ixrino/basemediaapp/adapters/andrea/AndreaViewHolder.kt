/*
 * Fills one AndreaData row: the title, the description, the content type in upper case and a
 * thumbnail loaded through Glide. The row's isExpanded flag sets the description's line limit and
 * the toggle label. Views are looked up by id on each bind, not cached.
 */
package com.ixrino.basemediaapp.adapters.andrea

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixrino.basemediaapp.R
import com.ixrino.basemediaapp.model.andrea.AndreaData
import java.util.Locale

class AndreaViewHolder(val item: View) : RecyclerView.ViewHolder(item) {

    fun bind(data: AndreaData) {
        // Expanded rows allow up to 50 description lines with the "less" label; collapsed rows
        // allow 2 with the "more" label.
        if (data.isExpanded){
            item.findViewById<TextView>(R.id.description).maxLines = 50
            item.findViewById<TextView>(R.id.expand_text).text = item.context.getString(R.string.btn_less)
        }else{
            item.findViewById<TextView>(R.id.description).maxLines = 2
            item.findViewById<TextView>(R.id.expand_text).text = item.context.getString(R.string.btn_more)
        }

        item.findViewById<TextView>(R.id.title).text = data.title
        item.findViewById<TextView>(R.id.description).text = data.description
        item.findViewById<TextView>(R.id.doc_type).text = data.contentType.uppercase(Locale.getDefault())

        // The same placeholder drawable shows while the thumbnail loads and when loading fails.
        Glide.with(item)
            .setDefaultRequestOptions(
                RequestOptions().placeholder(R.drawable.placeholder_disk)
                    .error(R.drawable.placeholder_disk))
            .load(data.thumbnailName)
            .into(item.findViewById<ImageView>(R.id.thumbnail_image))
    }
}
