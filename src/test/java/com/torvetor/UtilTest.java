package com.torvetor;

import static org.junit.Assert.assertEquals;

import com.torvetor.models.New;
import com.torvetor.util.AppUtils;
import com.torvetor.util.Escaper;

import org.junit.Test;

public class UtilTest {

    @Test
    public void unescapeUndoesBackslashSequences() {
        assertEquals("a\\b", Escaper.unescape("a\\\\b"));
        assertEquals("say \"hi\" it's", Escaper.unescape("say \\\"hi\\\" it\\'s"));
        assertEquals("az", Escaper.unescape("a\\z"));
        assertEquals("A-A-Đ", Escaper.unescape("\\101-\\u0041-\\u0110"));
        assertEquals("x\ny", Escaper.unescape("x\\ny"));
    }

    @Test
    public void urlsAndTheShareSlug() {
        assertEquals("http://news-api.example/api/get_popular_arc?page=2", AppUtils.listUrl(0, 2));
        assertEquals("http://news-api.example/api/get_arc_by_catid?catid=6&page=1", AppUtils.listUrl(6, 1));
        assertEquals("http://news-api.example/api/get_noi_dung_tin?arcid=7", AppUtils.contentUrl("7"));
        assertEquals("http://news-api.example/api/get_related_arc?arcid=7", AppUtils.relatedUrl("7"));
        New news = new New();
        news.setTitle("Đà Nẵng: Mưa, lạnh đến 'tận' Tết");
        news.setNewsId("12");
        assertEquals("http://news-site.example/da-nang-mua--lanh-den-tan-tet-12", AppUtils.newsUrl(news));
    }
}
