/*
 * Loads an image into an ImageView and clips its drawing to a circle or a rounded rectangle. The
 * two loadImage overloads only record the shape and pass the url to the image loader. onDraw reads
 * that shape on every draw and builds the clip path from the view's current size.
 */
package com.torroren.technician.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageView drawn as a circle or with rounded corners. Images are loaded by Universal Image
 * Loader, with defaultImage shown while loading and when the url is empty or fails.
 */
public class RoundBitmapView extends ImageView {
    /**
     * circle takes precedence over cornerRadius; when neither is set, nothing is clipped.
     */
    private boolean circle;
    private int cornerRadius;
    private final Path clip = new Path();

    public RoundBitmapView(Context context) {
        super(context);
    }

    public RoundBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads url shown as a circle when circle is true. */
    public void loadImage(String url, int defaultImage, boolean circle) {
        this.circle = circle;
        // Cleared so that a view reused with another shape does not keep an old radius.
        this.cornerRadius = 0;
        load(url, defaultImage);
    }

    /** Loads url shown with corners rounded by cornerRadius dp. */
    public void loadImage(String url, int defaultImage, int cornerRadius) {
        this.circle = false;
        this.cornerRadius = cornerRadius;
        load(url, defaultImage);
    }

    private void load(String url, int defaultImage) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, this, options);
        // Redraws at once so a changed shape shows even before the new image arrives.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle || cornerRadius > 0) {
            int w = getWidth(), h = getHeight();
            // The path is rebuilt on each draw from the current size, so a resize needs no extra
            // handling.
            clip.reset();
            if (circle) {
                // The radius is half the shorter side, centred in the view: a 100x60 view gives a
                // circle of radius 30 at (50, 30).
                clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            } else {
                // Converts dp to px: 8 at density 2 gives 16 px.
                float r = cornerRadius * getResources().getDisplayMetrics().density;
                clip.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
            }
            // save and restore bracket the clip so that it does not affect anything drawn after
            // the image.
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
