/*
 * Shared test helpers that put the app in front of a local NewsApiServer and drive its main
 * looper. start() resets static app state by reflection, serves a data file and points the JVM's
 * http and https proxy properties at the server's port, so it must run before an activity is
 * built. data() writes such a file, with articles whose ids, dates, views and thumbs follow fixed
 * formulas the tests' expectations are built on. idleUntil, drag and find then wait on the UI,
 * send touches and collect views. Only one server runs at a time, held in a static field.
 */
package com.torvetor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.torvetor.database.NewsDatabase;
import com.torvetor.network.CachedRequest;

import newsapi.NewsApiServer;

/** Starts the news API stand-in and points the JVM's proxy settings at it; helpers for the UI. */
public final class NewsApi {
    private NewsApi() {
    }

    /**
     * The server from the latest start(), kept so the next call can stop it first.
     */
    private static NewsApiServer server;

    /**
     * Stops the one started before, so no pooled connection reaches it, and drops the app's
     * response cache and database instance, which would outlive a test.
     */
    public static NewsApiServer start(Path dataFile) throws Exception {
        if (server != null) server.stop();
        // Both fields are reached by their private names, "cache" and "instance"; renaming either
        // makes getDeclaredField throw NoSuchFieldException, and every test fails at setup.
        java.lang.reflect.Field cache = CachedRequest.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        java.lang.reflect.Field database = NewsDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        // Closes any existing database, then clears the field, so nothing opened in an earlier
        // test stays held by the singleton.
        if (database.get(null) != null) ((NewsDatabase) database.get(null)).close();
        database.set(null, null);
        server = new NewsApiServer(dataFile);
        // The value start() returns is used as the proxy port below.
        String port = String.valueOf(server.start());
        // With both schemes proxied to loopback, clients that honour these JVM properties send
        // every request to the server, whatever host the URL names.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        // An empty list means no host bypasses the proxy; the JDK's default list would exempt
        // localhost.
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    /** Data with, for each (catId, count) pair, count articles of that category, newest first. */
    public static Path data(int... catIdCounts) throws IOException {
        StringBuilder data = new StringBuilder();
        // Arguments are read in pairs, category id then count; an odd-length array throws
        // ArrayIndexOutOfBoundsException on the last catIdCounts[c + 1].
        for (int c = 0; c < catIdCounts.length; c += 2) {
            for (int i = 0; i < catIdCounts[c + 1]; i++) {
                // The pair index gives each category its own id block: data(2, 23, 6, 7) yields
                // ids 1000 to 1022 for category 2 and 3000 to 3006 for category 6, so blocks stay
                // apart while counts stay under 2000.
                int id = 1000 * (c + 1) + i;
                // The day is 28 minus i, so article 0 is the newest; every third article (i = 0,
                // 3, 6, …) gets an empty thumb and the rest use images/blue.png.
                data.append(article(String.valueOf(id), catIdCounts[c], "Tin " + catIdCounts[c] + "-" + i,
                        String.format("2026-12-%02d", 28 - i), i % 3 == 0 ? "" : "images/blue.png"));
            }
        }
        // The directory is created under target/ relative to the working directory, which must
        // already exist; the images are copied beside news.txt so the images/ paths written into
        // articles have files to point at.
        Path dir = Files.createTempDirectory(Path.of("target"), "news");
        Files.createDirectories(dir.resolve("images"));
        for (String image : new String[]{"blue.png", "green.png"}) {
            Files.copy(Path.of("stubs/newsapi/images", image), dir.resolve("images").resolve(image));
        }
        Path file = dir.resolve("news.txt");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * One record is a block of "key: value" lines ended by a blank line; views equals the id, so
     * within a category later articles count as more viewed, and every body has the same lead, p,
     * strong, img, em, img, p sequence.
     */
    private static String article(String id, int catId, String title, String date, String thumb) {
        return "id: " + id + "\ncatid: " + catId + "\ntitle: " + title + "\nsource: Nguồn " + id + "\ndate: " + date
                + "\nviews: " + id + "\nthumb: " + thumb + "\nlead: Tóm tắt " + title + "\np: Mở đầu " + title
                + "\nstrong: Ý chính\nimg: images/blue.png\nem: Ghi chú\nimg: images/green.png\np: Kết bài\n\n";
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time because the looper's clock only moves when told; each
        // round advances it by 50 ms, and the sleep gives background threads real time to finish.
        long end = System.currentTimeMillis() + 10_000;
        while (!holds(condition) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Running out of time throws nothing; this last idle drains what the final round posted,
        // and the caller's assertions report any failure.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A condition that throws a RuntimeException, such as a NullPointerException while a fragment
     * or its view does not exist yet, counts as not yet true, so callers can chain getters without
     * null checks.
     */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /** A horizontal drag over the view, then the animations run out. */
    public static void drag(View view, float distance) {
        // All events share down time t and sit at y 300, each move 100 ms after the last; x goes
        // from 10 to 10 + distance in five equal steps, so a distance of 200 gives moves at 50,
        // 90, 130, 170 and 210.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10 + distance * i / 5, 300, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10 + distance, 300, 0));
        // Advancing the looper a full second lets the release animations finish before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Every shown view under root with the id. */
    public static <T extends View> List<T> find(View root, int id) {
        // Walks depth-first, root before children, and keeps only views whose isShown() is true,
        // that is the view and all its ancestors are visible and attached; the cast to T is
        // unchecked, so a wrong type fails only when an element is used.
        List<T> found = new ArrayList<>();
        if (root.getId() == id && root.isShown()) found.add((T) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }
}
