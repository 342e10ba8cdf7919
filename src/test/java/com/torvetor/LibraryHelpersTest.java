/*
 * Robolectric tests of CachedRequest against a local counting HTTP server, and of the helper
 * classes g_2, i and a_2, each checked only through its observable results. Each test builds its
 * own contexts, views and attribute sets; only the first needs NewsApi and looper-driven waits,
 * since its HTTP answers arrive asynchronously.
 */
package com.torvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.transition.TransitionValues;

import com.google.android.material.internal.g_2;
import com.google.android.material.internal.i;
import com.google.android.material.theme.overlay.a_2;
import com.torvetor.network.CachedRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CachedRequest and the library helpers the first commit carries. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    @Test
    public void cachedRequestAnswersOnTheUiThreadAndCachesOnlyWhenAsked() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The counter numbers every request the server gets, so each answer shows which
            // request produced it and cache hits show up as repeated numbers.
            int request = requests.incrementAndGet();
            byte[] body = ("body " + request + " " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // The fourth request, the first for /failing, gets a server error.
            exchange.sendResponseHeaders(request == 4 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The stand-in is stopped and replaced as the proxy by this test's own counting server.
        NewsApi.start(NewsApi.data());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        CachedRequest.ResponseListener listener = (content, tag) -> {
            // The listener checks that every answer is delivered on the main looper.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answers.add(content + " #" + tag);
        };
        // Tag 5 is echoed back with the answer; fetches with no tag report -1.
        new CachedRequest.Builder(activity, listener).setUseCache(true).setTag(5).build().fetch("http://news-api.example/cached");
        NewsApi.idleUntil(() -> answers.size() == 1);
        // This second cached fetch is answered from the cache with body 1, so the server's next
        // request number goes to /plain.
        new CachedRequest.Builder(activity, listener).setUseCache(true).build().fetch("http://news-api.example/cached");
        // Without setUseCache, each /plain fetch reaches the server, giving bodies 2 and 3.
        new CachedRequest.Builder(activity, listener).build().fetch("http://news-api.example/plain");
        NewsApi.idleUntil(() -> answers.size() == 3);
        new CachedRequest.Builder(activity, listener).build().fetch("http://news-api.example/plain");
        NewsApi.idleUntil(() -> answers.size() == 4);
        // An error answer is passed on but not cached.
        new CachedRequest.Builder(activity, listener).setUseCache(true).build().fetch("http://news-api.example/failing");
        NewsApi.idleUntil(() -> answers.size() == 5);
        // The repeat reaches the server again as request 5, showing the failed answer was not
        // cached.
        new CachedRequest.Builder(activity, listener).setUseCache(true).build().fetch("http://news-api.example/failing");
        NewsApi.idleUntil(() -> answers.size() == 6);
        server.stop(0);
        // Answers 2 and 3 were fetched together; the cached one is expected first.
        assertEquals(List.of("body 1 /cached #5", "body 1 /cached #-1", "body 2 /plain #-1", "body 3 /plain #-1",
                "body 4 /failing #-1", "body 5 /failing #-1"), answers);
    }

    @Test
    public void textScaleAnimatesATextViewsScaleChange() {
        Context context = Robolectric.buildActivity(Activity.class).get();
        TextView text = new TextView(context);
        g_2 scale = new g_2();
        TransitionValues start = new TransitionValues(text);
        text.setScaleX(0.5f);
        // Start is captured at x scale 0.5 and end at 2.
        scale.captureStartValues(start);
        TransitionValues end = new TransitionValues(text);
        text.setScaleX(2f);
        scale.captureEndValues(end);
        ValueAnimator animator = (ValueAnimator) scale.createAnimator(new FrameLayout(context), start, end);
        animator.setCurrentFraction(1f);
        // At fraction 1 the text's y scale reads 2, the captured end scale, though only the x
        // scale was set.
        assertEquals(2f, text.getScaleY(), 0.001);
        // Equal start and end values give no animator.
        assertNull(scale.createAnimator(new FrameLayout(context), start, start));
        // With the end values removed, the animator ends at scale 1.
        end.values.clear();
        animator = (ValueAnimator) scale.createAnimator(new FrameLayout(context), start, end);
        animator.setCurrentFraction(1f);
        assertEquals(1f, text.getScaleY(), 0.001);
        TransitionValues view = new TransitionValues(new View(context));
        scale.captureStartValues(view);
        // A plain View, not a TextView, records no values and gets no animator.
        assertTrue(view.values.isEmpty());
        assertNull(scale.createAnimator(new FrameLayout(context), view, view));
    }

    @Test
    public void viewHelpers() {
        Context context = Robolectric.buildActivity(Activity.class).get();
        // dpToPx is expected to match the framework's dip conversion for 8 dp.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics()),
                i.dpToPx(context, 8), 0.001);
        FrameLayout outer = new FrameLayout(context), inner = new FrameLayout(context);
        View view = new View(context);
        outer.addView(inner);
        inner.addView(view);
        outer.setTranslationX(3);
        inner.setTranslationX(4);
        view.setTranslationX(100);
        // Only the ancestors' translations are summed: 3 + 4 = 7, leaving out the view's own 100.
        assertEquals(7f, i.getParentsTranslationX(view), 0.001);
        assertTrue(!i.isLayoutRtl(view));
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Measuring resolves the layout direction, so the RTL setting is seen only after it.
        view.measure(0, 0);
        assertTrue(i.isLayoutRtl(view));
        // The codes are the framework's tintMode attribute values, 5 for src_in and 14 for
        // multiply; an unknown code gives back the default passed in.
        assertEquals(PorterDuff.Mode.SRC_IN, i.parseTintMode(5, PorterDuff.Mode.DST));
        assertEquals(PorterDuff.Mode.MULTIPLY, i.parseTintMode(14, PorterDuff.Mode.DST));
        assertEquals(PorterDuff.Mode.DST, i.parseTintMode(42, PorterDuff.Mode.DST));

        view.setPaddingRelative(1, 2, 3, 4);
        List<String> paddings = new ArrayList<>();
        // The listener records the padding it is handed and then changes start, to show that the
        // change does not carry over to the next dispatch.
        i.doOnApplyWindowInsets(view, (v, insets, padding) -> {
            paddings.add(padding.start + "," + padding.top + "," + padding.end + "," + padding.bottom);
            padding.start = 99;
            return insets;
        });
        // Padding set after registration must not change what the listener is handed.
        view.setPaddingRelative(9, 9, 9, 9);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().build();
        // Empty insets are dispatched twice so the listener runs twice.
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        ViewCompat.dispatchApplyWindowInsets(view, insets);
        // Each dispatch gets the padding from registration, untouched by the listener's own edit.
        assertEquals(List.of("1,2,3,4", "1,2,3,4"), paddings);
    }

    @Test
    public void themeOverlayWrapsOnceAndAppliesTheLayoutTheme() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        int overlay = androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark;
        AttributeSet none = Robolectric.buildAttributeSet().build();
        // With no overlay attribute and no default style the context comes back unwrapped.
        assertSame(context, a_2.wrap(context, none, 0, 0));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark").build();
        Context wrapped = a_2.wrap(context, attrs, 0, 0);
        // The overlay named in the attributes becomes the wrapper's theme, and that dark overlay
        // makes isLightTheme false.
        assertEquals(overlay, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertEquals(false, isLight(wrapped));
        // Wrapping an already wrapped context returns it unchanged instead of adding a second
        // layer.
        assertSame(wrapped, a_2.wrap(wrapped, attrs, 0, 0));

        AttributeSet withTheme = Robolectric.buildAttributeSet()
                .addAttribute(com.google.android.material.R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Light").build();
        // An android:theme attribute is applied on top of the overlay, so the light theme wins.
        assertEquals(true, isLight(a_2.wrap(context, withTheme, 0, 0)));

        // With no attributes, the overlay comes from the default style resource passed as the last
        // argument.
        Context styled = a_2.wrap(context, none, 0, com.google.android.material.R.style.Widget_MaterialComponents_BottomAppBar_Colored);
        assertEquals(com.google.android.material.R.style.ThemeOverlay_MaterialComponents_BottomAppBar_Primary,
                ((ContextThemeWrapper) styled).getThemeResId());
    }

    private static boolean isLight(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true);
        // A non-zero isLightTheme value means a light theme.
        return value.data != 0;
    }
}
