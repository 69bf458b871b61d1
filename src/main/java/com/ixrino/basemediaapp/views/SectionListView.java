/*
 * The view is its own scroll listener. Each scroll walks back from the first visible row to the
 * nearest section row and copies that section's name into the adapter's transparent section view.
 * dispatchDraw then measures that view to the list's width and draws it after the rows, so it
 * covers whichever row is at the top. An adapter that is not a SectionListAdapter turns the
 * pinning off.
 */
package com.ixrino.basemediaapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrino.basemediaapp.adapters.SectionListAdapter;

/**
 * A list over a SectionListAdapter whose current section's header stays pinned at the top while
 * its items scroll under it.
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {

    private View pinnedHeader;

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A caller's setOnScrollListener would replace this listener and stop the header updates.
        setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Fetched once per adapter; null disables both onScroll and the extra drawing.
        pinnedHeader = adapter instanceof SectionListAdapter ? ((SectionListAdapter) adapter).getTransparentSectionView() : null;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pinnedHeader == null || totalItemCount == 0) {
            return;
        }
        SectionListAdapter adapter = (SectionListAdapter) getAdapter();
        int section = firstVisibleItem;
        // The walk stops at row 0, so with no section row above, row 0's name is used. For
        // example, first visible 7 with sections at 0 and 5 gives section 5.
        while (section > 0 && !adapter.isSection(section)) {
            section--;
        }
        adapter.setSectionText(adapter.getSectionName(section), pinnedHeader);
        adapter.makeSectionInvisibleIfFirstInList(firstVisibleItem);
        // Forces a redraw so that dispatchDraw paints the new header text.
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null && getChildCount() > 0) {
            // Width is exact and height unspecified, so the header takes its natural height across
            // the full list width.
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedHeader.draw(canvas);
        }
    }
}
