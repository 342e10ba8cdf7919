package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Utility class for getting the theme resource id's of {@code android:theme} and {@code
 * app:materialThemeOverlay} attributes and creating a {@link ContextThemeWrapper} using these
 * theme overlays.
 */
public class a_2 {

    /**
     * The order sets the indices used in obtainAndroidThemeOverlayId(): index 0 is android:theme and index 1 is the app
     * theme.
     */
    private static final int[] ANDROID_THEME_OVERLAY_ATTRS =
            new int[] {android.R.attr.theme, R.attr.theme};
    private static final int[] MATERIAL_THEME_OVERLAY_ATTR =
            new int[] {R.attr.materialThemeOverlay};

    private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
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
    private static int obtainMaterialThemeOverlayId(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
        int materialThemeOverlayId = a.getResourceId(0, 0);
        a.recycle();

        return materialThemeOverlayId;
    }

    /**
     * Wraps the context in a {@link ContextThemeWrapper} using the {@code app:materialThemeOverlay}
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
    public static Context wrap(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int materialThemeOverlayId =
                obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);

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
        int androidThemeOverlayId = obtainAndroidThemeOverlayId(context, attrs);
        if (androidThemeOverlayId != 0) {
            wrappedContext.getTheme().applyStyle(androidThemeOverlayId, true);
        }

        return wrappedContext;
    }
}
