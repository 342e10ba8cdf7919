/*
 * Builds the app on a 411 by 820 dp xhdpi screen with native graphics against a data file from the
 * news.data property, or the sample file. It waits until a news list has rows, prints the
 * navigation titles, every tab with the selected one marked, and each row's kind, titles and
 * sources. It then waits for the thumbnails, draws the window and writes it as a PNG.
 */
package com.torvetor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.torvetor.activites.MainActivity;
import com.torvetor.adapter.NewsAdapter;
import com.torvetor.docbao24h.R;
import com.torvetor.models.New;
import com.torvetor.models.NewsGroup;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part (Robolectric is this app's host here). It starts the news API
 * stand-in with the data file in -Dnews.data (the sample by default), brings up the real App and
 * MainActivity, prints what the main screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        NewsApi.start(Path.of(System.getProperty("news.data", "stubs/newsapi/sample-news.txt")));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits until some shown news list has rows; rows() returns null before then.
        NewsApi.idleUntil(() -> rows(root) != null);

        BottomNavigationView navigation = activity.findViewById(R.id.bn);
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            System.out.println("Navigation: " + navigation.getMenu().getItem(i).getTitle());
        }
        TabLayout tabs = activity.findViewById(R.id.tl);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTabTitle);
            System.out.println("Tab " + i + (tabs.getSelectedTabPosition() == i ? " (selected): " : ": ") + title.getText());
        }
        List<NewsGroup> rows = rows(root);
        // If the wait timed out, rows is null, and no row lines are printed.
        for (NewsGroup row : rows == null ? List.<NewsGroup>of() : rows) {
            StringBuilder line = new StringBuilder("Row (kind " + row.getType() + "):");
            if (row.getArticles() != null) {
                for (New news : row.getArticles()) line.append("  ").append(news.getTitle()).append(" [").append(news.getSource()).append(']');
            }
            System.out.println(line);
        }

        // Pictures load on Fresco's threads and fade in over 300 ms from the first draw.
        NewsApi.idleUntil(() -> thumbs(root).stream().allMatch(thumb -> thumb.getHierarchy().hasImage()));
        // The bitmap takes the decor view's laid-out size in pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The first draw only starts the fade; 500 ms is past its end, so the second draw paints
        // the finished images over the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        // target/ must already exist relative to the working directory; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /** The shown list's thumbnails that were given an address. */
    private static List<SimpleDraweeView> thumbs(View root) {
        List<SimpleDraweeView> thumbs = new ArrayList<>();
        for (int id : new int[]{R.id.ivThumb1, R.id.ivThumb2}) {
            for (SimpleDraweeView thumb : NewsApi.<SimpleDraweeView>find(root, id)) {
                // Thumbnails without a controller never load an image, so they are left out of the
                // wait.
                if (thumb.getController() != null) thumbs.add(thumb);
            }
        }
        return thumbs;
    }

    private static List<NewsGroup> rows(View root) {
        for (RecyclerView list : NewsApi.<RecyclerView>find(root, R.id.rvNews)) {
            // Returns the items of the first shown news list that has rows, or null if none does
            // yet.
            if (list.getAdapter().getItemCount() > 0) return ((NewsAdapter) list.getAdapter()).items;
        }
        return null;
    }
}
