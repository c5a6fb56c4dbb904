/*
 * Stores values as JSON strings in one private SharedPreferences file named LocalObjectManager,
 * reached through DataSourceManager.
 */
package com.renrimex.blockchain.model.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renrimex.blockchain.model.source.DataSourceManager;

import java.util.List;

/**
 * Keeps objects under a key in the application's private storage, as JSON.
 */
public class LocalObjectManager {
    
    /**
     * Needs DataSourceManager.init to have run first; before that getsApplication is null and this
     * line throws a NullPointerException.
     */
    private static SharedPreferences preferences() {
        return DataSourceManager.getsApplication().getSharedPreferences("LocalObjectManager", Context.MODE_PRIVATE);
    }
    
    public static void clear(String key) {
        preferences().edit().remove(key).apply();
    }
    
    public static void saveList(String key, List<String> list) {
        // apply updates memory at once and writes to disk later, so readers in the same process
        // see the new list straight away.
        preferences().edit().putString(key, new Gson().toJson(list)).apply();
    }
}
