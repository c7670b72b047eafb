// Stands in for FirebaseDatabase: a small working replacement, an in-memory tree of values, new for
// each Application. Value listeners get the value when added and after each change (posted to the main
// looper). ".info/connected" is true until goOffline(), which first applies the onDisconnect writes.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static Application owner;
    private static FirebaseDatabase instance;

    private Object root;
    private boolean connected = true;
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<String, Object> disconnectWrites = new LinkedHashMap<>();

    FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase c() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || owner != app) {
            owner = app;
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public void a(boolean persistenceEnabled) {
    }

    public DatabaseReference a() {
        return new DatabaseReference(this, "");
    }

    /**
     * There is no goOnline() here, so the store stays offline for this Application; Firebase can
     * reconnect.
     */
    public void goOffline() {
        Map<String, Object> writes = new LinkedHashMap<>(disconnectWrites);
        disconnectWrites.clear();
        update("", writes);
        connected = false;
        changed();
    }

    static List<String> parts(String path) {
        List<String> out = new ArrayList<>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    static Object child(Object node, List<String> path) {
        for (String k : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        }
        return node;
    }

    Object get(String path) {
        List<String> p = parts(path);
        if (!p.isEmpty() && p.get(0).equals(".info")) {
            // Only connected exists under .info here; Firebase also provides serverTimeOffset.
            return child(Collections.singletonMap("connected", connected), p.subList(1, p.size()));
        }
        return child(root, p);
    }

    void set(String path, Object value) {
        update(path, Collections.singletonMap("", value));
    }

    void update(String path, Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            root = put(root, parts(path + "/" + e.getKey()), 0, normalize(e.getValue()));
        }
        changed();
    }

    void onDisconnect(String path, Object value) {
        disconnectWrites.put(path, value);
    }

    void listen(String path, ValueEventListener listener) {
        Listener l = new Listener(path, listener);
        l.last = get(path);
        listeners.add(l);
        deliver(l, l.last);
    }

    void unlisten(String path, ValueEventListener listener) {
        listeners.removeIf(l -> l.path.equals(path) && l.listener == listener);
    }

    private void changed() {
        for (Listener l : new ArrayList<>(listeners)) {
            Object now = get(l.path);
            if (!Objects.equals(now, l.last)) {
                l.last = now;
                deliver(l, now);
            }
        }
    }

    private void deliver(Listener l, Object value) {
        List<String> p = parts(l.path);
        DataSnapshot snapshot = new DataSnapshot(p.isEmpty() ? null : p.get(p.size() - 1), value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(l)) {
                l.listener.onDataChange(snapshot);
            }
        });
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> m = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(m.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            m.remove(path.get(i));
        } else {
            m.put(path.get(i), child);
        }
        return m.isEmpty() ? null : m;
    }

    private static Object normalize(Object v) {
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object c = normalize(e.getValue());
                if (c != null) {
                    m.put(String.valueOf(e.getKey()), c);
                }
            }
            return m.isEmpty() ? null : m;
        }
        // Lists and beans are kept as the objects passed; Firebase stores lists under index keys
        // and beans as maps of their properties.
        return v;
    }

    private static final class Listener {

        final String path;
        final ValueEventListener listener;
        Object last;

        Listener(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
