/*
 * Keeps one set of key-value preferences in two places, the app's private SharedPreferences and a
 * PreferenceStore opened from a FileStore in a directory on external storage, and keeps the two in
 * step. The constructor reads a stamp from each copy and overwrites one copy with the other,
 * comparing "t" stamps or, when primaryLocal is set, "t2" stamps. putString and remove write
 * through editors made on demand on both sides. commit applies those edits and stamps "t" unless
 * primaryLocal is set. getString reads the local copy first and falls back to the external one.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.common.utils.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class DualStore {
    /**
     * Null when no Context was given; it is reloaded after each commit and after each copy into
     * it.
     */
    private SharedPreferences localPrefs = null;
    /**
     * Null when storage was not usable at construction or the store could not be opened; commit
     * can create it later once storage is mounted.
     */
    private PreferenceStore externalPrefs = null;
    private String prefName = "";
    private String dirName = "";
    private boolean persistent = false;
    /**
     * Both editors are made on the first put or remove and reused by every later edit and commit;
     * commit does not reset them.
     */
    private SharedPreferences.Editor localEditor = null;
    private PreferenceStore.Editor externalEditor = null;
    /**
     * Both flags are set once, in the constructor, from the storage state; only externalWritable
     * decides whether prepareEditors makes an external editor.
     */
    private boolean externalReadable = false;
    private boolean externalWritable = false;
    private Context mContext = null;
    /**
     * Set as a side effect of openExternalStore; commit reopens externalPrefs from it.
     */
    private FileStore externalStore = null;
    /**
     * When true, syncing compares "t2" stamps instead of "t", and commit stops writing "t".
     */
    private boolean primaryLocal = false;

    /**
     * Returns null when no external directory is available; otherwise it also stores the new
     * FileStore in externalStore.
     */
    private FileStore openExternalStore(String dir) {
        File file;
        return (file = this.getExternalDir(dir)) != null ? (this.externalStore = new FileStore(file.getAbsolutePath())) : null;
    }

    /**
     * Resolves dir under the external storage root, so root R and dir "abc" give R/abc, and
     * creates any missing directories; it returns null only when the root itself is null.
     */
    private File getExternalDir(String dir) {
        File storageDir = Environment.getExternalStorageDirectory();
        if (storageDir != null) {
            File file;
            if (!(file = new File(String.format("%s%s%s", storageDir.getAbsolutePath(), File.separator, dir))).exists()) {
                file.mkdirs();
            }

            return file;
        } else {
            return null;
        }
    }

    /**
     * Replaces the target's contents with the source's. The target is cleared first, then each
     * String, Integer, Long, Float or Boolean entry is copied, so entries of other types, such as
     * string sets, end up absent from the target. Exceptions from commit are swallowed.
     */
    private void copyToExternal(SharedPreferences source, PreferenceStore target) {
        if (source != null && target != null) {
            PreferenceStore.Editor editor;
            if ((editor = target.edit()) != null) {
                editor.clear();
                Iterator iterator = source.getAll().entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        editor.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        editor.putFloat(key, ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, ((Boolean) value).booleanValue());
                    }
                }

                try {
                    editor.commit();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * The same copy in the other direction; here an exception from commit reaches the caller.
     */
    private void copyToLocal(PreferenceStore source, SharedPreferences target) {
        if (source != null && target != null) {
            SharedPreferences.Editor editor;
            if ((editor = target.edit()) != null) {
                editor.clear();
                Iterator iterator = source.getAll().entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    }
                }

                editor.commit();
            }
        }

    }

    /**
     * Commits the external store directly and returns that result; when that fails, the full
     * commit() runs and applies both pending editors. With no external store it returns false.
     */
    private boolean commitExternal() {
        if (this.externalPrefs != null) {
            boolean committed = this.externalPrefs.commit();
            if (!committed) {
                this.commit();
            }
            return committed;
        }
        return false;
    }

    /**
     * Runs before every put and remove, and each time it also commits the external store.
     */
    private void prepareEditors() {
        if (this.localEditor == null && this.localPrefs != null) {
            this.localEditor = this.localPrefs.edit();
        }

        if (this.externalWritable && this.externalEditor == null && this.externalPrefs != null) {
            this.externalEditor = this.externalPrefs.edit();
        }

        this.commitExternal();
    }

    /**
     * Reads each side's "t" stamp (0 when absent) and uses the storage state to decide whether an
     * external copy can be used. It then syncs the two copies and finally writes a fresh "t2"
     * stamp.
     */
    public DualStore(Context context, String dirName, String prefName, boolean persistent, boolean primaryLocal) {
        this.persistent = persistent;
        this.primaryLocal = primaryLocal;
        this.prefName = prefName;
        this.dirName = dirName;
        this.mContext = context;
        long localTime = 0L;
        long externalTime = 0L;
        if (this.mContext != null) {
            this.localPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            localTime = this.localPrefs.getLong("t", 0L);
        }

        String state;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            state = null;
            e.printStackTrace();
        }

        // Any state but mounted or mounted read-only disables the external copy.
        if (StringUtils.isEmpty(state)) {
            this.externalWritable = false;
            this.externalReadable = false;
        } else if (state.equals(Environment.MEDIA_MOUNTED)) {
            this.externalWritable = true;
            this.externalReadable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            this.externalReadable = true;
            this.externalWritable = false;
        } else {
            this.externalWritable = false;
            this.externalReadable = false;
        }

        // The external copy is opened only when a Context and a non-empty dirName are given, even
        // if storage is readable.
        if ((this.externalReadable || this.externalWritable) && this.mContext != null && !StringUtils.isEmpty(this.dirName)) {
            FileStore store = this.openExternalStore(this.dirName);
            this.externalStore = store;
            if (store != null) {
                // Copy the newer of the local and external stores into the other one
                try {
                    this.externalPrefs = store.open(prefName, 0);
                    externalTime = this.externalPrefs.getLong("t", 0L);
                    // Without primaryLocal, the larger "t" wins and ties go to local. Local 5 and
                    // external 9 copy external into local, while local 9 and external 5, or 5 and
                    // 5, copy local out. The overwritten side is then reopened.
                    if (!primaryLocal) {
                        if (localTime > externalTime) {
                            this.copyToExternal(this.localPrefs, this.externalPrefs);
                            this.externalPrefs = this.externalStore.open(prefName, 0);
                        } else if (localTime < externalTime) {
                            this.copyToLocal(this.externalPrefs, this.localPrefs);
                            this.localPrefs = this.mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                        } else if (localTime == externalTime) {
                            this.copyToExternal(this.localPrefs, this.externalPrefs);
                            this.externalPrefs = this.externalStore.open(prefName, 0);
                        }
                    } else {
                        // With primaryLocal, the smaller nonzero "t2" wins and a zero stamp counts
                        // as missing. Local 3 and external 7 copy local out. Local 7 and external
                        // 3, or local 0 and external 7, copy external in. Local 7 and external 0,
                        // or any tie including 0 and 0, copy local out.
                        localTime = this.localPrefs.getLong("t2", 0L);
                        externalTime = this.externalPrefs.getLong("t2", 0L);
                        if (localTime < externalTime && localTime > 0L) {
                            this.copyToExternal(this.localPrefs, this.externalPrefs);
                            this.externalPrefs = this.externalStore.open(prefName, 0);
                        } else if (localTime > externalTime && externalTime > 0L) {
                            this.copyToLocal(this.externalPrefs, this.localPrefs);
                            this.localPrefs = this.mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                        } else if (localTime == 0L && externalTime > 0L) {
                            this.copyToLocal(this.externalPrefs, this.localPrefs);
                            this.localPrefs = this.mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                        } else if (externalTime == 0L && localTime > 0L) {
                            this.copyToExternal(this.localPrefs, this.externalPrefs);
                            this.externalPrefs = this.externalStore.open(prefName, 0);
                        } else if (localTime == externalTime) {
                            this.copyToExternal(this.localPrefs, this.externalPrefs);
                            this.externalPrefs = this.externalStore.open(prefName, 0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // These stamps are the values read before syncing, and externalTime stays 0 when no
        // external copy was opened. A fresh "t2" is written to both copies when the stamps
        // differed or were both 0; with primaryLocal it is written only when both were 0, so an
        // existing primary stamp is kept. For example, without primaryLocal, a local "t" of 5 and
        // no external copy compare as 5 against 0, so local is stamped.
        if (localTime != externalTime || localTime == 0L && externalTime == 0L) {
            long now = System.currentTimeMillis();
            if (!this.primaryLocal || this.primaryLocal && localTime == 0L && externalTime == 0L) {
                if (this.localPrefs != null) {
                    SharedPreferences.Editor editor;
                    (editor = this.localPrefs.edit()).putLong("t2", now);
                    editor.commit();
                }

                try {
                    if (this.externalPrefs != null) {
                        PreferenceStore.Editor editor;
                        (editor = this.externalPrefs.edit()).putLong("t2", now);
                        editor.commit();
                    }
                } catch (Exception e) {
                    ;
                }

            }
        }
    }

    /**
     * Empty keys and "t" are ignored, because "t" holds the commit stamp. The value goes to each
     * editor that exists and takes effect only on commit.
     */
    public void putString(String key, String value) {
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            this.prepareEditors();
            if (this.localEditor != null) {
                this.localEditor.putString(key, value);
            }

            if (this.externalEditor != null) {
                this.externalEditor.putString(key, value);
            }

        }
    }

    /**
     * Follows the same key rules as putString; the removal takes effect on commit.
     */
    public void remove(String key) {
        if (!StringUtils.isEmpty(key) && !key.equals("t")) {
            this.prepareEditors();
            if (this.localEditor != null) {
                this.localEditor.remove(key);
            }

            if (this.externalEditor != null) {
                this.externalEditor.remove(key);
            }

        }
    }

    /**
     * Returns false if the local editor's commit fails, or if the external editor's commit fails
     * or throws; with no editors it returns true. Unless primaryLocal is set, each call stamps "t"
     * with the current time, so the constructor's non-primary sync later picks the copy committed
     * last.
     */
    public boolean commit() {
        boolean result = true;
        long now = System.currentTimeMillis();
        String state = "";
        if (this.localEditor != null) {
            if (!this.primaryLocal && this.localPrefs != null) {
                this.localEditor.putLong("t", now);
            }

            if (!this.localEditor.commit()) {
                result = false;
            }
        }

        if (this.localPrefs != null && this.mContext != null) {
            // Reloaded so that later reads go through a freshly fetched SharedPreferences after
            // the commit.
            this.localPrefs = this.mContext.getSharedPreferences(this.prefName, Context.MODE_PRIVATE);
        }

        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            state = null;
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(state)) {
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // If storage became mounted after construction, the external store is created now
                // and synced as the constructor would: local, just committed, is the newer copy,
                // and with local primary the older nonzero "t2" stamp wins, so a fresh store takes
                // local's data. Pending external edits are not applied in that case.
                if (this.externalPrefs == null) {
                    FileStore store = this.openExternalStore(this.dirName);
                    if (store != null) {
                        this.externalPrefs = store.open(this.prefName, 0);
                        long externalStamp = this.externalPrefs.getLong("t2", 0L);
                        long localStamp = this.localPrefs == null ? 0L : this.localPrefs.getLong("t2", 0L);
                        if (!this.primaryLocal || externalStamp == 0L || localStamp > 0L && localStamp <= externalStamp) {
                            this.copyToExternal(this.localPrefs, this.externalPrefs);
                        } else {
                            this.copyToLocal(this.externalPrefs, this.localPrefs);
                        }

                        this.externalEditor = this.externalPrefs.edit();
                    }
                } else {
                    try {
                        if (this.externalEditor != null && !this.externalEditor.commit()) {
                            result = false;
                        }
                    } catch (Exception e) {
                        result = false;
                    }
                }
            }

            // Operator precedence makes this mounted || (read-only && externalPrefs != null).
            if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && this.externalPrefs != null) {
                try {
                    if (this.externalStore != null) {
                        // Reopens the external copy from its FileStore after committing, so reads
                        // through externalPrefs use a fresh handle; failures here are ignored.
                        this.externalPrefs = this.externalStore.open(this.prefName, 0);
                    }
                } catch (Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Pending external edits are committed first. An empty local value counts as missing, so a key
     * stored locally as "" falls back to the external copy, and "" is returned when neither copy
     * has a value.
     */
    public String getString(String key) {
        this.commitExternal();
        if (this.localPrefs != null) {
            String value;
            if (!StringUtils.isEmpty(value = this.localPrefs.getString(key, ""))) {
                return value;
            }
        }

        return this.externalPrefs != null ? this.externalPrefs.getString(key, "") : "";
    }
}
