/*
 * Writes a Double under a double-typed preference key in the context's DataStore, suspending until
 * the edit completes.
 */
package io.flutter.plugins.sharedpreferences

import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit

suspend fun SharedPreferencesPlugin.setDouble(key: String, value: Double) {
    val doubleKey = doublePreferencesKey(key)
    context.sharedPreferencesDataStore.edit { preferences -> preferences[doubleKey] = value }
}
