// Stand-in for the Firebase Realtime Database, which can't be reached from here: a path in one
// tree of nested maps held in this process.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private static final Map<String, Object> root = new TreeMap<>();
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(childPath);
    }

    /**
     * Stores value at this path, making the nodes above it; null removes it.
     */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (root) {
            Map<String, Object> node = root;
            for (String name : path.subList(0, path.size() - 1)) {
                if (!(node.get(name) instanceof Map)) {
                    node.put(name, new TreeMap<String, Object>());
                }
                node = (Map<String, Object>) node.get(name);
            }
            String name = path.get(path.size() - 1);
            if (value == null) {
                node.remove(name);
            } else {
                node.put(name, value);
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * The value at this path: a map for a node with children, null for none.
     */
    public Task<DataSnapshot> get() {
        synchronized (root) {
            Object value = root;
            for (String name : path) {
                value = value instanceof Map ? ((Map<?, ?>) value).get(name) : null;
            }
            return Tasks.forResult(new DataSnapshot(value instanceof Map ? new TreeMap<>((Map<?, ?>) value) : value));
        }
    }
}
