package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Utility class for getting the theme resource id's of {@code android:theme} and {@code
 * app:materialThemeOverlay} attributes and creating a {@link d_2} using these
 * theme overlays.
 */
public class a_2 {

    /**
     * The order sets the indices used in a(): index 0 is android:theme and index 1 is the app
     * theme.
     */
    private static final int[] a =
            new int[] {android.R.attr.theme, R.attr.theme};
    private static final int[] b =
            new int[] {R.attr.materialThemeOverlay};

    private static int a(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, a);
        int androidTheme = array.getResourceId(0, 0);
        int appTheme = array.getResourceId(1, 0);
        array.recycle();

        // android:theme wins when both are set. 0 means neither attribute was given.
        return androidTheme != 0 ? androidTheme : appTheme;
    }

    /**
     * The overlay can come from attrs, from the default style attribute or from defStyleRes, in
     * the usual styled-attribute precedence.
     */
    private static int b(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, b, defStyleAttr, defStyleRes);
        int materialThemeOverlayId = a.getResourceId(0, 0);
        a.recycle();

        return materialThemeOverlayId;
    }

    /**
     * Wraps the context in a {@link d_2} using the {@code app:materialThemeOverlay}
     * and then applies {@code android:theme} or {@code app:theme} on top of it. If there is no
     * overlay or the context is already wrapped with it, the context argument is returned.
     *
     * @param context the original context to wrap with the Material theme overlay
     * @param attrs the attribute set containing {@code android:theme}, {@code app:theme}, or {@code
     *     app:materialThemeOverlay}
     * @param defStyleAttr the default style attribute to check for styles within the attribute set
     * @param defStyleRes the default style resource, checked after {@code defStyleAttr} for
     *     {@code app:materialThemeOverlay}
     * @return the wrapped context with the overlay and layout themes applied; failing that, the
     *     original context passed in
     */
    public static Context c(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int materialThemeOverlayId =
                b(context, attrs, defStyleAttr, defStyleRes);

        // Comparing with the existing wrapper's overlay id keeps nested views from stacking the
        // same overlay again.
        boolean contextAlreadyWrapped =
                context instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;
        // Return the context unchanged if no overlay is defined or it is already applied
        if (materialThemeOverlayId == 0 || contextAlreadyWrapped) {
            return context;
        }

        Context wrappedContext = new ContextThemeWrapper(context, materialThemeOverlayId);

        // The layout theme is read from the unwrapped context and applied with force, so it
        // overrides values from the overlay.
        int androidThemeOverlayId = a(context, attrs);
        if (androidThemeOverlayId != 0) {
            wrappedContext.getTheme().applyStyle(androidThemeOverlayId, true);
        }

        return wrappedContext;
    }
}
