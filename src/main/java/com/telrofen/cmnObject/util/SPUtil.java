/*
 * A process-wide singleton over the private SharedPreferences file named by tag, through which
 * every typed getter and setter goes. Objects are stored as Gson JSON strings by putObject and are
 * read back by getObject only when StringUtil.isJson accepts the stored text. String, int, float
 * and remove writes use apply, which writes to disk in the background, while boolean, long and
 * clearData use commit, which writes synchronously.
 */
package com.telrofen.cmnObject.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static SPUtil mSPUtil;
    private SharedPreferences mSp = null;
    private static String tag = "project";

    /**
     * The context is used only when the first instance is built; the contexts given to later
     * getInstance calls are ignored.
     */
    private SPUtil(Context context) {
        mSp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    /**
     * Synchronization ensures that concurrent first calls create a single instance.
     */
    public static synchronized SPUtil getInstance(Context context) {
        if (mSPUtil == null) {
            mSPUtil = new SPUtil(context);
        }
        return mSPUtil;
    }

    public void putString(String key, String value) {
        if (mSp != null) {
            SharedPreferences.Editor editor = mSp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getString(String key) {
        // A missing key reads as "", not null.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // If mSp were null this would return "" and ignore defaultValue; the other getters
        // likewise fall back to 0 or false.
        String result = "";
        if (mSp != null) {
            result = mSp.getString(key, defaultValue);
        }

        return result;
    }

    public int getInt(String key, int defValue) {
        int result = 0;
        if (mSp != null) {
            result = mSp.getInt(key, defValue);
        }

        return result;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public void putInt(String key, int value) {
        if (mSp != null) {
            SharedPreferences.Editor editor = mSp.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public void putfloat(String key, float value) {
        if (mSp != null) {
            SharedPreferences.Editor editor = mSp.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    public <T> T getObject(String key, Class<T> clazz) {
        // A missing key yields "", which isJson rejects, so the result is null; stored text that
        // is not JSON also gives null.
        String json = getString(key);
        if (StringUtil.isJson(json)) {
            return GsonUtil.toBean(json, clazz);
        }
        return null;
    }

    public void putObject(String key, Object o) {
        String json = GsonUtil.toString(o);

        putString(key, json);
    }

    public float getFloat(Context context, String key) {
        return getFloat(context, key, 0f);
    }

    public float getFloat(Context context, String key, float defValue) {
        float result = 0f;
        if (mSp != null) {
            result = mSp.getFloat(key, defValue);
        }

        return result;
    }

    public boolean contain(Context context, String key) {
        boolean result = false;
        if (mSp != null) {
            result = mSp.contains(key);
        }

        return result;
    }

    public boolean getBoolean(String key) {
        boolean result = false;
        if (mSp != null) {
            result = mSp.getBoolean(key, false);
        }

        return result;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = false;
        if (mSp != null) {
            result = mSp.getBoolean(key, defaultValue);
        }

        return result;
    }

    public void putBoolean(String key, boolean value) {
        if (mSp != null) {
            // commit blocks until the write finishes, unlike the apply used by putString.
            mSp.edit().putBoolean(key, value).commit();
        }
    }

    public void putLong(String key, long value) {
        if (mSp != null) {
            mSp.edit().putLong(key, value).commit();
        }
    }

    public Long getLong(String key) {
        // The primitive is autoboxed on return, so the Long is not null, and a missing key reads
        // as 0.
        long result = 0;
        if (mSp != null) {
            result = mSp.getLong(key, 0);
        }

        return result;
    }

    public void clearData() {
        if (mSp != null) {
            mSp.edit().clear().commit();
        }
    }

    public void remove(String key) {
        if (mSp != null) {
            mSp.edit().remove(key).apply();
        }
    }
}
