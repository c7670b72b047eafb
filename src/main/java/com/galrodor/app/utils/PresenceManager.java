/*
 * init registers two triggers, a value listener on the database's .info/connected location and an
 * auth callback, and both lead to markOnline. markOnline writes only when the last connection
 * value was true and a user is signed in. All state is static, so only one configuration is live
 * at a time, and calling init again replaces the connection listener and starts a new generation.
 * release bumps the generation, drops the listener and takes the database offline; init must run
 * again before presence is written.
 */
package com.galrodor.app.utils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Keeps users/{uid}/{presence} true in the Realtime Database while the app is connected and a
 * user is signed in, and has the server set it false when the connection drops.
 */
public class PresenceManager {

    // Bumped by init and release. Listeners of an older generation no longer react; the auth
    // listener cannot be removed, so this is how release stops it.
    private static int generation;
    /**
     * The last value seen from .info/connected; init and release reset it to false, so markOnline
     * waits for a fresh true.
     */
    private static boolean connected;
    private static String users, presence;
    private static FirebaseDatabase database;
    private static DatabaseReference connectedRef;
    private static ValueEventListener connectedListener;

    public static void init(String usersNode, String presenceNode) {
        // Removing the previous listener first keeps a second init from leaving two connection
        // listeners attached.
        if (connectedRef != null)
            connectedRef.removeEventListener(connectedListener);
        // Each listener captures the generation that was current when it was registered. For
        // example, init makes it 1 and a later release makes it 2, after which the listeners
        // holding 1 return early.
        final int current = ++generation;
        connected = false;
        users = usersNode;
        presence = presenceNode;
        database = FirebaseDatabase.c();
        connectedRef = database.a().a(".info/connected");
        connectedListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (current != generation)
                    return;
                // Boolean.TRUE.equals treats a null or non-Boolean value as false instead of
                // throwing.
                connected = Boolean.TRUE.equals(dataSnapshot.c());
                // Called on both true and false values; markOnline itself returns early when
                // connected is false.
                markOnline();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        connectedRef.addValueEventListener(connectedListener);
        // Also runs markOnline when the signed-in user changes, so a user who signs in while
        // already connected is marked without waiting for a new connection event.
        FirebaseAuth.getInstance().a(auth -> {
            if (current == generation)
                markOnline();
        });
    }

    public static void release() {
        generation++;
        connected = false;
        if (connectedRef != null)
            connectedRef.removeEventListener(connectedListener);
        connectedRef = null;
        connectedListener = null;
        // After goOffline, database is null; only listeners of the current generation reach
        // markOnline, and release has just moved past them.
        if (database != null)
            database.goOffline();
        database = null;
    }

    private static void markOnline() {
        // Both triggers call this method, so neither condition alone is enough: it returns unless
        // the connection is up and a current user exists.
        if (!connected || FirebaseAuth.getInstance().b() == null)
            return;
        DatabaseReference presenceRef = database.a().a(users).a(FirebaseAuth.getInstance().b().t()).a(presence);
        // Registered again on every call, so each new connection gets its own false-on-disconnect
        // write, queued before the true value.
        presenceRef.onDisconnect().setValue(false);
        presenceRef.a(true);
    }
}
