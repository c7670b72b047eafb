// Stands in for FirebaseFirestore: a small working replacement, an in-memory store of top-level
// collections, new for each Application. Writes merge (stored maps are replaced, never changed) and
// notify listeners: a listener's first snapshot comes at once, later ones are posted to the main looper.
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static Application owner;
    private static FirebaseFirestore instance;

    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            owner = app;
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference a(String path) {
        return new CollectionReference(this, path);
    }

    TreeMap<String, Map<String, Object>> docs(String collection) {
        return collections.computeIfAbsent(collection, k -> new TreeMap<>());
    }

    void write(String collection, String id, Map<String, ?> data) {
        TreeMap<String, Map<String, Object>> docs = docs(collection);
        docs.put(id, merge(docs.get(id), data));
        for (Watch w : new ArrayList<>(watches)) {
            w.update(false);
        }
    }

    ListenerRegistration watch(Query query, DocumentReference doc, EventListener<?> listener) {
        Watch w = new Watch(query, doc, listener);
        watches.add(w);
        w.update(true);
        return w;
    }

    static Map<String, Object> merge(Map<String, Object> old, Map<String, ?> data) {
        Map<String, Object> out = old == null ? new HashMap<>() : new HashMap<>(old);
        for (Map.Entry<String, ?> e : data.entrySet()) {
            Object was = out.get(e.getKey()), v = e.getValue();
            if (v instanceof FieldValue) {
                v = ((FieldValue) v).apply(was);
            } else if (v instanceof Map && was instanceof Map) {
                v = merge((Map<String, Object>) was, (Map<String, ?>) v);
            } else {
                v = normalize(v);
            }
            out.put(String.valueOf(e.getKey()), v);
        }
        return out;
    }

    static Object normalize(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        if (v instanceof Map) {
            return merge(null, (Map<String, ?>) v);
        }
        if (v instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) v) {
                list.add(normalize(o));
            }
            return list;
        }
        return v;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    static int compare(Object a, Object b) {
        int r = rank(a);
        if (r != rank(b)) {
            return Integer.compare(r, rank(b));
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Every value that is not null, a boolean, a number or a string gets rank 4 and is
        // compared by its toString text, unlike Firestore, which ranks timestamps before strings
        // and orders arrays and maps by their contents.
        return Objects.equals(a, b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    static List<DocumentChange> changes(List<i_2> before, List<i_2> now) {
        Map<String, i_2> old = new LinkedHashMap<>();
        List<DocumentChange> out = new ArrayList<>();
        for (i_2 d : before) {
            old.put(d.d(), d);
        }
        for (i_2 d : now) {
            i_2 was = old.remove(d.d());
            if (was == null || !was.data.equals(d.data)) {
                out.add(new DocumentChange(d, was == null ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED));
            }
        }
        for (i_2 d : old.values()) {
            out.add(0, new DocumentChange(d, DocumentChange.Type.REMOVED));
        }
        return out;
    }

    private final class Watch implements ListenerRegistration {

        private final Query query;
        private final DocumentReference doc;
        private final EventListener<Object> listener;
        private Object last;
        private boolean active = true;

        Watch(Query query, DocumentReference doc, EventListener<?> listener) {
            this.query = query;
            this.doc = doc;
            this.listener = (EventListener<Object>) listener;
        }

        void update(boolean first) {
            Object value;
            if (query != null) {
                List<i_2> now = query.run();
                List<DocumentChange> changes = changes(first ? new ArrayList<>() : (List<i_2>) last, now);
                last = now;
                if (!first && changes.isEmpty()) {
                    return;
                }
                value = new QuerySnapshot(now, changes);
            } else {
                Map<String, Object> now = docs(doc.collection).get(doc.id);
                if (!first && Objects.equals(now, last)) {
                    return;
                }
                last = now;
                value = new DocumentSnapshot(doc.id, now);
            }
            if (first) {
                // The first snapshot reaches the listener synchronously, before the listen call
                // returns, unlike Firestore, which delivers snapshots asynchronously.
                listener.onEvent(value, null);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (active) {
                        listener.onEvent(value, null);
                    }
                });
            }
        }

        @Override
        public void remove() {
            active = false;
            watches.remove(this);
        }
    }
}
