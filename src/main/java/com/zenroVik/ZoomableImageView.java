/*
 * Feeds every touch event to two detectors that share one matrix and one running scale. The scale
 * detector multiplies the scale and scales the matrix around the fingers, and the gesture detector
 * translates the same matrix while the scale is above 1. The first pinch copies the fitted image
 * matrix into matrix and switches to MATRIX scale type, so zooming continues from the on-screen
 * image.
 */
package com.zenroVik;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that zooms by pinch (1x to 5x around the fingers) and pans by drag while zoomed.
 * It starts fitted; zooming back to 1x fits it again.
 */
public class ZoomableImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private final GestureDetector panner;
    private float scale = 1f;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // take over from the fitted layout on the first pinch
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // The target scale is clamped to 1..5 and divided by the current scale. Example:
                // scale 4 with scaleFactor 1.5 gives 6, clamped to 5, so factor is 1.25. Scale 1.2
                // with scaleFactor 0.5 gives 0.6, clamped to 1, so factor is about 0.833 and scale
                // becomes 1.
                float factor = Math.max(1f, Math.min(scale * d.getScaleFactor(), 5f)) / scale;
                scale *= factor;
                if (scale <= 1f) {
                    // Back at 1x the view is fitted again; the next pinch re-copies the fitted
                    // matrix because the scale type is no longer MATRIX.
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
        panner = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    // dx and dy are the distance scrolled since the last event, in the opposite
                    // direction to the finger's motion, so they are negated to move the image with
                    // the finger.
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        panner.onTouchEvent(event);
        // Consumes every event so both detectors see each gesture from its first touch.
        return true;
    }
}
