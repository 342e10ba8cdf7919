package com.google.android.material.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

/**
 * Static helper methods for views.
 */
public class i {

  /**
   * Converts dp to pixels with the current display metrics. For example, 8 dp at density 2.0 gives
   * 16f.
   */
  public static float dpToPx(Context context, int dp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
  }

  /**
   * Gets the view's resulting translationX from its parent and its parent's parents up the
   * hierarchy.
   */
  public static float getParentsTranslationX(View view) {
    // Only ancestors are summed, not the view's own translation. The loop stops at the first
    // parent that is not a View.
    float parentsTranslationX = 0;
    ViewParent viewParent = view.getParent();
    // Sum up the translation amount of the parent and its parent views.
    while (viewParent instanceof View) {
      View parent = (View) viewParent;
      parentsTranslationX += ViewCompat.getTranslationX(parent);
      viewParent = parent.getParent();
    }
    return parentsTranslationX;
  }

  public static boolean isLayoutRtl(View view) {
    return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
  }

  /**
   * Holds padding values for a {@link View}; start and end are relative to the layout direction.
   */
  public static class RelativePadding {
    public int start;
    public int top;
    public int end;
    public int bottom;

    public RelativePadding(int start, int top, int end, int bottom) {
      this.start = start;
      this.top = top;
      this.end = end;
      this.bottom = bottom;
    }

    public RelativePadding(RelativePadding other) {
      this.start = other.start;
      this.top = other.top;
      this.end = other.end;
      this.bottom = other.bottom;
    }

    public void applyToView(View view) {
      ViewCompat.setPaddingRelative(view, start, top, end, bottom);
    }
  }

  /**
   * Listener for window insets applied to a view, which also receives a copy of the view's
   * original relative padding.
   */
  public interface OnApplyWindowInsetsListener {
    /**
     * Called when window insets have been dispatched to the view.
     *
     * @param view The view which the insets have been applied to
     * @param insets The window insets
     * @param relativePadding The relative padding the view had when the listener was added
     */
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, RelativePadding
        relativePadding);
  }

  /**
   * Adds an {@link OnApplyWindowInsetsListener} to the given {@code view}, to be called when it has been dispatched a
   * {@link WindowInsetsCompat}.
   */
  public static void doOnApplyWindowInsets(View view, final OnApplyWindowInsetsListener listener) {
    // The padding is captured once, at registration. Padding changed later is not reflected in
    // what the listener receives.
    final RelativePadding originalPadding = new RelativePadding(ViewCompat.getPaddingStart(view),
        view.getPaddingTop(),
        ViewCompat.getPaddingEnd(view),
        view.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(view, new androidx.core.view.OnApplyWindowInsetsListener() {
      @Override
      public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Each dispatch gets a fresh copy, so a listener that edits relativePadding cannot change
        // the original seen by later dispatches.
        return listener.onApplyWindowInsets(v, insets, new RelativePadding(originalPadding));
      }
    });
    requestApplyInsetsWhenAttached(view);
  }

  /**
   * Requests the insets to be applied now if the view is attached, otherwise once it gets attached.
   */
  public static void requestApplyInsetsWhenAttached(View view) {
    if (ViewCompat.isAttachedToWindow(view)) {
      // We're already attached, just request as normal
      ViewCompat.requestApplyInsets(view);
    } else {
      // We're not attached to the hierarchy, add a listener to
      // request when we are
      view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
          // The listener is removed before requesting, so one call requests insets on the
          // first attach only, not on every re-attach.
          v.removeOnAttachStateChangeListener(this);
          ViewCompat.requestApplyInsets(v);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
          // Empty implementation
        }
      });
    }
  }

  /**
   * Values not listed below return defaultMode unchanged.
   */
  public static PorterDuff.Mode parseTintMode(int tintMode, PorterDuff.Mode defaultMode) {
    switch (tintMode) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return defaultMode;
    }
  }
}
