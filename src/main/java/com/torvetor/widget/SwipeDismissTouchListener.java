/*
 * Tracks one touch gesture at a time: ACTION_DOWN records the start point and opens a
 * VelocityTracker, ACTION_MOVE decides whether the gesture has become a horizontal swipe and then
 * makes the view follow the finger, and ACTION_UP or ACTION_CANCEL slides the view off or back to
 * zero. The callback is asked canDismiss before a swipe starts and told onDismiss only after the
 * slide-out ends. Moves and ups of a gesture whose ACTION_DOWN was not seen find no tracker and
 * are ignored.
 */
package com.torvetor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves a view sideways with a horizontal drag. Let go past a third of the view's width, or with a
 * fast enough fling, the view slides out and the callback dismisses; otherwise it springs back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    private static final long ANIMATION_TIME = 200;

    private final View view;
    private final Object token;
    private final DismissCallback callback;
    private final int slop;
    private final int minFlingVelocity;
    private float downX;
    private float downY;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeDismissTouchListener(View view, Object token, DismissCallback callback) {
        ViewConfiguration configuration = ViewConfiguration.get(view.getContext());
        this.slop = configuration.getScaledTouchSlop();
        // The fling threshold is sixteen times the platform's minimum fling speed, in pixels per
        // second, so only a hard flick dismisses on speed alone.
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        this.view = view;
        this.token = token;
        this.callback = callback;
    }

    /**
     * Returns true while the gesture is a swipe, so the layout keeps it from its children.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float deltaX = event.getRawX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                swiping = false;
                // A tracker left by a gesture that never ended is recycled before a new one is
                // obtained.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                // A swipe starts when the horizontal travel passes the touch slop, the vertical
                // travel stays under half of it, and the callback agrees; with a slop of 16,
                // moving 40 across and 15 down starts it, since 15 < 20.
                if (!swiping && Math.abs(deltaX) > slop
                        && Math.abs(event.getRawY() - downY) < Math.abs(deltaX) / 2
                        && callback.canDismiss(token)) {
                    swiping = true;
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    return false;
                }
                boolean wasSwiping = swiping;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // Only the ACTION_UP of a swipe can dismiss: either the drag passed a third of the
                // width (300 px on a 900 px view), or the fling is fast enough and points the same
                // way as the drag, which the positive product of velocityX and deltaX checks.
                // ACTION_CANCEL always springs back.
                boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP && swiping
                        && (Math.abs(deltaX) > view.getWidth() / 3f
                        || (Math.abs(velocityX) > minFlingVelocity && velocityX * deltaX > 0));
                if (dismiss) {
                    final boolean fromRight = deltaX < 0;
                    view.animate().translationX(fromRight ? -view.getWidth() : view.getWidth())
                            .setDuration(ANIMATION_TIME).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // onDismiss runs only once the view has fully slid out of its
                                    // own width.
                                    callback.onDismiss(view, fromRight, token);
                                }
                            });
                } else if (swiping) {
                    // Clearing the listener stops a dismiss listener left on the animator by an
                    // earlier slide-out from firing when this spring-back ends.
                    view.animate().translationX(0).setDuration(ANIMATION_TIME).setListener(null);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                swiping = false;
                // The flag was cleared just above, so the saved value tells the layout whether
                // this gesture was a swipe.
                return wasSwiping;
            default:
                return false;
        }
    }

    public interface DismissCallback {
        boolean canDismiss(Object token);

        void onDismiss(View view, boolean fromRight, Object token);
    }
}
