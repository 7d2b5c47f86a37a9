/*
 * Wraps one private SharedPreferences file named by the package name plus APPEND_STRING, so every
 * method reads and writes the same store. Setters use apply, which updates memory at once and
 * writes to disk in the background, so a get that follows sees the new value. String and int
 * values share one key space.
 */
package com.weltatra.mktechs.wifiroutermanager.helpers

import android.content.Context

object PreferencesUtils {

    private val APPEND_STRING = "Hamd_o_Naat_prefs"

    fun setStringData(NAME: String?, VALUE: String?, context: Context) {
        val prefs =
            context.getSharedPreferences(context.packageName + APPEND_STRING, Context.MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putString(NAME, VALUE)
        // apply does not report write errors, unlike commit.
        edit.apply()
    }

    fun getStringData(NAME: String?, context: Context, DEFAULT_VALUE: String): String? {
        val prefs =
            context.getSharedPreferences(context.packageName + APPEND_STRING, Context.MODE_PRIVATE)
        // getString throws ClassCastException if NAME holds an int written by setIntData.
        return prefs.getString(NAME, DEFAULT_VALUE)
    }

    fun setIntData(NAME: String?, VALUE: Int, context: Context) {
        val prefs =
            context.getSharedPreferences(context.packageName + APPEND_STRING, Context.MODE_PRIVATE)
        val edit = prefs.edit()
        edit.putInt(NAME, VALUE)
        edit.apply()
    }

    fun getIntData(NAME: String?, context: Context, DEFAULT_VALUE: Int): Int {
        val prefs =
            context.getSharedPreferences(context.packageName + APPEND_STRING, Context.MODE_PRIVATE)
        // getInt likewise throws if NAME holds a string, including the counters written by
        // PreferenceHelper.
        return prefs.getInt(NAME, DEFAULT_VALUE)
    }

    fun clearAllSharedPreferences(context: Context) {
        val prefs =
            context.getSharedPreferences(context.packageName + APPEND_STRING, Context.MODE_PRIVATE)
        // Removes every key in this file, including the open counters kept by PreferenceHelper.
        prefs.edit().clear().apply()
    }
}
