/*
 * Draws a vertical column of letters and turns touches along it into letter selections.
 * dispatchTouchEvent maps the touch's y to an index with the same slot arithmetic onDraw uses, and
 * on each change of index tells the listener, shows the letter in a centered popup and redraws
 * with that letter highlighted. Lifting or cancelling clears the selection and schedules
 * dismissRunnable after a delay. The layout always reserves 27 equal slots, the length of the
 * default list, and centers a shorter list vertically.
 */
package com.torroren.technician.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BladeView extends View {
    /**
     * Holds a single listener; setting a new one replaces the old, and null turns notifications
     * off.
     */
    private OnLetterChangedListener l;
    private TextView textView;

    /**
     * Created on the first hint and reused afterwards.
     */
    PopupWindow popupWindow;

    public BladeView(Context context) {
        super(context);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The default list has 27 entries; onDraw and dispatchTouchEvent divide the height by 27
     * whatever the list length.
     */
    String[] letters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z"};

    /**
     * The touch mapping reads this field at each event, so selections follow the new list at once.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    /**
     * -1 means nothing is selected; onDraw highlights only the entry at this index.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.TRANSPARENT);
        }
        int height = this.getHeight();
        int width = this.getWidth();
        // Example: height 540 gives slots of 20 px and half slots of 10 px; a 17-letter list
        // leaves 10 slots unused, so spaceHeight is 100 and the column moves down by half the
        // spare space.
        int singleHeight = height / 27;
        int hintHeight = singleHeight / 2;
        int spaceHeight = hintHeight * (27 - letters.length);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#AAAAAA"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            paint.setTextSize(30);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#00abec"));
            }
            float xPos = width / 2 - 15;
            // With 27 letters and 20 px slots, letter i sits near 20 * (i + 1), raised by half its
            // measured text width.
            float yPos = singleHeight * (i + 1) + spaceHeight - paint.measureText(letters[i]) / 2;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // reset clears every setting, which is why each pass sets color, typeface, boldness
            // and size again.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelectedIndex = selectedIndex;
        final int height = getHeight();
        // Same offset as spaceHeight in onDraw, so c lines up with the drawn rows. Example: height
        // 540 with 27 letters gives beginY 0 and 20 px slots, so y 45 maps to c 2, the letter B.
        int beginY = height / 27 / 2 * (27 - letters.length);
        final int c = (int) ((y - beginY) / (height / 27));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Only a change of index fires the listener and hint, so moving within one slot
                // does nothing; an index outside the list is ignored.
                if (oldSelectedIndex != c) {
                    if (c >= 0 && c < letters.length) {
                        notifyLetterChanged(c);
                        showHint(c);
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelectedIndex != c) {
                    if (c >= 0 && c < letters.length) {
                        notifyLetterChanged(c);
                        showHint(c);
                        selectedIndex = c;
                        invalidate();
                    }
                }
                break;
            // A cancelled gesture ends as a lift does.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                selectedIndex = -1;
                scheduleHide();
                invalidate();
                break;

        }
        // Returning true without calling super claims the whole gesture, so onTouchEvent is not
        // reached through this path.
        return true;
    }

    /**
     * 显示字母提示框
     *
     * @param c 位置
     */
    private void showHint(int c) {
        // The TextView and the 100 by 100 px popup are built once; later calls only change the
        // text and either update the showing popup or show it centered on the root view.
        if (popupWindow == null) {
            handler.removeCallbacks(dismissRunnable);
            textView = new TextView(getContext());
            textView.setBackgroundColor(Color.RED);
            textView.setTextColor(Color.CYAN);
            textView.setTextSize(50);
            textView.setGravity(Gravity.CENTER);
            popupWindow = new PopupWindow(textView, 100, 100);
        }
        textView.setText(letters[c]);
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 延时执行 dismissRunnable
     */
    private void scheduleHide() {
        // Runs dismissRunnable 800 ms after the finger lifts or the gesture is cancelled.
        handler.postDelayed(dismissRunnable, 800l);
    }

    /**
     * Bound to the looper of the thread that constructs the view, so posted runnables run on that
     * thread.
     */
    private Handler handler = new Handler();

    Runnable dismissRunnable = new DismissRunnable(this);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 向外公开的方法
     *
     * @param l 监听器
     */
    public void setOnLetterChangedListener(OnLetterChangedListener l) {
        this.l = l;
    }

    /**
     * 字母改变监听事件
     *
     */
    public interface OnLetterChangedListener {
        public void onLetterChanged(final String letter);
    }

    /**
     * 通知字母改变了
     *
     * @param c 位置
     */
    private void notifyLetterChanged(final int c) {
        if (l != null) {
            l.onLetterChanged(letters[c]);
        }
    }
}
