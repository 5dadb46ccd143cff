/*
 * Shows an image through a matrix transform. fit() resets the transform to a centred view of the
 * whole image, and zoomBy() scales it about a point. Touch events go to a pinch detector, then a
 * double-tap detector, then a drag handler that pans only while zoomed. scale is shared by all
 * three and tells whether the image is zoomed. A new drawable or a new size always brings the view
 * back to the fitted state.
 */
package com.torroren.technician.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image, zooms with a pinch (1x to 4x) or a double tap, and pans a zoomed
 * image with a drag.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted image, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    /**
     * Last touch point, so each move pans by the distance since the previous event.
     */
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector tapDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) fit();
                else zoomBy(2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return scale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits on every new image so an earlier zoom is not applied to it.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Shows the whole image centred at 1x. */
    private void fit() {
        // scale is reset even when the early return below leaves the matrix untouched.
        scale = 1f;
        Drawable d = getDrawable();
        // matrix can be null here because ImageView's constructor may set a drawable before this
        // class's fields are assigned. The zero checks prevent dividing by a zero size.
        if (d == null || matrix == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
        // The smaller ratio keeps the whole image visible. A 1000x500 image in a 500x500 view
        // gives 0.5, so it is drawn 500x250 and moved 125 px down.
        float s = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - s * d.getIntrinsicWidth()) / 2, (getHeight() - s * d.getIntrinsicHeight()) / 2);
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float x, float y) {
        // The result is clamped: at scale 3 a factor of 2 would give 6, which is held at 4, so the
        // matrix is scaled by 4/3. Pinching below 1 clamps to 1 and refits instead of scaling.
        float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (next == 1f) {
            fit();
            return;
        }
        // The matrix holds the absolute transform, so it is scaled by the ratio of the new zoom to
        // the old one, about the focus point.
        matrix.postScale(next / scale, next / scale, x, y);
        scale = next;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                // Stops a scrolling parent from taking over the drag while the image is zoomed.
                if (scale > 1f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning happens during a pinch, so the two gestures do not both move the
                // matrix.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                // Updated even when not panning, so the first drag after a pinch does not jump.
                last.set(event.getX(), event.getY());
                break;
        }
        // Always returns true so the view receives the rest of each gesture.
        return true;
    }
}
