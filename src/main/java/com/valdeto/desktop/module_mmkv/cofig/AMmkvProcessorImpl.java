package com.valdeto.desktop.module_mmkv.cofig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdeto.desktop.module_mmkv.MmkvManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One named key-value store. Subclasses only give the store name; all reads and writes go through
 * here. Values are kept in the app's private preferences file of that name, objects and lists as JSON.
 */
public abstract class AMmkvProcessorImpl {
    private static final Gson GSON = new Gson();

    private final Context context;
    private final String processorName;
    private SharedPreferences store;

    public AMmkvProcessorImpl(Context context, String processorName) {
        this.context = context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.processorName = processorName;
    }

    public String getProcessorName() {
        return processorName;
    }

    private synchronized SharedPreferences store() {
        if (store == null) {
            Context ctx = context != null ? context : MmkvManager.getContext();
            store = ctx.getSharedPreferences(processorName, Context.MODE_PRIVATE);
        }
        return store;
    }

    public boolean putString(String key, String value) {
        return store().edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        try {
            return store().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean putInt(String key, int value) {
        return store().edit().putInt(key, value).commit();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return store().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean putLong(String key, long value) {
        return store().edit().putLong(key, value).commit();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        try {
            return store().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean putFloat(String key, float value) {
        return store().edit().putFloat(key, value).commit();
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return store().getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean putBoolean(String key, boolean value) {
        return store().edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return store().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    /**
     * Stores any object as JSON; null removes the key.
     */
    public boolean putValue(String key, Object value) {
        if (value == null) {
            return remove(key);
        }
        return putString(key, GSON.toJson(value));
    }

    /**
     * The object stored by putValue/putParcelable, or null when absent or unreadable as clazz.
     */
    public <T> T getValue(String key, Class<T> clazz) {
        String json = getString(key, null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean putParcelable(String key, Parcelable value) {
        return putValue(key, value);
    }

    public <T> T getParcelable(String key, Class<T> clazz) {
        return getValue(key, clazz);
    }

    public boolean putList(String key, List<?> list) {
        if (list == null) {
            return remove(key);
        }
        return putString(key, GSON.toJson(list));
    }

    /**
     * The stored list, or a new empty list; always modifiable.
     */
    public <T> List<T> getList(String key, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        String json = getString(key, null);
        if (json == null || json.isEmpty()) {
            return result;
        }
        try {
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            if (list != null) {
                result.addAll(list);
            }
        } catch (RuntimeException ignored) {
        }
        return result;
    }

    public boolean contains(String key) {
        return store().contains(key);
    }

    public boolean remove(String key) {
        return store().edit().remove(key).commit();
    }

    public String[] allKeys() {
        Set<String> keys = store().getAll().keySet();
        return keys.toArray(new String[0]);
    }

    // MMKV-style names for the same reads and writes.
    public boolean encode(String key, boolean value) {
        return putBoolean(key, value);
    }

    public String decodeString(String key) {
        return getString(key);
    }

    public String decodeString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }
}
