package com.galrodor.app.models;

/**
 * A reaction to a post. Its document id is the uid of the user who reacted.
 */
public class Reaction extends DocumentModel {

    private long time;
    private HelperClass helperClass;

    public Reaction() {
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
