/*
 * Supplies a fixed list of news categories, each with an id, a display color and a name. The list
 * is built on the first getCategories call and cached in a static field. The same list object is
 * returned on every later call, so any change a caller makes to it is seen by all later callers.
 */
package com.torvetor.models;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class NewsCategory {
    private int id;
    private String name;
    private int color;

    private static List<NewsCategory> categories;

    private NewsCategory(int id, int color, String name) {
        this.id = id;
        this.color = color;
        this.name = name;
    }

    public static List<NewsCategory> getCategories() {
        // List position does not match id: index 1 holds id 2 and id 1 is sixth, so look
        // categories up by getId rather than by index.
        if (categories == null) {
            categories = new ArrayList<>();
            // Color.parseColor with a six-digit hex string returns an opaque ARGB int; for
            // example, "#99004a" gives 0xFF99004A.
            categories.add(new NewsCategory(0, Color.parseColor("#99004a"), "Tin 24h"));
            categories.add(new NewsCategory(2, Color.parseColor("#017f72"), "Xã hội"));
            categories.add(new NewsCategory(6, Color.parseColor("#cd1e2d"), "Thể thao"));
            categories.add(new NewsCategory(7, Color.parseColor("#cb9501"), "Giải trí"));
            categories.add(new NewsCategory(8, Color.parseColor("#017f72"), "Pháp luật"));
            categories.add(new NewsCategory(1, Color.parseColor("#cd1e2d"), "Thế giới"));
            categories.add(new NewsCategory(4, Color.parseColor("#cb9501"), "Kinh tế"));
            categories.add(new NewsCategory(5, Color.parseColor("#017f72"), "Công nghệ"));
            categories.add(new NewsCategory(3, Color.parseColor("#cd1e2d"), "Văn hóa"));
            categories.add(new NewsCategory(9, Color.parseColor("#cb9501"), "Giáo dục"));
            categories.add(new NewsCategory(10, Color.parseColor("#6c6313"), "Sức khỏe"));
            categories.add(new NewsCategory(11, Color.parseColor("#44309c"), "Nhà đất"));
            categories.add(new NewsCategory(12, Color.parseColor("#a79a0c"), "Oto xe máy"));
        }
        return categories;
    }

    public int getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
