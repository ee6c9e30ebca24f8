// Stand-in for the Realtime Database client: the values at and below a path, as they were when it was taken.
package com.google.firebase.database;

import java.util.SortedMap;

public class DataSnapshot {
    private final String path;
    final SortedMap<String, Object> values;

    DataSnapshot(String path, SortedMap<String, Object> values) {
        this.path = path;
        this.values = values;
    }

    public DataSnapshot child(String pathString) {
        return new DataSnapshot(FirebaseDatabase.childPath(path, pathString), values);
    }

    public boolean exists() {
        return !FirebaseDatabase.below(values, path).isEmpty();
    }

    public <T> T getValue(Class<T> valueType) {
        // Casts the stored value; the real client converts types and builds maps.
        return valueType.cast(values.get(path));
    }
}
