// Stand-in for the FastSave library (not served by any registry here): an in-memory key/value
// store with the members this app calls.
package com.appizona.yehiahd.fastsave;

import java.util.HashMap;
import java.util.Map;

public class FastSave {

    private static final FastSave instance = new FastSave();
    /**
     * Kept in memory only, unlike FastSave's SharedPreferences.
     */
    private final Map<String, Object> values = new HashMap<>();

    public static FastSave getInstance() {
        return instance;
    }

    public void saveBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void saveString(String key, String value) {
        values.put(key, value);
    }
}
