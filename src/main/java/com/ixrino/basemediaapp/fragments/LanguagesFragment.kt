/*
 * Shows a dialog that lists the full language names from a string array resource in a
 * RecyclerView, highlighting the index passed to newInstance. That index travels through the
 * fragment arguments and is read back in onCreateView. The host context must implement
 * OnFragmentInteractionListener, or onAttach throws. Tapping a row reports its position to the
 * host and dismisses the dialog, and onDetach clears the listener reference.
 */
package com.ixrino.basemediaapp.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrino.basemediaapp.R
import com.ixrino.basemediaapp.adapters.LanguagesAdapter

/**
 * A simple [Fragment] subclass.
 * Use the [LanguagesFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LanguagesFragment : DialogFragment() {
    private var listener: OnFragmentInteractionListener? = null

    fun getSelectedIndex(): Int {
        // Falls back to 0, the first language, when there are no arguments; Bundle.getInt also
        // returns 0 when the key is absent.
        return arguments?.getInt("languageId") ?: 0
    }

    fun setupLanguagesList(languagesList: Array<String>, selectedIndex: Int, view: View) {
        // The adapter calls the lambda with the tapped row's position, which is forwarded to
        // onLanguageSelected.
        val mAdapter = LanguagesAdapter(languagesList, { onLanguageSelected(it) }, selectedIndex)
        with(view.findViewById<RecyclerView>(R.id.languages_list)) {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    fun onLanguageSelected(position: Int) {
        // The position is an index into the languages_full array, so the host must read that same
        // array to resolve it.
        listener?.onFragmentInteraction(position)
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Failing here makes a host without the callback crash on attach rather than silently
            // drop selections.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.ui_fragment_languages, container, false)

        val languages = resources.getStringArray(R.array.languages_full)

        val selectedIndex = getSelectedIndex()

        setupLanguagesList(languages, selectedIndex,rootView)

        return rootView
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(languageIndex: Int)
    }

    companion object {
        @JvmStatic
        fun newInstance(selectedIndex: Int) =
                LanguagesFragment().apply {
                    arguments = Bundle().apply {
                        // The key must match the one read in getSelectedIndex, or the default of 0
                        // is used instead.
                        putInt("languageId", selectedIndex)
                    }
                }
    }
}
