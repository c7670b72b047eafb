package com.galrodor.app.models;

/**
 * A post in the posts collection. The helper class is a client-side cache of the author's details.
 */
public class Post extends DocumentModel {

    private String uid;
    private String description;
    private String image;
    private String thumbnail;
    private long time;
    private HelperClass helperClass;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public HelperClass getHelperClass() {
        return helperClass;
    }

    public void setHelperClass(HelperClass helperClass) {
        this.helperClass = helperClass;
    }
}
