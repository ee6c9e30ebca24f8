// Stand-in for the Realtime Database client: a path into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.childPath(path, pathString));
    }

    /** Numbers are kept as Long; null removes the value. */
    public void setValue(Object value) {
        database.set(path, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(path, listener, true);
    }

    /**
     * Runs once and at once, always reporting committed; the real client may rerun doTransaction
     * and completes later.
     */
    public void runTransaction(Transaction.Handler handler) {
        MutableData data = new MutableData(database.snapshot(path).getValue(Object.class));
        setValue(handler.doTransaction(data).data.getValue());
        handler.onComplete(null, true, database.snapshot(path));
    }
}
