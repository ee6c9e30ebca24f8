// Stand-in for the Realtime Database client: the in-memory tree never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {
}
