// Stand-in for Firebase's DatabaseReference: a location in the in-memory tree that can be read (as a Query) and written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, null);
    }

    /** The location at pathString (which may hold several "/"-separated keys) below this one. */
    public DatabaseReference child(String pathString) {
        List<String> extra = FirebaseDatabase.splitPath(pathString);
        if (extra.isEmpty()) {
            throw new IllegalArgumentException("Invalid child path: '" + pathString + "'");
        }
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(extra);
        return new DatabaseReference(database, childPath);
    }

    /** A new child whose key is unique and sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(database.nextPushId());
    }

    /**
     * Replaces the data here with value (null removes it): a String, Boolean, Number, Map or an
     * object whose public getters / fields give its properties. Listeners are told on the main
     * thread; the returned task is already complete.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, FirebaseDatabase.toPlain(value));
        return Tasks.forResult(null);
    }

    /** As setValue(value), then listener.onComplete(null, this) on the main thread. */
    public void setValue(Object value, CompletionListener listener) {
        database.write(path, FirebaseDatabase.toPlain(value));
        if (listener != null) {
            FirebaseDatabase.post(() -> listener.onComplete(null, this));
        }
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
