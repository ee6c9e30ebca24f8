// Stand-in for the Realtime Database client, which no registry serves: one in-memory tree per
// process, kept as a map from each value's path to the value. Listeners are told on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final TreeMap<String, Object> values = new TreeMap<>();
    private final List<Listening> listenings = new ArrayList<>();

    private static class Listening {
        final String path;
        final ValueEventListener listener;
        final boolean once;
        SortedMap<String, Object> told;

        Listening(String path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }

    /**
     * Needs no initialized FirebaseApp, unlike the real getInstance, which throws when no default
     * app exists.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** For tests alone: empties the tree and forgets every listener. */
    public static void reset() {
        INSTANCE.values.clear();
        INSTANCE.listenings.clear();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static String childPath(String path, String child) {
        return path.isEmpty() ? child : path + "/" + child;
    }

    /** The values at and below path, out of the given paths and values. */
    static SortedMap<String, Object> below(SortedMap<String, Object> values, String path) {
        if (path.isEmpty()) return values;
        SortedMap<String, Object> below = new TreeMap<>(values.subMap(path + "/", path + "0"));
        if (values.containsKey(path)) below.put(path, values.get(path));
        return below;
    }

    DataSnapshot snapshot(String path) {
        return new DataSnapshot(path, new TreeMap<>(below(values, path)));
    }

    void set(String path, Object value) {
        below(values, path).keySet().forEach(values::remove);
        // Every number is kept as a long, so 2.5 becomes 2, unlike the real client, which keeps
        // fractional numbers as Double.
        if (value instanceof Number) value = ((Number) value).longValue();
        if (value != null) values.put(path, value);
        for (Listening listening : listenings) tell(listening);
    }

    void listen(String path, ValueEventListener listener, boolean once) {
        Listening listening = new Listening(path, listener, once);
        listenings.add(listening);
        tell(listening);
    }

    void stopListening(String path, ValueEventListener listener) {
        listenings.removeIf(listening -> listening.path.equals(path) && listening.listener == listener);
    }

    /** Tells the listener, once the main looper comes to it, of the value then, unless it was told it already. */
    private void tell(Listening listening) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DataSnapshot snapshot = snapshot(listening.path);
            if (!listenings.contains(listening) || snapshot.values.equals(listening.told)) return;
            listening.told = snapshot.values;
            if (listening.once) listenings.remove(listening);
            listening.listener.onDataChange(snapshot);
        });
    }
}
