/*
 * Keeps small key-value sets, each saved as one Java-serialized HashMap in its own file under a
 * directory. open hands out one cached Store per name, which reads its file once when built and
 * then answers every read from memory. Edits collect in a StoreEditor and reach the map and the
 * file only on that editor's commit, which rewrites the whole map.
 */
package com.ta.utdid2.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Preference sets kept as files in one directory, one file per name. Each name is opened once per
 * FileStore, so every editor of a name writes the same set.
 */
public class FileStore {
    private final File dir;
    /**
     * Cache keyed by name: a second open of a name returns the first Store without reading the
     * file again, so writes made to that file by another FileStore are not seen.
     */
    private final Map<String, Store> stores = new HashMap<>();

    public FileStore(String dir) {
        this.dir = new File(dir);
    }

    /** The mode (0, private) is taken for SharedPreferences' sake; the file is always the app's own. */
    public PreferenceStore open(String name, int mode) {
        Store store = stores.get(name);
        if (store == null) {
            stores.put(name, store = new Store(new File(dir, name)));
        }
        return store;
    }

    private static class Store implements PreferenceStore {
        private final File file;
        private final Map<String, Object> map = new HashMap<>();

        @SuppressWarnings("unchecked")
        Store(File file) {
            this.file = file;
            // The file must hold a serialized Map; any other object fails the cast and also leaves
            // the set empty.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                map.putAll((Map<String, Object>) in.readObject());
            } catch (Exception e) {
                // no file yet, or unreadable: an empty set
            }
        }

        @Override
        public long getLong(String key, long defValue) {
            Object value = map.get(key);
            // Values stay boxed as they were put, so a key written with putInt holds an Integer,
            // and getLong returns defValue for it.
            return value instanceof Long ? (Long) value : defValue;
        }

        @Override
        public String getString(String key, String defValue) {
            Object value = map.get(key);
            return value instanceof String ? (String) value : defValue;
        }

        @Override
        public Map<String, ?> getAll() {
            // A new map, so changes a caller makes to it do not reach the set; the values in it
            // are the same objects.
            return new HashMap<>(map);
        }

        @Override
        public Editor edit() {
            return new StoreEditor();
        }

        @Override
        public boolean commit() {
            return file.exists();
        }

        private class StoreEditor implements Editor {
            // A null value means remove.
            private final Map<String, Object> changes = new HashMap<>();
            private boolean clear;

            /**
             * A later put for the same key replaces an earlier one, so the last call before commit
             * wins; because remove stores null here, a put after remove undoes the remove.
             */
            private Editor put(String key, Object value) {
                changes.put(key, value);
                return this;
            }

            @Override
            public Editor putString(String key, String value) {
                return put(key, value);
            }

            @Override
            public Editor putInt(String key, int value) {
                return put(key, value);
            }

            @Override
            public Editor putLong(String key, long value) {
                return put(key, value);
            }

            @Override
            public Editor putFloat(String key, float value) {
                return put(key, value);
            }

            @Override
            public Editor putBoolean(String key, boolean value) {
                return put(key, value);
            }

            @Override
            public Editor remove(String key) {
                return put(key, null);
            }

            @Override
            public Editor clear() {
                clear = true;
                return this;
            }

            @Override
            public boolean commit() {
                // Clear runs first, then the changes, so edit().clear().putString("a",
                // "x").commit() leaves only "a"; the changes and the flag are reset afterwards so
                // the same editor can be used again.
                if (clear) {
                    map.clear();
                }
                for (Map.Entry<String, Object> change : changes.entrySet()) {
                    if (change.getValue() == null) {
                        map.remove(change.getKey());
                    } else {
                        map.put(change.getKey(), change.getValue());
                    }
                }
                changes.clear();
                clear = false;
                // The memory map already holds the edits before this write, so false means only
                // the file may be missing or incomplete while reads still see the new values.
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                    out.writeObject(map);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
    }
}
