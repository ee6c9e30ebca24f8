// Stand-in for the Realtime Database client: what is told of the value at a path.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /**
     * Never called in this stub; the real client calls it when a read is refused.
     */
    void onCancelled(DatabaseError error);
}
