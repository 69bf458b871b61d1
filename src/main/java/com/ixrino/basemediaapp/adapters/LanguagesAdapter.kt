/*
 * Shows each language name as a radio button, one row per name, with only the row at selectedIndex
 * checked. Tapping a button reports that row's position through onLanguageClick. Since
 * selectedIndex is a val, moving the check mark needs a new adapter.
 */
package com.ixrino.basemediaapp.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.ixrino.basemediaapp.R
import com.ixrino.basemediaapp.common.utility.inflate

class LanguagesAdapter(val languages: Array<String>, val onLanguageClick: (position: Int) -> Unit, val selectedIndex: Int) : RecyclerView.Adapter<LanguagesAdapter.LanguagesViewHolder>() {
    class LanguagesViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val languageRadioButton = item.findViewById(R.id.language_radio) as RadioButton
    }

    override fun getItemCount(): Int = languages.size

    override fun onBindViewHolder(holder: LanguagesViewHolder, position: Int) {

        val languageRadioButton = holder.languageRadioButton

        // Set on every bind because holders are recycled; without it a reused button could keep a
        // stale check.
        languageRadioButton.isChecked = position == selectedIndex
        languageRadioButton.text = languages[position]
        languageRadioButton.setOnClickListener {
            // Reports the position captured when this row was bound.
            onLanguageClick(position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguagesViewHolder = LanguagesViewHolder(parent.inflate(R.layout.ui_language_item))

}
