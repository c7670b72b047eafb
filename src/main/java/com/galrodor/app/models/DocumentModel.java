/*
 * Gives every model a document id, a time and a HelperClass slot through plain fields and
 * accessors; subclasses add only their own fields.
 */
package com.galrodor.app.models;

/**
 * Base of the Firestore models: carries the id of the document the object was read from, its time
 * (epoch ms) and a client-side cache of the author's details. The id is set only through withId and
 * the cache only by the adapters; neither is read from or written to the document's fields.
 */
public class DocumentModel {

    /**
     * Public and null until withId runs; nothing else in this class writes it.
     */
    public String DocumentID;
    private long time;
    private HelperClass helperClass;

    /**
     * Returns this same object cast to the caller's type, so post.withId(id) can be used directly
     * as a Post. The cast is unchecked: assigning the result to a different subclass compiles,
     * then fails with ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends DocumentModel> T withId(String id) {
        DocumentID = id;
        return (T) this;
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
