/*
 * Wraps another list adapter and inserts a header row before each run of items sharing a section
 * name. rebuildSections walks the wrapped items in order and fills two maps keyed by list
 * position: header titles, and the wrapped position of each ordinary row. Other calls translate a
 * list position through these maps before delegating. Changes from the wrapped adapter trigger a
 * rebuild before outside observers are told, and clicks are forwarded with the translated
 * position.
 */
package com.ixrino.basemediaapp.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixrino.basemediaapp.R;
import com.ixrino.basemediaapp.base.AppCommonBaseAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionListAdapter extends AppCommonBaseAdapter implements ListAdapter, AdapterView.OnItemClickListener {
    public final LayoutInflater inflater;
    /**
     * Registered on the wrapped adapter in the constructor; rebuilding first means outside
     * observers see positions that match the new data.
     */
    public final DataSetObserver sourceObserver = new DataSetObserver() {

        public void onInvalidated() {
            super.onInvalidated();
            refreshSections(SectionListAdapter.this);
            outsideObservers.notifyInvalidated();
        }

        public void onChanged() {
            super.onChanged();
            refreshSections(SectionListAdapter.this);
            outsideObservers.notifyChanged();
        }

    };

    public AdapterView.OnItemClickListener onItemClickListener;

    private final DataSetObservable outsideObservers = new DataSetObservable();


    /**
     * Both maps are keyed by list position; together they cover 0 to getCount minus 1 with no
     * overlap.
     */
    public final Map<Integer, String> sectionTitles = new LinkedHashMap<Integer, String>();
    public final Map<Integer, Integer> linkedPositions = new LinkedHashMap<Integer, Integer>();

    public final ListAdapter wrappedAdapter;

    /**
     * One more than the wrapped adapter's count; the extra, highest type marks header rows.
     */
    public int viewTypeCount;
    /**
     * Records which title each header view currently shows, for makeSectionInvisibleIfFirstInList.
     */
    public final Map<View, String> sectionViewsByView = new HashMap<>();

    public SectionListAdapter(LayoutInflater inflater, ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.inflater = inflater;
        wrappedAdapter.registerDataSetObserver(sourceObserver);
        // Builds the maps at once so the adapter is usable before any change notice arrives.
        rebuildSections();
    }

    public static void refreshSections(SectionListAdapter sectionListAdapter) {
        sectionListAdapter.rebuildSections();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    public final View getSectionView(View convertView, String sectionName) {
        View v = (convertView == null) ? createNewSectionView() : convertView;
        setSectionText(sectionName, v);
        replaceSectionViewsInMaps(sectionName, v);
        return v;
    }

    public final boolean equalsNullSafe(String group, String previousGroup) {
        if (group == null)
            return (previousGroup == null);
        else
            return group.equals(previousGroup);
    }

    public View createNewSectionView() {
        return inflater.inflate(R.layout.ui_section_view, null);
    }

    public final synchronized void rebuildSections() {
        sectionTitles.clear();
        linkedPositions.clear();
        int viewTypeCount = wrappedAdapter.getViewTypeCount();
        this.viewTypeCount = viewTypeCount + 1; // view type count is the
        // delegate's view type count +
        // our view type count
        int totalCount = wrappedAdapter.getCount();
        int i = 0;
        String previousGroup = null;
        for (int j = 0; j < totalCount; j++) {
            // Every wrapped item must be a SectionListItem, or this cast throws.
            SectionListItem item = (SectionListItem) wrappedAdapter.getItem(j);
            String group = item.getSection();
            // Null sections count as equal, and previousGroup starts null, so leading items with
            // no section get no header.
            if (!equalsNullSafe(group, previousGroup)) {
                previousGroup = group;
                sectionTitles.put(i, group);
                i++;
            }

            // For wrapped sections A, A, B the maps become titles {0:A, 3:B} and rows {1:0, 2:1,
            // 4:2}, five positions in all.
            linkedPositions.put(i, j);
            i++;
        }
    }

    public synchronized int getCount() {

        return sectionTitles.size() + linkedPositions.size();
    }

    public synchronized Object getItem(int position) {
        if (isSection(position)) {
            return sectionTitles.get(position);
        }
        return wrappedAdapter.getItem(getLinkedPosition(position));
    }

    public long getItemId(int position) {
        if (isSection(position)) {
            // A header's id is its title's hash code, so two headers with the same title share an
            // id.
            return sectionTitles.get(position).hashCode();
        }
        return wrappedAdapter.getItemId(getLinkedPosition(position));
    }

    public int getItemViewType(int position) {
        if (isSection(position)) {
            return viewTypeCount - 1; // last view type is our section view type
        }
        return wrappedAdapter.getItemViewType(getLinkedPosition(position));
    }

    /**
     * Returns null for header positions; callers test isSection first, since unboxing null would
     * throw.
     */
    public Integer getLinkedPosition(int position) {
        return linkedPositions.get(position);
    }

    public synchronized String getSectionName(int position) {
        if (isSection(position)) {
            return sectionTitles.get(position);
        }
        return null;
    }

    public View transparentSectionView;

    /**
     * Created on first request and reused afterwards.
     */
    public synchronized View getTransparentSectionView() {
        if (null == transparentSectionView) {
            transparentSectionView = createNewSectionView();
        }

        return transparentSectionView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            return getSectionView(convertView, sectionTitles.get(position));
        } else {
            return wrappedAdapter.getView(getLinkedPosition(position), convertView, parent);
        }
    }

    public int getViewTypeCount() {
        return viewTypeCount;
    }

    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    public boolean isEmpty() {
        // Reports only the wrapped adapter's emptiness; headers are not counted.
        return wrappedAdapter.isEmpty();
    }

    public boolean isEnabled(int position) {
        // Headers always count as enabled, so they receive clicks.
        return isSection(position) ? true : wrappedAdapter.isEnabled(getLinkedPosition(position));
    }

    public synchronized boolean isSection(int position) {
        return sectionTitles.containsKey(position);
    }

    /**
     * Hides the first tracked header view that shows this position's title and makes every other
     * tracked header visible. HashMap iteration order decides which view counts as first, and a
     * non-header position gives a null name, so all become visible.
     */
    public void makeSectionInvisibleIfFirstInList(int listPosition) {
        String sectionName = getSectionName(listPosition);
        boolean first = true;
        for (Map.Entry<View, String> viewAndName : sectionViewsByView.entrySet()) {
            if (viewAndName.getValue().equals(sectionName) && first) {
                viewAndName.getKey().setVisibility(View.INVISIBLE);
                first = false;
            } else
                viewAndName.getKey().setVisibility(View.VISIBLE);


        }
    }

    /**
     * Headers go to sectionClicked; other rows reach the listener with their wrapped position, but
     * the id is passed on unchanged.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isSection(position)) {
            sectionClicked(getSectionName(position));
        } else if (null != onItemClickListener) {
            onItemClickListener.onItemClick(parent, view, getLinkedPosition(position), id);
        }
    }

    /**
     * Outside observers register here, so they get each change notice only after the section
     * rebuild.
     */
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        outsideObservers.registerObserver(dataSetObserver);
    }


    /**
     * Keyed by view, so a recycled header view is relabelled rather than tracked twice.
     */
    public synchronized void replaceSectionViewsInMaps(String sectionName, View view) {
        if (sectionViewsByView.containsKey(view)) {
            sectionViewsByView.remove(view);
        }
        sectionViewsByView.put(view, sectionName);
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSectionText(String sectionName, View v) {
        TextView sectionNameTextView = (TextView) v.findViewById(R.id.ui_section_list_title);

        sectionNameTextView.setText(sectionName);


    }


    public void sectionClicked(String sectionTitle) {
        // Override this method to add actions for
        // section click events
    }


    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        outsideObservers.unregisterObserver(dataSetObserver);
    }


}
