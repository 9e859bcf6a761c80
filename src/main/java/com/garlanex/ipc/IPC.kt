/*
 * Sends a config string to other apps by broadcast, tagged with this app's storage id.
 */
package com.garlanex.ipc

import android.content.Context
import android.content.Intent

class IPC(private val context: Context, private val myStorageId: String) {

  companion object {
    const val ACTION_UPDATE_CONFIG = "com.garlanex.action.UPDATE_CONFIG"
    const val EXTRA_CONFIG = "config"
    const val EXTRA_STORAGE_ID = "storage_id"
  }

  /**
   * Sends the config text to each app in an explicit broadcast, naming this app's storage id.
   */
  fun updateConfig(androidIds: List<String>, config: String?) {
    // Sends one broadcast per package; setPackage makes each one explicit. An empty list sends
    // nothing, and a null config goes out as a null extra.
    for (androidId in androidIds) {
      val intent = Intent(ACTION_UPDATE_CONFIG)
        .setPackage(androidId)
        .putExtra(EXTRA_CONFIG, config)
        .putExtra(EXTRA_STORAGE_ID, myStorageId)
      context.sendBroadcast(intent)
    }
  }
}
