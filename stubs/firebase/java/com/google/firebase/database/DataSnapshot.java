// Stand-in for Firebase's DataSnapshot: an immutable copy of the data at a path (or a query's children) when an event was raised.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    /** null, a String, Long, Double or Boolean, or a LinkedHashMap in delivery order. */
    final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The direct children in order: by key, or for a query by its orderByChild value. */
    public Iterable<DataSnapshot> getChildren() {
        if (!(value instanceof Map)) {
            return Collections.emptyList();
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (Object child : ((Map<?, ?>) value).values()) {
            children.add(new DataSnapshot(child));
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /**
     * The data as the given class: String, Boolean, Long, Integer, Double, Map or Object as they
     * are; any other class is built with its no-argument constructor and its properties set
     * through public setters or public fields. Null when there is no data here.
     */
    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.fromPlain(FirebaseDatabase.deepCopy(value), valueType);
    }
}
