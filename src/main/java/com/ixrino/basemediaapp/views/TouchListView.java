/*
 * A drag starts in onInterceptTouchEvent only when the down touch falls inside a row's grab
 * handle: the row is captured into a bitmap and the gesture is claimed from the parents.
 * onTouchEvent then tracks the finger, scrolls near the edges and, on release, reports the source
 * and target positions to the listener. dispatchDraw paints the captured row translucent at the
 * finger. A non-null dragBitmap is the state that means a drag is in progress, and stopDragging
 * clears it.
 */
package com.ixrino.basemediaapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixrino.basemediaapp.R;

/**
 * A list whose rows can be dragged by their grab handle (ui_playlist_audio_row_image_graber) to a
 * new place while a DropListener is set; the dragged row floats under the finger.
 */
public class TouchListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private final Paint paint = new Paint();
    private DropListener dropListener;
    private Bitmap dragBitmap;
    /**
     * Adapter position of the dragged row; INVALID_POSITION when no drag is in progress.
     */
    private int dragFrom = INVALID_POSITION;
    private int dragY;
    /**
     * Distance from the row's top to the touch point, so the floating row keeps the same spot
     * under the finger instead of jumping to align its top.
     */
    private int grabOffset;

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 170 out of 255 draws the floating row about two-thirds opaque.
        paint.setAlpha(170);
    }

    /**
     * null stops rows from being dragged.
     */
    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            // pointToPosition gives an adapter position, and subtracting the first visible
            // position turns it into a child index. For example, position 12 with first visible 10
            // is child 2.
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            View grabber = row == null ? null : row.findViewById(R.id.ui_playlist_audio_row_image_graber);
            if (grabber != null) {
                Rect rect = new Rect();
                grabber.getDrawingRect(rect);
                // The handle's rect starts in its own coordinates; converting it makes it
                // comparable with the touch x and y in list coordinates.
                offsetDescendantRectToMyCoords(grabber, rect);
                if (rect.contains(x, y)) {
                    dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
                    row.draw(new Canvas(dragBitmap));
                    dragFrom = position;
                    dragY = y;
                    grabOffset = y - row.getTop();
                    // Keeps a scrolling parent from taking over the drag gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true routes the rest of the gesture to onTouchEvent.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragY = y;
                // In the top or bottom sixth of the list, each move scrolls by a twentieth of the
                // height. For example, on a 1200 px list, y below 200 scrolls up 60 px.
                if (y < getHeight() / 6) {
                    smoothScrollBy(-getHeight() / 20, 0);
                } else if (y > getHeight() * 5 / 6) {
                    smoothScrollBy(getHeight() / 20, 0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // from is saved because stopDragging resets dragFrom.
                int from = dragFrom;
                int to = pointToPosition((int) ev.getX(), y);
                stopDragging();
                // A drop outside any row or on the starting row reports nothing; the listener is
                // checked again because it may have been cleared during the drag.
                if (to != INVALID_POSITION && to != from && dropListener != null) {
                    dropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDragging();
                break;
            default:
                break;
        }
        // Every event is consumed during a drag, so the list itself neither scrolls nor clicks.
        return true;
    }

    /**
     * Ends any drag and redraws without the floating row; no drop is reported.
     */
    public void stopDragging() {
        dragBitmap = null;
        dragFrom = INVALID_POSITION;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the children so it floats above them; x stays at 0, so the row moves
            // only vertically.
            canvas.drawBitmap(dragBitmap, 0, dragY - grabOffset, paint);
        }
    }
}
