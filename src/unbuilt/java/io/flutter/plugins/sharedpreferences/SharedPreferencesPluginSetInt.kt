/*
 * Writes a Long under a long-typed preference key in the context's DataStore, suspending until the
 * edit completes.
 */
package io.flutter.plugins.sharedpreferences

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey

suspend fun SharedPreferencesPlugin.setInt(key: String, value: Long) {
    val intKey = longPreferencesKey(key)
    context.sharedPreferencesDataStore.edit { preferences -> preferences[intKey] = value }
}
