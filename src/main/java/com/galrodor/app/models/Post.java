/*
 * Adds uid, description, image and thumbnail to DocumentModel's id, time and cache, each with a
 * getter and setter. The public no-argument constructor and the setters let an instance be filled
 * field by field. Any field may be null; ProfileFragment2 drops posts whose image is null.
 */
package com.galrodor.app.models;

/**
 * A post in the posts collection.
 */
public class Post extends DocumentModel {

    private String uid;
    private String description;
    private String image;
    private String thumbnail;

    public Post() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
