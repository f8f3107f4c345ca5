// Stand-in for Firebase's Realtime Database (see FirebaseDatabase): the value of a place in the tree at one moment.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    // The service's key order: whole numbers first, in number order, then the other keys in string order
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean na = a.matches("-?\\d{1,18}");
        boolean nb = b.matches("-?\\d{1,18}");
        if (na && nb) {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        }
        return na ? -1 : nb ? 1 : a.compareTo(b);
    };

    private final Gson gson;
    private final String key;
    private final JsonElement value;

    DataSnapshot(Gson gson, String key, JsonElement value) {
        this.gson = gson;
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(value.getAsJsonObject().entrySet());
            entries.sort(Map.Entry.comparingByKey(KEY_ORDER));
            for (Map.Entry<String, JsonElement> e : entries) {
                children.add(new DataSnapshot(gson, e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    // The plain value: a String, number, boolean, or a map of the children
    public Object getValue() {
        return value == null ? null : gson.fromJson(value, Object.class);
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : gson.fromJson(value, valueType);
    }
}
