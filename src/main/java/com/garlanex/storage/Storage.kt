/*
 * Reads and writes one config string in a private preferences file.
 */
package com.garlanex.storage

import android.content.Context

/**
 * Keeps the shared config text in the app's SharedPreferences.
 */
class Storage(context: Context) {
  private val preferences = context.getSharedPreferences("sharedstorage", Context.MODE_PRIVATE)

  fun getConfig(): String? {
    // Null until setConfig has run at least once.
    return preferences.getString("config", null)
  }

  fun setConfig(json: String) {
    // apply() writes to disk in the background; reads in this process see the new value at once.
    preferences.edit().putString("config", json).apply()
  }
}
