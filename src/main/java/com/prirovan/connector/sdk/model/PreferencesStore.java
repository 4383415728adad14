/*
 * Implements the key-value store on a private shared preferences file, using one editor created
 * once and reused. Every write is committed synchronously, and get returns null for a missing key.
 */
package com.prirovan.connector.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirovan.connector.sdk.util.ModelPrinter;

class PreferencesStore implements KeyValueStore<String, String>
{
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PreferencesStore(Context context)
    {
        preferences = context.getSharedPreferences("com.prirovan.connector.sdk", 0);
        editor = preferences.edit();
    }

    @Override
    public void delete(String... key)
    {
        // Commits once per key, so each removal is persisted separately.
        for(String k : key)
        {
            editor.remove(k).commit();
        }
    }

    @Override
    public void put(String key, String value)
    {
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public String get(String key)
    {
        return preferences.getString(key, null);
    }

    @Override
    public void deleteAll()
    {
        // Removes every key in the file, including keys not written through this class.
        editor.clear().commit();
    }

    @Override
    public String toString()
    {
        return ModelPrinter.printCompleteObject(this);
    }
}
