/*
 * One public, mutable boolean set in the constructor; subscribers read userExist directly.
 */
package com.galrodor.app.models;

/**
 * EventBus event: whether a user is signed in after a session change.
 */
public class SessionUpdateStatus {

    public boolean userExist;

    public SessionUpdateStatus(boolean userExist) {
        this.userExist = userExist;
    }
}
