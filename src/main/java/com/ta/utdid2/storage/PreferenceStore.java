package com.ta.utdid2.storage;

import java.util.Map;

/**
 * A preference set kept in a file of a FileStore, read and edited like SharedPreferences.
 */
public interface PreferenceStore {
    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    Map<String, ?> getAll();

    /**
     * Changes stay in the editor until its commit.
     */
    Editor edit();

    /** True while the file behind this set still exists; false tells the caller to write it again. */
    boolean commit();

    /**
     * Edits reach the set only at commit, in the order described on clear.
     */
    interface Editor {
        Editor putString(String key, String value);

        Editor putInt(String key, int value);

        Editor putLong(String key, long value);

        Editor putFloat(String key, float value);

        Editor putBoolean(String key, boolean value);

        /**
         * A remove applies at commit like a put, after any clear.
         */
        Editor remove(String key);

        /** Empties the set at commit, before this editor's puts are applied. */
        Editor clear();

        /** Applies the edits and writes the whole set to its file. */
        boolean commit();
    }
}
