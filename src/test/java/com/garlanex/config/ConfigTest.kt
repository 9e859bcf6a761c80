/*
 * Tests how Config settles the stored shared config against the bundled sharedstorage.json asset,
 * keeping the stored one unless it is older, and how updateIfNeeded spreads a newer one. All
 * Configs in a test share one Storage. Replacing an older stored config broadcasts the new one to
 * other installed apps.
 */
package com.garlanex.config

import android.app.Application
import android.content.pm.PackageInfo
import org.robolectric.RuntimeEnvironment
import com.garlanex.ipc.IPC
import com.garlanex.storage.Storage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
  private val context: Application = RuntimeEnvironment.getApplication()
  private val storage = Storage(context)
  private val asset = context.assets.open("sharedstorage.json").use { it.reader().readText() }

  /**
   * Its only app, com.app, maps to storageId, and its rules stay empty.
   */
  private fun json(version: Int, storageId: String = "app") = """{"version":$version,
    "app_ids":[{"shared_storage_id":"$storageId","application_id":"com.app"}],"rules":[]}"""

  private fun installCompanion() =
    shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.app.companion" })

  @Test
  fun savesAssetConfigWhenMissingOrOlderAndSendsItOnReplace() {
    installCompanion()
    // Nothing is stored yet, so the asset is saved. Nothing is broadcast, even though the
    // companion is installed.
    Config(context, storage)
    assertEquals(asset, storage.getConfig())
    assertTrue(shadowOf(context).broadcastIntents.isEmpty())

    storage.setConfig(json(0, "old"))
    val config = Config(context, storage)
    assertEquals(asset, storage.getConfig())
    assertEquals("app", config.appIds.getStorageId("com.app"))
    // Version 0 is older than the asset, so the asset replaces it. One broadcast goes to the
    // companion, carrying the asset and the storage id app.
    val sent = shadowOf(context).broadcastIntents.single()
    assertEquals(IPC.ACTION_UPDATE_CONFIG, sent.action)
    assertEquals("com.app.companion", sent.`package`)
    assertEquals(asset, sent.getStringExtra(IPC.EXTRA_CONFIG))
    assertEquals("app", sent.getStringExtra(IPC.EXTRA_STORAGE_ID))
  }

  @Test
  fun keepsStoredConfigOfSameOrHigherVersion() {
    val version = JSONObject(asset).getInt("version")
    storage.setConfig(json(version, "same"))
    // An equal version keeps the stored config.
    assertEquals("same", Config(context, storage).getMyStorageId())
    storage.setConfig(json(version + 1, "newer"))
    assertEquals("newer", Config(context, storage).getMyStorageId())
  }

  @Test
  fun installedStorageIdsLeaveOutUninstalledAppsAndThisApp() {
    storage.setConfig(json(0))
    Config(context, storage)
    // The asset again replaces version 0, but with no companion installed there is nobody to send
    // it to.
    assertTrue(shadowOf(context).broadcastIntents.isEmpty())
  }

  @Test
  fun updateIfNeededTakesHigherVersionAndTellsOtherConfigs() {
    val config = Config(context, storage)
    val other = Config(context, storage)
    val calls = IntArray(2)
    val own = object : OnConfigUpdateListener { override fun onConfigUpdate() { calls[0]++ } }
    val others = object : OnConfigUpdateListener { override fun onConfigUpdate() { calls[1]++ } }
    config.registerUpdateListener(own)
    other.registerUpdateListener(others)

    // True because 2 exceeds the version of the asset that the first Config saved.
    assertTrue(config.updateIfNeeded(json(2, "v2")))
    assertEquals(json(2, "v2"), storage.getConfig())
    assertEquals("v2", config.getMyStorageId())
    assertFalse(config.updateIfNeeded(json(2, "again")))
    assertFalse(config.updateIfNeeded(json(1, "lower")))
    // Only other's listener ran, and only once. The updating Config skips its own listener, and
    // the rejected equal and lower versions notify nobody.
    assertEquals(listOf(0, 1), calls.toList())

    other.unregisterUpdateListener(others)
    assertTrue(config.updateIfNeeded(json(3)))
    assertEquals(listOf(0, 1), calls.toList())
    // Unregistering stops only the callback: other still answers app from version 3.
    assertEquals("app", other.getMyStorageId())
  }
}
