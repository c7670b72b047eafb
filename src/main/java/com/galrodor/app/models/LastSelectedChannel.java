/*
 * Carries a single public, mutable int; subscribers read position directly.
 */
package com.galrodor.app.models;

/**
 * EventBus event: the adapter position of the channel just selected.
 */
public class LastSelectedChannel {

    public int position;

    public LastSelectedChannel(int position) {
        this.position = position;
    }
}
