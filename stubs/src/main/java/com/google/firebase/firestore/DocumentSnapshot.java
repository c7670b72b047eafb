// Stands in for the Firestore DocumentSnapshot: id and data as of the snapshot; toObject fills a bean's
// public setters or public fields from the data keys.
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public boolean a() {
        return data != null;
    }

    public Map<String, Object> b() {
        return data == null ? null : (Map<String, Object>) FirebaseFirestore.normalize(data);
    }

    public Boolean b(String field) {
        Object v = data == null ? null : data.get(field);
        return v instanceof Boolean ? (Boolean) v : null;
    }

    public String getString(String field) {
        Object v = data == null ? null : data.get(field);
        // A non-String value gives null here, where Firestore throws.
        return v instanceof String ? (String) v : null;
    }

    public String d() {
        return id;
    }

    public SnapshotMetadata e() {
        return new SnapshotMetadata();
    }

    public <T> T a(Class<T> type) {
        if (data == null) {
            return null;
        }
        try {
            T bean = type.getConstructor().newInstance();
            for (Map.Entry<String, Object> e : b().entrySet()) {
                String key = e.getKey();
                // Keys map by name only; Firestore also honours @PropertyName and @Exclude and
                // warns about keys with no setter or field.
                String setter = key.isEmpty() ? "" : "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                Object v;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterCount() == 1
                            && (v = convert(e.getValue(), m.getParameterTypes()[0])) != null) {
                        m.invoke(bean, v);
                        key = null;
                    }
                }
                for (Field f : type.getFields()) {
                    if (f.getName().equals(key) && !Modifier.isStatic(f.getModifiers())
                            && (v = convert(e.getValue(), f.getType())) != null) {
                        f.set(bean, v);
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName() + ": " + e, e);
        }
    }

    private static Object convert(Object v, Class<?> type) {
        if (!(v instanceof Number)) {
            return v;
        }
        Number num = (Number) v;
        if (type == long.class || type == Long.class) {
            return num.longValue();
        }
        if (type == int.class || type == Integer.class) {
            // Truncates silently; Firestore throws when a value is outside the int range.
            return num.intValue();
        }
        return type == double.class || type == Double.class ? (Object) num.doubleValue() : v;
    }
}
