/*
 * Wraps one private SharedPreferences file, opened either from a context passed in or from
 * Utils.getContext(), behind typed put and get methods. Every write goes through the single editor
 * created in the constructor and ends with apply, so the in-memory value changes before the call
 * returns and the disk write happens in the background. Each getter reads prefs directly, and the
 * one-argument forms fill in a fixed default per type.
 */
package com.solrotra.sdk.oversea.na.framework.model.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrotra.sdk.library.utils.Utils;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreference管理类。
 * <p>
 * 将SharedPreferences简单封装了一下，提供了get、put、remove和一些高级操作
 */
public class SPHelper {

    /**
     * Backing file opened in MODE_PRIVATE; every getter, getAll and contains read from it.
     */
    private SharedPreferences prefs;
    /**
     * One Editor reused for every write; each put, remove and clear applies it at once, so no
     * pending edits carry over between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * 使用默认的Context新建一个SharedPreferences
     *
     * @param spName 新建的SP的文件名
     */
    public SPHelper(String spName) {
        // Uses the context returned by Utils.getContext(); the two-argument constructor takes the
        // context explicitly instead.
        prefs = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Created once and kept for all later writes; applying it here with nothing queued changes
        // nothing in the file.
        editor = prefs.edit();
        editor.apply();
    }

    /**
     * 使用指定的Context新建一个SharedPreferences
     *
     * @param context 提供的Context
     * @param spName  新建的SP的文件名
     */
    public SPHelper(Context context, String spName) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    /**
     * 新建一个SPHelper实例
     *
     * @param context 提供的Context
     * @param spName  新建的SP的文件名
     * @return 新建的SPHelper实例
     */
    public static SPHelper newInstance(Context context, String spName) {
        // Same as calling the two-argument constructor.
        return new SPHelper(context, spName);
    }

    // -------------------------- String -----------------------------
    public void put(String key, String value) {
        // Storing a null value acts like remove for this key in SharedPreferences.
        editor.putString(key, value).apply();
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }


    // -------------------------- Integer -----------------------------
    public void put(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key yields -1, so a stored -1 looks the same as no entry; use contains to tell
        // them apart.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        // Reading a key that was stored with a different type throws ClassCastException from
        // SharedPreferences rather than returning the default.
        return prefs.getInt(key, defaultValue);
    }

    // -------------------------- Long -----------------------------
    public void put(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public long getLong(String key) {
        // Same -1 fallback rule as getInt.
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    // -------------------------- Float -----------------------------
    public void put(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    public float getFloat(String key) {
        // Same -1 fallback rule as getInt.
        return getFloat(key, -1f);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    // -------------------------- Boolean -----------------------------
    public void put(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false, the same as a stored false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    // -------------------------- Set<String> -----------------------------
    public void put(String key, Set<String> value) {
        editor.putStringSet(key, value).apply();
    }

    public Set<String> getStringSet(String key) {
        return getStringSet(key, null);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // The returned set must not be modified in place; copy it, change the copy, and put it
        // back.
        return prefs.getStringSet(key, defaultValue);
    }

    // -------------------------- Advance -----------------------------

    /**
     * 获取SP中所有键值对
     * @return Map对象
     */
    public Map<String, ?> getAll() {
        // Values in the map keep their stored types (String, Integer, Long, Float, Boolean or
        // Set).
        return prefs.getAll();
    }

    /**
     * 移除某个Key值已经对应的值
     * @param key 键
     */
    public void remove(String key) {
        // Removing a key that is not present leaves the file unchanged.
        editor.remove(key).apply();
    }

    /**
     * 查询某个key是否存在
     * @param key 键
     * @return true or false
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * 清空所有数据
     */
    public void clear() {
        // Removes every key in this one file only; other preference files are untouched.
        editor.clear().apply();
    }
}
