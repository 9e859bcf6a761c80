/*
 * Loads the shared-storage configuration, preferring the copy in Storage unless the bundled asset
 * has a higher version, and parses it into app ids and rules. When the asset replaces an older
 * stored copy, the stored JSON is sent over IPC to the other installed apps. updateIfNeeded
 * accepts a newer JSON from outside, stores and parses it, and notifies listeners registered by
 * other Config instances in the process. The listener list lives in the companion, so it is shared
 * across all instances, and it holds only weak references.
 */
package com.garlanex.config

import android.content.Context
import com.garlanex.ipc.IPC
import com.garlanex.storage.Storage
import com.garlanex.utils.getInstalledStorageIds
import com.garlanex.utils.getMyAndroidAppId
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class Config(private val context: Context,
             private val storage: Storage,
             filename: String = "sharedstorage.json") {

  companion object {
    private val listeners = CopyOnWriteArrayList<OnConfigUpdateListenerItem>()

    private fun registerUpdateListener(listener: OnConfigUpdateListener, config: Config) {
      // Registering first prunes entries whose listener or config has already been collected.
      clear()
      listeners.add(OnConfigUpdateListenerItem(listener, config))
    }

    private fun unregisterUpdateListener(listener: OnConfigUpdateListener, config: Config) {
      clear(listener, config)
    }

    private fun notify(config: Config) {
      for (each in listeners) {
        val listenerImpl = each.listenerRef.get()
        val configImpl = each.configRef.get()
        // Listeners registered on the Config that triggered the update are skipped, so an instance
        // is never told about its own change.
        if (configImpl != null && configImpl != config && listenerImpl != null)
          listenerImpl.onConfigUpdate()
      }
    }

    private fun clear(listener: OnConfigUpdateListener? = null,
                      config: Config? = null) {
      for (i in listeners.size - 1 downTo 0) {
        if (listeners[i].isDead() ||
          (listener != null && config != null && listeners[i].isEqual(listener, config))) {
          listeners.removeAt(i)
        }
      }
    }
  }

  lateinit var appIds: AppIds
    private set
  lateinit var rules: Rules
    private set
  private var version: Int = 0
  var enabled: Boolean = true
    private set

  init {
    var json = loadJSONFromStorage()
    val jsonFromAssets = loadJSONFromAssets(filename)
      ?: throw Exception("SharedStorage: configuration is not found")

    var jsonExistsInStorage = false
    // For example, stored version 3 and asset version 4 replace the stored copy, while equal
    // versions keep the stored one.
    if (json == null || getVersion(json) < getVersion(jsonFromAssets)) {
      jsonExistsInStorage = json != null
      json = jsonFromAssets
      saveJSONToStorage(json)
    }

    parse(JSONObject(json))

    if (jsonExistsInStorage)
      notifyAllAppsAboutConfigUpdate()
  }

  private fun loadJSONFromStorage(): String? {
    return storage.getConfig()
  }

  private fun saveJSONToStorage(json: String) {
    storage.setConfig(json)
  }

  private fun loadJSONFromAssets(filename: String): String? {
    return context.assets.open(filename).use { stream ->
      val buffer = ByteArray(stream.available())
      stream.read(buffer)
      buffer.toString(charset = Charsets.UTF_8)
    }
  }

  private fun parse(json: JSONObject) {
    enabled = json.optBoolean("is_enabled", true)

    // When disabled, version, appIds and rules keep their previous values. On the first parse the
    // lateinit properties stay uninitialized, and reading them throws.
    if (!enabled) return

    version = json.getInt("version")
    appIds = AppIds(json.getJSONArray("app_ids"))
    rules = Rules(json.getJSONArray("rules"))
  }

  fun updateIfNeeded(jsonString: String): Boolean {
    val jsonObject = JSONObject(jsonString)
    // Only a strictly higher version is applied; an equal or lower one returns false without
    // saving anything.
    if (jsonObject.getInt("version") > version) {
      saveJSONToStorage(jsonString)
      parse(jsonObject)
      notify(this)
      return true
    }
    return false
  }

  private fun getVersion(json: String): Int {
    return JSONObject(json).getInt("version")
  }

  fun registerUpdateListener(listener: OnConfigUpdateListener) {
    registerUpdateListener(listener, this)
  }

  fun unregisterUpdateListener(listener: OnConfigUpdateListener) {
    unregisterUpdateListener(listener, this)
  }

  fun getMyStorageId(): String {
    val androidId = context.getMyAndroidAppId()
    return appIds.getStorageId(androidId)
  }

  private fun notifyAllAppsAboutConfigUpdate() {
    val sharedStorageIds = context.getInstalledStorageIds(appIds)
    if (sharedStorageIds.isNotEmpty()) {
      val androidIds = appIds.convertToAndroidIds(sharedStorageIds)
      IPC(context, getMyStorageId()).updateConfig(androidIds, storage.getConfig())
    }
  }
}
