// Stand-in for Firebase's Realtime Database, which no registry here serves: one database in
// memory for the whole process, so two activities in one process are two players on one server.
// It stores JSON-like trees (maps, lists, numbers, strings, booleans) and tells the listeners of
// a path about every write at, above or below it, on the main thread after ROUND_TRIP_MS, which
// stands for the server's round trip.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final long ROUND_TRIP_MS = 50;
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static FirebaseDatabase instance;

    private Map<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        final int limit;
        boolean active = true;

        Registration(String path, ValueEventListener listener, int limit) {
            this.path = path;
            this.listener = listener;
            this.limit = limit;
        }
    }

    synchronized void addListener(String path, ValueEventListener listener, int limit) {
        Registration registration = new Registration(path, listener, limit);
        registrations.add(registration);
        dispatch(registration);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.path.equals(path) && registration.listener == listener) {
                registration.active = false;
                it.remove();
            }
        }
    }

    /** Stores a copy of value at path; null, or a value with nothing in it, removes the path. */
    synchronized void write(String path, Object value) {
        Object stored = prune(MAPPER.convertValue(value, Object.class));
        String[] keys = split(path);
        if (keys.length == 0) {
            root = stored instanceof Map ? (Map<String, Object>) stored : new TreeMap<>();
        } else {
            writeBelow(root, keys, 0, stored);
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            if (related(registration.path, path)) {
                dispatch(registration);
            }
        }
    }

    /** Writes under map and tells whether map is left empty, so that empty parents go too. */
    private static boolean writeBelow(Map<String, Object> map, String[] keys, int index, Object value) {
        String key = keys[index];
        if (index == keys.length - 1) {
            if (value == null) {
                map.remove(key);
            } else {
                map.put(key, value);
            }
        } else {
            Object child = map.get(key);
            if (!(child instanceof Map)) {
                if (value == null) {
                    return map.isEmpty();
                }
                child = new TreeMap<String, Object>();
                map.put(key, child);
            }
            if (writeBelow((Map<String, Object>) child, keys, index + 1, value)) {
                map.remove(key);
            }
        }
        return map.isEmpty();
    }

    private void dispatch(final Registration registration) {
        final DataSnapshot snapshot = new DataSnapshot(
                new DatabaseReference(this, registration.path),
                first(prune(read(registration.path)), registration.limit));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registration.active) {
                        return;
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        }, ROUND_TRIP_MS);
    }

    private Object read(String path) {
        Object node = root;
        for (String key : split(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of the JSON tree as the server keeps it: maps sorted by key, and nothing empty. */
    private static Object prune(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = prune(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey().toString(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(prune(item));
            }
            return list.isEmpty() ? null : list;
        }
        return value;
    }

    /** The first limit children of a map, or the value itself where there is no limit. */
    private static Object first(Object value, int limit) {
        if (limit <= 0 || !(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            if (map.size() == limit) {
                break;
            }
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    private static boolean related(String listened, String written) {
        return listened.equals(written) || listened.isEmpty() || written.isEmpty()
                || listened.startsWith(written + "/") || written.startsWith(listened + "/");
    }

    private static String[] split(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }
}
