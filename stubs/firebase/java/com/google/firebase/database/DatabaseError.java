// Stand-in for Firebase's DatabaseError (only a type here: the in-memory database never cancels a listener or fails a write).
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
