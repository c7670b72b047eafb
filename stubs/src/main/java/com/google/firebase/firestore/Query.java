// Stands in for the Firestore Query: a small working replacement. Equality filters,
// orderBy (ties by id, same direction), startAfter a snapshot's position, limit, get and listeners.
package com.google.firebase.firestore;

import c.d.b.d.h.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { DESCENDING }

    final FirebaseFirestore db;
    final String collection;
    final List<Object[]> filters = new ArrayList<>();
    String orderField;
    boolean descending;
    DocumentSnapshot cursor;
    long limit = -1;

    Query(FirebaseFirestore db, String collection) {
        this.db = db;
        this.collection = collection;
    }

    private Query copy() {
        Query q = new Query(db, collection);
        q.filters.addAll(filters);
        q.orderField = orderField;
        q.descending = descending;
        q.cursor = cursor;
        q.limit = limit;
        return q;
    }

    public Query a(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, FirebaseFirestore.normalize(value)});
        return q;
    }

    public Query a(String field, Direction direction) {
        Query q = copy();
        // A second call replaces the sort field here, unlike Firestore, which adds it as a further
        // sort key.
        q.orderField = field;
        q.descending = direction == Direction.DESCENDING;
        return q;
    }

    public Query a(DocumentSnapshot snapshot) {
        Query q = copy();
        q.cursor = snapshot;
        return q;
    }

    public Query a(long limit) {
        Query q = copy();
        // Zero yields no documents and any negative value means no limit, unlike Firestore, which
        // throws IllegalArgumentException when the limit is not positive.
        q.limit = limit;
        return q;
    }

    public Task<QuerySnapshot> a() {
        List<i_2> docs = run();
        return new Task<>(new QuerySnapshot(docs, FirebaseFirestore.changes(new ArrayList<>(), docs)), null);
    }

    public ListenerRegistration a(EventListener<QuerySnapshot> listener) {
        return db.watch(this, null, listener);
    }

    List<i_2> run() {
        List<i_2> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : db.docs(collection).entrySet()) {
            i_2 d = new i_2(e.getKey(), e.getValue());
            if (matches(d.data) && (cursor == null || order(d, cursor) > 0)) {
                out.add(d);
            }
        }
        out.sort(this::order);
        return limit >= 0 && out.size() > limit ? new ArrayList<>(out.subList(0, (int) limit)) : out;
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] f : filters) {
            if (!data.containsKey((String) f[0]) || FirebaseFirestore.compare(data.get((String) f[0]), f[1]) != 0) {
                return false;
            }
        }
        return orderField == null || data.containsKey(orderField);
    }

    private int order(DocumentSnapshot x, DocumentSnapshot y) {
        int c = orderField == null ? 0 : FirebaseFirestore.compare(field(x), field(y));
        if (c == 0) {
            c = x.d().compareTo(y.d());
        }
        return descending ? -c : c;
    }

    private Object field(DocumentSnapshot s) {
        return s.data == null ? null : s.data.get(orderField);
    }
}
