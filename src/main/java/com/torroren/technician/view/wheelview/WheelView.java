/*
 * Draws a vertical picker of rows from a WheelAdapter, with the current row centred between two
 * lines. A drag moves the rows through scrollRows, which keeps currentItem and the offset within a
 * row. On release a Scroller either flings or eases back, and the settler runnable feeds its
 * movement into scrollRows every 10 ms until the offset is zero. Listeners hear onScrollingStarted
 * on the first move of a drag and onScrollingFinished when settling ends. Rows are real views that
 * are measured, laid out and drawn onto the canvas every frame, but never added to the view tree.
 */
package com.torroren.technician.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of adapter rows. Dragging moves the rows; on release it flings and settles
 * with the nearest row in the middle, telling its listeners when scrolling starts and finishes.
 */
public class WheelView extends View {
    /**
     * Number of rows shown at rest; the measured height asks for this many rows.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * In px per second, because velocity is computed per 1000 ms; a slower release just eases
     * back.
     */
    private static final int MIN_FLING = 300;

    private WheelAdapter adapter;
    private int currentItem;
    private int offset; // px the rows are moved down from rest, within half a row
    private int itemHeight;
    private float lastY;
    /**
     * The scroller's previous y, so each step passes only the change to scrollRows. It is reset to
     * 0 whenever a scroll starts from 0.
     */
    private int lastScrollY;
    /**
     * True from the first moving touch until settling ends; a tap without movement never sets it.
     */
    private boolean scrolling;
    private VelocityTracker tracker;
    private final Scroller scroller;
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
    /**
     * Serves only as the parent for inflating rows so their layout params resolve; it is never
     * shown.
     */
    private final LinearLayout itemsParent;
    /**
     * Holds one extra slot above and one below the visible rows, so rows that are partly shown
     * while scrolling have views. Slot i holds the row at currentItem - 3 + i.
     */
    private final View[] cache = new View[VISIBLE_ITEMS + 2];
    private final Paint linePaint = new Paint();
    /**
     * Runs settler on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable settler = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            scrollRows(y - lastScrollY);
            lastScrollY = y;
            // Keeps stepping while the fling or ease is still running.
            if (more && !scroller.isFinished()) {
                handler.postDelayed(this, 10);
            } else if (offset != 0) {
                lastScrollY = 0;
                scroller.startScroll(0, 0, 0, -offset, 200);
                handler.postDelayed(this, 10);
            } else {
                // Scrolling ends only once the wheel has settled, so listeners see the final
                // currentItem.
                scrolling = false;
                // A copy is iterated so a listener may add or remove listeners while it is being
                // called.
                for (WheelScrollListener l : new ArrayList<WheelScrollListener>(scrollingListeners)) {
                    l.onScrollingFinished(WheelView.this);
                }
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemsParent = new LinearLayout(context);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Cached views came from the old adapter and may not match the new one's rows.
        for (int i = 0; i < cache.length; i++) cache[i] = null;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Clamps to the new count: item 5 with 3 rows becomes 2, and with no rows it becomes 0.
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        requestLayout();
        invalidate();
    }

    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the adapter (such as -1 for a value not found) is ignored. */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount()) return;
        currentItem = index;
        // Jumps straight to the row, with no animation and no listener calls.
        offset = 0;
        invalidate();
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(WheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    /** Height of one row: the measured row layout, or 40dp when it measures nothing. */
    public int getItemHeight() {
        // Row 0 is measured once and the result is kept. While the measurement gives 0, the
        // fallback is returned without being stored, so the next call measures again.
        if (itemHeight == 0 && adapter != null && adapter.getItemsCount() > 0) {
            View v = adapter.getItem(0, null, itemsParent);
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = v.getMeasuredHeight();
        }
        // At density 3 the fallback is 120 px.
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height, bounded by the parent: rows of 40 px want 200, which an
        // AT_MOST 150 spec cuts to 150.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the wheel is disabled or has no rows, touches are consumed but ignored, so nothing
        // behind the wheel receives them.
        if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) return true;
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // A new touch stops any fling and any pending settle, so the finger takes over
                // from wherever the rows are.
                scroller.forceFinished(true);
                handler.removeCallbacks(settler);
                // Keeps a scrolling parent from taking the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Truncated to whole px. lastY advances by the same int, so the dropped fraction
                // carries into the next move.
                int dy = (int) (event.getY() - lastY);
                if (dy != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        for (WheelScrollListener l : new ArrayList<WheelScrollListener>(scrollingListeners)) {
                            l.onScrollingStarted(this);
                        }
                    }
                    scrollRows(dy);
                    lastY += dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in px per second; the tracker is then recycled and dropped so the
                // next gesture gets a new one.
                tracker.computeCurrentVelocity(1000);
                int velocity = (int) tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                // Only a drag starts settling; a tap leaves the wheel as it was.
                if (scrolling) {
                    lastScrollY = 0;
                    if (Math.abs(velocity) > MIN_FLING) {
                        // The fling starts at 0 with near-unbounded limits; scrollRows stops the
                        // scroller when an end row is reached.
                        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    } else {
                        // A slow release eases the current offset back to 0 over 200 ms.
                        scroller.startScroll(0, 0, 0, -offset, 200);
                    }
                    handler.postDelayed(settler, 10);
                }
                break;
        }
        return true;
    }

    /** Moves the rows by dy px (down = earlier rows), stepping currentItem each half row. */
    private void scrollRows(int dy) {
        int h = getItemHeight();
        int count = adapter.getItemsCount();
        offset += dy;
        // Rounds the offset to the nearest whole row. Java division truncates toward zero, so half
        // a row is added with the offset's sign. Trace with h 40, currentItem 5 and offset 0: dy
        // 25 gives offset 25, steps (25+20)/40 = 1, item 4 and offset 25-40 = -15. With dy -25
        // instead, steps is -45/40 = -1, item 6 and offset 15.
        int steps = (offset + (offset > 0 ? h / 2 : -h / 2)) / h;
        int item = currentItem - steps;
        // Clamped to the ends, and the offset only absorbs the rows actually moved.
        if (item < 0) item = 0;
        if (item > count - 1) item = count - 1;
        offset -= (currentItem - item) * h;
        currentItem = item;
        // The rows cannot be pulled past the first or last row, and the scroller is stopped so a
        // fling ends there.
        if ((item == 0 && offset > 0) || (item == count - 1 && offset < 0)) {
            offset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        int h = getItemHeight();
        int w = getWidth();
        // Top edge of the centred row.
        int top = getHeight() / 2 - h / 2;
        // Starts one row above the top visible row, to fill the extra cache slot.
        int first = currentItem - VISIBLE_ITEMS / 2 - 1;
        for (int i = 0; i < cache.length; i++) {
            int index = first + i;
            // Positions before row 0 or past the last row are left blank.
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            View v = adapter.getItem(index, cache[i], itemsParent);
            cache[i] = v;
            // Each row is forced to the wheel's width and one row height before drawing.
            v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
            canvas.save();
            // Rows sit at whole-row steps from the centre row, shifted by offset.
            canvas.translate(0, top + (index - currentItem) * h + offset);
            v.draw(canvas);
            canvas.restore();
        }
        // The two lines bound the centred row.
        canvas.drawLine(0, top, w, top, linePaint);
        canvas.drawLine(0, top + h, w, top + h, linePaint);
    }
}
