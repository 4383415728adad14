package com.velrotor.reader.base.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A named shared-preferences file whose values are read and written through delegated properties. */
open class Preferences(val context: Context, name: String) {

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /** A property stored under [name]; [default] is read while nothing is stored. */
    fun <T> key(name: String, default: T): ReadWriteProperty<Any, T> = object : ReadWriteProperty<Any, T> {
        // The value comes back with the type it was written with. If T differs from that type, the
        // unchecked cast fails where the value is used, not here.
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any, property: KProperty<*>): T =
            if (preferences.contains(name)) preferences.all[name] as T else default

        // Null removes the key, so the getter returns the default again. Any other type is stored
        // as its toString and read back as a String.
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            // apply updates memory at once and writes to disk in the background.
            preferences.edit().apply {
                when (value) {
                    null -> remove(name)
                    is Boolean -> putBoolean(name, value)
                    is Int -> putInt(name, value)
                    is Long -> putLong(name, value)
                    is Float -> putFloat(name, value)
                    else -> putString(name, value.toString())
                }
            }.apply()
        }
    }
}
