// Stand-in for Firebase's Query: a path, optionally narrowed to children whose child value (as a string) lies in [startAt, endAt].
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final List<String> orderBy;
    private final String start;
    private final String end;

    Query(FirebaseDatabase database, List<String> path, List<String> orderBy, String start, String end) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    /** Orders children by the value at childPath below each (children lacking it come first). */
    public Query orderByChild(String childPath) {
        return new Query(database, path, FirebaseDatabase.splitPath(childPath), start, end);
    }

    /** Keeps children whose order value is at least value (without orderByChild: whose key is). */
    public Query startAt(String value) {
        return new Query(database, path, orderBy, value, end);
    }

    /** Keeps children whose order value is at most value (without orderByChild: whose key is). */
    public Query endAt(String value) {
        return new Query(database, path, orderBy, start, value);
    }

    /** Tells the listener the current data now and after every change to what this query selects. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    /** Stops telling the listener, which was added at this path. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    /** The data this query selects now; called with the database locked. */
    DataSnapshot snapshot() {
        Object value = database.copyAt(path);
        if (orderBy == null && start == null && end == null) {
            return new DataSnapshot(value);
        }
        if (!(value instanceof Map)) {
            return new DataSnapshot(null);
        }
        List<Object[]> kept = new ArrayList<>(); // {order value, key, child value}
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            String orderValue = orderValue((String) entry.getKey(), entry.getValue());
            boolean inRange = orderValue == null
                    ? start == null
                    : (start == null || orderValue.compareTo(start) >= 0)
                        && (end == null || orderValue.compareTo(end) <= 0);
            if (inRange) {
                kept.add(new Object[]{orderValue, entry.getKey(), entry.getValue()});
            }
        }
        kept.sort(Comparator.comparing((Object[] row) -> (String) row[0],
                        Comparator.nullsFirst(Comparator.<String>naturalOrder()))
                .thenComparing(row -> (String) row[1]));
        Map<String, Object> selected = new LinkedHashMap<>();
        for (Object[] row : kept) {
            selected.put((String) row[1], row[2]);
        }
        return new DataSnapshot(selected.isEmpty() ? null : selected);
    }

    private String orderValue(String childKey, Object childValue) {
        if (orderBy == null) {
            return childKey;
        }
        Object node = childValue;
        for (String segment : orderBy) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node == null || node instanceof Map ? null : String.valueOf(node);
    }
}
