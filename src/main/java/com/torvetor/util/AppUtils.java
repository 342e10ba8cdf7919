package com.torvetor.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.torvetor.models.New;
import com.torvetor.models.StringPair;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {

  /**
   * After StringUtils.stripAccents, spaces and commas become hyphens, apostrophes and colons are dropped, and
   * Đ/đ become D/d; the result is then lowercased and joined with "-" and the news id. If that
   * step yields "Rain: Today, Cold" and the id is 12, the result is rain-today--cold-12.
   */
  public static String newsUrl(New news) {
    return "http://news-site.example/" + StringUtils.stripAccents(news.getTitle()).replaceAll(" ", "-").replaceAll("'", "")
        .replaceAll(":", "").replaceAll(",", "-").replaceAll("Đ", "D").replace("đ", "d").toLowerCase()
        + "-" + news.getNewsId();
  }

  public static final List<StringPair> sponsorBanners = new ArrayList<>(Arrays.asList(
      new StringPair(
          "https://images.example/banner-1.jpg",
          "fb://facewebmodal/f?href=https://www.facebook.com/sample.page/photos/a.100/200/?type=3&theater"),
      new StringPair(
          "https://images.example/banner-2.jpg",
          "fb://facewebmodal/f?href=https://www.facebook.com/sample.page/photos/a.100/200/?type=3&theater")));

  public static String contentUrl(String arcId) {
    return "http://news-api.example/api/get_noi_dung_tin?arcid=" + arcId;
  }

  public static String listUrl(int catId, int page) {
    // Category 0 selects the popular list instead.
    if (catId == 0) return "http://news-api.example/api/get_popular_arc?page=" + page;
    return "http://news-api.example/api/get_arc_by_catid?catid=" + catId + "&page=" + page;
  }

  public static String relatedUrl(String arcId) {
    return "http://news-api.example/api/get_related_arc?arcid=" + arcId;
  }

  /**
   * Scales by densityDpi / 160. The float cast keeps 240 dpi at 1.5, so 10 dp gives 15 px.
   */
  public static int dpToPx(float dp) {
    return Math.round(dp * ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
  }
}
