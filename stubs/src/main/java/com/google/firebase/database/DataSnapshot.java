// Stands in for the Realtime Database DataSnapshot: the value at a path as of the change.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot a(String path) {
        List<String> p = FirebaseDatabase.parts(path);
        return new DataSnapshot(p.isEmpty() ? key : p.get(p.size() - 1), FirebaseDatabase.child(value, p));
    }

    public boolean b(String path) {
        return a(path).value != null;
    }

    public Object c() {
        return copy(value);
    }

    private static Object copy(Object v) {
        if (!(v instanceof Map)) {
            return v;
        }
        // Maps always stay maps; Firebase returns a List when the keys are mostly sequential
        // integers.
        Map<String, Object> m = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
            m.put(String.valueOf(e.getKey()), copy(e.getValue()));
        }
        return m;
    }
}
