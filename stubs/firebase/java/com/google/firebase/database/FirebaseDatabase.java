// Stand-in for Firebase's FirebaseDatabase: one in-memory JSON tree for the process; value listeners are told on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String TAG = "FirebaseDatabase";
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    /** null, a leaf (String, Long, Double, Boolean) or a TreeMap of key -> non-null node. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new SecureRandom();
    private long lastPushTime = -1;
    private final int[] lastPushRandom = new int[12];

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, splitPath(path));
    }

    // ---- paths, events ----

    static List<String> splitPath(String path) {
        if (path == null) {
            throw new IllegalArgumentException("Path must not be null");
        }
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid key '" + key + "': it may not contain . # $ [ ]");
            }
            keys.add(key);
        }
        return keys;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    void addListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        DataSnapshot snapshot;
        synchronized (this) {
            registrations.add(registration);
            snapshot = query.snapshot();
            registration.last = snapshot.value;
        }
        deliver(registration, snapshot);
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.path.equals(query.path));
    }

    /** Tells the listener on the main thread, unless it has been removed by then. */
    private void deliver(Registration registration, DataSnapshot snapshot) {
        post(() -> {
            synchronized (this) {
                if (!registrations.contains(registration)) {
                    return;
                }
            }
            registration.listener.onDataChange(snapshot);
        });
    }

    /** Stores a plain value (see toPlain) at path and tells each listener whose data it changed. */
    void write(List<String> path, Object plainValue) {
        List<Registration> told = new ArrayList<>();
        List<DataSnapshot> snapshots = new ArrayList<>();
        synchronized (this) {
            root = put(root, path, 0, plainValue);
            for (Registration registration : registrations) {
                if (startsWith(path, registration.query.path) || startsWith(registration.query.path, path)) {
                    DataSnapshot snapshot = registration.query.snapshot();
                    if (!Objects.equals(snapshot.value, registration.last)) {
                        registration.last = snapshot.value;
                        told.add(registration);
                        snapshots.add(snapshot);
                    }
                }
            }
        }
        for (int i = 0; i < told.size(); i++) {
            deliver(told.get(i), snapshots.get(i));
        }
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        // Keys sort here as plain strings, so "10" comes before "9". Firebase differs: it places
        // keys that parse as integers first, in numeric order.
        TreeMap<String, Object> map = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>();
        String key = path.get(depth);
        Object child = put(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** A deep copy of the data at path (maps as LinkedHashMaps in key order); called locked. */
    Object copyAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return deepCopy(node);
    }

    static Object deepCopy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), deepCopy(entry.getValue()));
        }
        return copy;
    }

    /**
     * A key unique in this process that sorts after all earlier ones: 8 characters of time in
     * milliseconds, then 12 random ones, incremented instead when the clock has not moved on.
     */
    synchronized String nextPushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastPushRandom.length - 1;
            while (i >= 0 && lastPushRandom[i] == 63) {
                lastPushRandom[i--] = 0;
            }
            if (i < 0) {
                now++;
            } else {
                lastPushRandom[i]++;
            }
        } else {
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] id = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(id);
    }

    // ---- conversion between app objects and the plain tree ----

    /**
     * null, String, Boolean, Long (any whole number), Double (float/double), or a TreeMap for a
     * Map or an object (its properties from public getX()/isX() getters and public fields, as
     * "x"). Null properties are dropped, and an empty map becomes null (no data).
     */
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Lists and arrays are rejected here. Firebase accepts a List and stores it as children
        // keyed "0", "1" and so on.
        if (value instanceof Collection || value.getClass().isArray()) {
            throw new IllegalArgumentException("Lists and arrays are not supported by this database stand-in");
        }
        TreeMap<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putPlain(map, String.valueOf(entry.getKey()), entry.getValue());
            }
            return map.isEmpty() ? null : map;
        }
        try {
            // Annotations such as @Exclude and @PropertyName are not read here, so every public
            // getter and field is written under its derived name. Firebase honours those
            // annotations.
            for (Method method : value.getClass().getMethods()) {
                String property = getterProperty(method);
                if (property != null) {
                    putPlain(map, property, method.invoke(value));
                }
            }
            for (Field field : value.getClass().getFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !map.containsKey(field.getName())) {
                    putPlain(map, field.getName(), field.get(value));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not read the properties of " + value.getClass().getName(), e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putPlain(Map<String, Object> map, String key, Object value) {
        Object plain = toPlain(value);
        if (plain != null) {
            map.put(key, plain);
        }
    }

    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
            return null;
        }
        String name = method.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return propertyName(name.substring(3));
        }
        boolean isBoolean = method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class;
        if (isBoolean && name.startsWith("is") && name.length() > 2) {
            return propertyName(name.substring(2));
        }
        return null;
    }

    /** "UserName" -> "userName": the leading capitals are lowered. */
    private static String propertyName(String capitalized) {
        char[] chars = capitalized.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T fromPlain(Object value, Class<T> type) {
        if (value == null) {
            return null;
        }
        Class<?> boxed = boxed(type);
        if (boxed.isInstance(value)) {
            return (T) value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // A number outside the int range is narrowed here without any error. Firebase instead
            // throws, reporting that the value is out of the 32-bit integer range.
            if (boxed == Integer.class) return (T) Integer.valueOf(number.intValue());
            if (boxed == Long.class) return (T) Long.valueOf(number.longValue());
            if (boxed == Double.class) return (T) Double.valueOf(number.doubleValue());
            if (boxed == Float.class) return (T) Float.valueOf(number.floatValue());
            if (boxed == Short.class) return (T) Short.valueOf(number.shortValue());
            if (boxed == Byte.class) return (T) Byte.valueOf(number.byteValue());
        }
        if (boxed.isEnum() && value instanceof String) {
            return (T) Enum.valueOf((Class) boxed, (String) value);
        }
        if (value instanceof Map && !boxed.isPrimitive() && !boxed.getName().startsWith("java.")) {
            return (T) toBean((Map<?, ?>) value, boxed);
        }
        throw new IllegalArgumentException("Failed to convert a value of type "
                + value.getClass().getName() + " to " + type.getName());
    }

    private static Object toBean(Map<?, ?> map, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String property = (String) entry.getKey();
                Method setter = setterFor(type, property);
                Field field = setter == null ? fieldFor(type, property) : null;
                if (setter != null) {
                    Object converted = fromPlain(entry.getValue(), setter.getParameterTypes()[0]);
                    if (converted != null) {
                        setter.invoke(bean, converted);
                    }
                } else if (field != null) {
                    Object converted = fromPlain(entry.getValue(), field.getType());
                    if (converted != null) {
                        field.set(bean, converted);
                    }
                } else {
                    Log.w(TAG, "No setter/field for " + property + " found on class " + type.getName());
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " needs a constructor with no arguments", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not make a " + type.getName() + " from " + map, e);
        }
    }

    private static Method setterFor(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (!Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1
                    && name.startsWith("set") && name.length() > 3
                    && propertyName(name.substring(3)).equals(property)) {
                return method;
            }
        }
        return null;
    }

    private static Field fieldFor(Class<?> type, String property) {
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (field.getName().equals(property) && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                return field;
            }
        }
        return null;
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        /** The data last told to the listener. */
        Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
