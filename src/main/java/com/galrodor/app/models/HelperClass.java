/*
 * Holds five display values set once in the constructor and returned unchanged by getters. No
 * formatting happens here, so formattedTime must already be the text to show.
 */
package com.galrodor.app.models;

/**
 * The author's details as shown in a row: display name, image URLs, the "x ago" text and whether
 * the author is a regular user.
 */
public class HelperClass {

    private final String name;
    private final String image;
    private final String thumbnail;
    private final String formattedTime;
    private final boolean regular;

    /**
     * Any argument may be null; nothing here checks.
     */
    public HelperClass(String name, String image, String thumbnail, String formattedTime, boolean regular) {
        this.name = name;
        this.image = image;
        this.thumbnail = thumbnail;
        this.formattedTime = formattedTime;
        this.regular = regular;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFormattedTime() {
        return formattedTime;
    }

    /**
     * Named getRegular rather than isRegular; it returns the flag exactly as it was given.
     */
    public boolean getRegular() {
        return regular;
    }
}
