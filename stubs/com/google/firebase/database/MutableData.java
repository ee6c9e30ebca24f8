// Stand-in for the Realtime Database client: the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {
    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        // Only casts, where the real client maps to classes.
        return valueType.cast(value);
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
