/*
 * Holds one channel's stream URL, title, description, cover URL and fullscreen flag, all fixed in
 * the constructor. Only url, title and coverPhoto have getters, so description and isFullscreen
 * are stored but never read through this class.
 */
package com.galrodor.app.models;

import java.io.Serializable;

/**
 * A live channel from the liveChannels feed, passed to the player as part of a Serializable list.
 */
public class Channel implements Serializable {

    private final String url;
    private final String title;
    private final String description;
    private final String coverPhoto;
    /**
     * Kept as the int the caller passed; nothing here checks or interprets its value.
     */
    private final int isFullscreen;

    public Channel(String url, String title, String description, String coverPhoto, int isFullscreen) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.coverPhoto = coverPhoto;
        this.isFullscreen = isFullscreen;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }
}
