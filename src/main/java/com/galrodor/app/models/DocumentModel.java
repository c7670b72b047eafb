package com.galrodor.app.models;

/**
 * Base of the Firestore models: carries the id of the document the object was read from. The id is
 * set only through withId, never read from or written to the document's fields.
 */
public class DocumentModel {

    public String DocumentID;

    @SuppressWarnings("unchecked")
    public <T extends DocumentModel> T withId(String id) {
        DocumentID = id;
        return (T) this;
    }
}
