/*
 * Shows the documents passed to setDocumentsData, one row each with title, description and a saved
 * mark. The mark is removed from the layout, not just hidden, when the file is not on the device.
 * The list is empty until data is set.
 */
package com.ixrino.basemediaapp.adapters.documents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;
import com.ixrino.basemediaapp.common.data.AppCommonData;

import java.util.List;

/**
 * Document rows: title, description and whether the file is saved on the device.
 */
public class DocumentsListAdapter extends AppCommonBaseAdapter {

    private List<AppCommonData> documents;

    /**
     * Stores the reference only; rows change after the list view is told the data changed.
     */
    public void setDocumentsData(List<AppCommonData> documents) {
        this.documents = documents;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not reached before data is set.
        return documents == null ? 0 : documents.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflateView(parent, R.layout.ui_documents_list_row);
        }
        AppCommonData document = documents.get(position);
        ((TextView) view.findViewById(R.id.ui_documents_list_row_title)).setText(document.getTitle());
        ((TextView) view.findViewById(R.id.ui_documents_list_row_description)).setText(document.getDescription());
        // GONE frees the mark's space, so rows for unsaved files lay out without it.
        view.findViewById(R.id.ui_documents_list_row_saved).setVisibility(document.isSaved() ? View.VISIBLE : View.GONE);
        return view;
    }
}
