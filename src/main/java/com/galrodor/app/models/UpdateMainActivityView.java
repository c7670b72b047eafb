/*
 * Carries the status code as a public int; nothing here checks that it lies between 0 and 4.
 */
package com.galrodor.app.models;

/**
 * EventBus event: 0 publishing, 1 published, 2 failed, 3 hide and 4 show the bottom bar.
 */
public class UpdateMainActivityView {

    public int status;

    public UpdateMainActivityView(int status) {
        this.status = status;
    }
}
