/*
 * Adds no fields of its own; all of its state is the id, time and cache from DocumentModel.
 */
package com.galrodor.app.models;

/**
 * A reaction to a post. Its document id is the uid of the user who reacted.
 */
public class Reaction extends DocumentModel {

    public Reaction() {
    }
}
