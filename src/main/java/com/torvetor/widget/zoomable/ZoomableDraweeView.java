/*
 * Draws the Drawee image through the transform held by its own ZoomableController, which
 * invalidates this view while it animates, and feeds touches to an optional GestureDetector whose
 * single listener handles both single and double taps.
 */
package com.torvetor.widget.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

/**
 * A DraweeView drawn through its ZoomableController's transform, with a tap listener that also
 * receives double taps.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {
    private final ZoomableController zoomableController = new ZoomableController(this);
    private GestureDetector tapDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapDetector = new GestureDetector(getContext(), tapListener);
        tapDetector.setOnDoubleTapListener(tapListener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // save and restoreToCount confine the transform to the image drawing and leave the canvas
        // as it was for whatever draws next.
        canvas.concat(zoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapDetector != null && tapDetector.onTouchEvent(event)) {
            return true;
        }
        // While a tap detector is set the view claims every event, including ACTION_DOWN, so it
        // keeps receiving the rest of each tap gesture.
        return super.onTouchEvent(event) || tapDetector != null;
    }
}
