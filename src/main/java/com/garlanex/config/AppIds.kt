/*
 * Builds two lookup maps between shared storage ids and Android application ids from a JSON array
 * of objects, and converts ids in either direction. When an id repeats, the later entry overwrites
 * the earlier mapping for that id.
 */
package com.garlanex.config

import org.json.JSONArray

class AppIds(jsonArray: JSONArray) {
  private val storageId2androidId = LinkedHashMap<String, String>()
  private val androidId2storageId = LinkedHashMap<String, String>()

  init {
    for (i in 0 until jsonArray.length()) {
      val obj = jsonArray.getJSONObject(i)
      val storageId = obj.getString("shared_storage_id")
      val androidId = obj.getString("application_id")
      storageId2androidId[storageId] = androidId
      androidId2storageId[androidId] = storageId
    }
  }

  fun getStorageId(androidId: String): String {
    return androidId2storageId[androidId]
      ?: throw IllegalArgumentException("Unknown androidId '$androidId'")
  }

  fun getAndroidId(storageId: String): String {
    return storageId2androidId[storageId]
      ?: throw IllegalArgumentException("Unknown storageId '$storageId'")
  }

  fun getAndroidIds(): Set<String> {
    return androidId2storageId.keys
  }

  fun convertToAndroidIds(sharedStorageIds: List<String>): List<String> {
    val androidIds = arrayListOf<String>()
    for (storageId in sharedStorageIds) {
      // Unlike getAndroidId, an unknown storage id fails here with a NullPointerException from the
      // non-null assertion.
      androidIds.add(storageId2androidId[storageId]!!)
    }
    return androidIds
  }
}
