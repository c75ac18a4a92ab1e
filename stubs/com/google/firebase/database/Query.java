// Stand-in for Firebase's Realtime Database query: listens to one path of the in-memory database
// (see FirebaseDatabase), at most limit children of it when a limit is set.
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final int limit;

    Query(FirebaseDatabase database, String path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    /** Called once with the current value, then after every write at, above or below the path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, limit);
        return listener;
    }

    /** Removes the listener from this path, whichever reference or query added it. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, limit);
    }
}
