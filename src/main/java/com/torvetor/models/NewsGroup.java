/*
 * Groups articles into one row. The two-article and one-article constructors set type 1 or 2 from
 * isNormalArticle, and the boolean-only constructor sets type 3 or 4 from isAd.
 */
package com.torvetor.models;

import java.util.ArrayList;
import java.util.List;

public class NewsGroup {

    private List<New> articles;
    private int type; // 1 or 2: rows holding articles, 3 or 4: rows without articles

    public NewsGroup(New bigNew, New smallNew1, boolean isNormalArticle) {
        articles = new ArrayList<>();
        articles.add(bigNew);
        articles.add(smallNew1);
        this.type = isNormalArticle ? 1 : 2;
    }

    /**
     * Leaves articles null, so getArticles returns null for types 3 and 4.
     */
    public NewsGroup(boolean isAd) {
        this.type = isAd ? 3 : 4;
    }

    public NewsGroup(New aNew, boolean isNormalArticle) {
        articles = new ArrayList<>();
        articles.add(aNew);
        this.type = isNormalArticle ? 1 : 2;
    }

    public List<New> getArticles() {
        return articles;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "News{" +
                "articles=" + articles +
                ", type=" + type +
                '}';
    }
}
