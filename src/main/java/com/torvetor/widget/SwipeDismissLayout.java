/*
 * Lets a SwipeDismissTouchListener inspect every touch event on its way down to the children; as
 * soon as the listener reports a swipe, the layout intercepts the rest of the gesture.
 */
package com.torvetor.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a dialog's content and takes over a touch gesture from its children as soon as the
 * listener sees a horizontal swipe, so the swipe can move and dismiss the dialog.
 */
public class SwipeDismissLayout extends FrameLayout {
    private SwipeDismissTouchListener swipeDismissTouchListener;

    public SwipeDismissLayout(Context context) {
        super(context);
    }

    public void setSwipeDismissTouchListener(SwipeDismissTouchListener swipeDismissTouchListener) {
        this.swipeDismissTouchListener = swipeDismissTouchListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once this returns true the children receive ACTION_CANCEL and later events of the
        // gesture no longer reach them.
        if (swipeDismissTouchListener != null && swipeDismissTouchListener.onTouch(this, ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
