// Stand-in for Firebase's Realtime Database error: the in-memory database (see FirebaseDatabase)
// never cancels a listener, so none is made.
package com.google.firebase.database;

public class DatabaseError {
}
