/*
 * Holds five strings set in the constructor and returned unchanged by getters; the date stays as
 * the caller's text rather than a parsed value. Default serialization covers every field because
 * all are String, so adding a non-serializable field would break passing the list between screens.
 */
package com.galrodor.app.models;

import java.io.Serializable;

/**
 * An article of the news feed, passed between screens as part of a Serializable list.
 */
public class NewsFeed implements Serializable {

    private final String title;
    private final String date;
    private final String description;
    private final String image;
    private final String link;

    public NewsFeed(String title, String date, String description, String image, String link) {
        this.title = title;
        this.date = date;
        this.description = description;
        this.image = image;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
