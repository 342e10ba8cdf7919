/*
 * Keeps a scale-and-translate Matrix that the owning view draws through, and changes it only by
 * animating from its current values toward a target. zoomToPoint solves for the translation that
 * puts the image point under the view point, optionally clamps scale and translation, and then
 * interpolates all nine matrix values linearly, invalidating the view on each frame.
 */
package com.torvetor.widget.zoomable;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;

/**
 * Holds the transform from image space (the view's own coordinates at 1x) to view space: a uniform
 * scale and a translation. zoomToPoint animates it so that an image point lands on a view point.
 */
public class ZoomableController {
    /** Keeps the translation within the image's edges. */
    public static final int LIMIT_TRANSLATION = 1;
    /** Keeps the scale within MIN_SCALE..MAX_SCALE. */
    public static final int LIMIT_SCALE = 2;
    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 2.0f;

    private final View view;
    private final Matrix transform = new Matrix();
    private ValueAnimator animator;

    public ZoomableController(View view) {
        this.view = view;
    }

    public Matrix getTransform() {
        return transform;
    }

    public float getScaleFactor() {
        float[] values = new float[9];
        transform.getValues(values);
        // zoomToPoint always writes equal x and y scales, so the x scale entry is the scale
        // factor.
        return values[Matrix.MSCALE_X];
    }

    public PointF mapViewToImage(PointF viewPoint) {
        Matrix inverse = new Matrix();
        // The inverse maps a view point back into image coordinates.
        transform.invert(inverse);
        float[] point = {viewPoint.x, viewPoint.y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Animates to the given scale with imagePoint shown at viewPoint, within the limits that
     * limitFlags names, and runs onAnimationComplete at the end.
     */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint, int limitFlags,
                            long durationMs, final Runnable onAnimationComplete) {
        if ((limitFlags & LIMIT_SCALE) != 0) {
            scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        }
        // From viewPoint = imagePoint * scale + d: at scale 2, image point (100, 50) shown at view
        // point (120, 60) needs dx = -80 and dy = -40.
        float dx = viewPoint.x - imagePoint.x * scale;
        float dy = viewPoint.y - imagePoint.y * scale;
        if ((limitFlags & LIMIT_TRANSLATION) != 0) {
            // The translation is held between view size times (1 - scale) and 0, so the scaled
            // image still covers the view: at scale 2 on a 1000-pixel-wide view, dx stays within
            // -1000..0.
            dx = Math.max(view.getWidth() * (1 - scale), Math.min(0, dx));
            dy = Math.max(view.getHeight() * (1 - scale), Math.min(0, dy));
        }
        final float[] start = new float[9];
        transform.getValues(start);
        // Row-major 3x3 values: scale and dx in the first row, scale and dy in the second, then
        // the affine row 0, 0, 1.
        final float[] end = {scale, 0, dx, 0, scale, dy, 0, 0, 1};
        if (animator != null) {
            // A running zoom is cancelled; start was read before this, so the new animation
            // continues from the partly animated matrix.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float[] values = new float[9];
                for (int i = 0; i < 9; i++) {
                    values[i] = start[i] + (end[i] - start[i]) * fraction;
                }
                transform.setValues(values);
                view.invalidate();
                // The completion runs from the final update; a cancelled animation stops short of
                // fraction 1, so its Runnable is not called.
                if (fraction == 1f && onAnimationComplete != null) {
                    onAnimationComplete.run();
                }
            }
        });
        animator.start();
    }
}
