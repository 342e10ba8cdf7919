/*
 * Holds one news item that can be built from a JSON object, passed between Android components as a
 * Parcel, or filled field by field through setters. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order, so a new field has to be added to both at the matching
 * position. localId is never read from JSON; it is only set through setLocalId or restored from a
 * Parcel.
 */
package com.torvetor.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class New implements Parcelable {

    private int localId;
    private String newsId;
    private String thumb;
    private String title;
    private String source;
    private String publishedDate;
    private String catId;
    private int nextPage;
    private boolean homePage;

    public New() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; homePage comes back from a
     * byte, where any nonzero value means true.
     */
    protected New(Parcel in) {
        localId = in.readInt();
        newsId = in.readString();
        thumb = in.readString();
        title = in.readString();
        source = in.readString();
        publishedDate = in.readString();
        catId = in.readString();
        nextPage = in.readInt();
        homePage = in.readByte() != 0;
    }

    /**
     * Fields are read in order until a key is missing or has the wrong type; the exception is then
     * printed and swallowed, so later fields stay null or 0. For example, without "source",
     * newsId, thumb and title are set, source, publishedDate and catId stay null, and nextPage
     * stays 0.
     */
    public New(JSONObject jsonObject, boolean homePage) {
        try {
            // Assigned before any lookup, so the flag is kept even when parsing fails.
            this.homePage = homePage;
            newsId = jsonObject.getString("id");
            thumb = jsonObject.getString("thumb");
            title = jsonObject.getString("title");
            source = jsonObject.getString("source");
            publishedDate = jsonObject.getString("publishedDate");
            catId = jsonObject.getString("catid");
            nextPage = jsonObject.getInt("nextpage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCatId() {
        return catId;
    }

    public String getNewsId() {
        return newsId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    public int getNextPage() {
        return nextPage;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getSource() {
        return source;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public int getLocalId() {
        return localId;
    }

    public boolean isHomePage() {
        return homePage;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    @Override
    public String toString() {
        return "New{" +
                "_Id=" + localId +
                ", id='" + newsId + '\'' +
                ", thumb='" + thumb + '\'' +
                ", title='" + title + '\'' +
                ", source='" + source + '\'' +
                ", publishedDate='" + publishedDate + '\'' +
                ", catId='" + catId + '\'' +
                ", nextPage=" + nextPage +
                ", homePage=" + homePage +
                '}';
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localId);
        dest.writeString(newsId);
        dest.writeString(thumb);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(publishedDate);
        dest.writeString(catId);
        dest.writeInt(nextPage);
        // Stores the flag as byte 1 or 0, matching the nonzero check in the Parcel constructor.
        dest.writeByte((byte) (homePage ? 1 : 0));
    }

    /**
     * Android finds this static field by name to rebuild single instances and arrays of New from a
     * Parcel.
     */
    public static final Creator<New> CREATOR = new Creator<New>() {
        @Override
        public New createFromParcel(Parcel in) {
            return new New(in);
        }

        @Override
        public New[] newArray(int size) {
            return new New[size];
        }
    };

    public void setLocalId(int localId) {
        this.localId = localId;
    }
}
