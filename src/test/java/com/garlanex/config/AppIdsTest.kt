/*
 * Checks AppIds' two-way lookup between shared storage ids and application ids, built from a JSON
 * array; an unknown id in either direction throws IllegalArgumentException.
 */
package com.garlanex.config

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppIdsTest {
  @Test
  fun lookups() {
    val appIds = AppIds(JSONArray("""[
      {"shared_storage_id":"s2","application_id":"com.two"},
      {"shared_storage_id":"s1","application_id":"com.one"}]"""))
    assertEquals("s1", appIds.getStorageId("com.one"))
    assertEquals("com.two", appIds.getAndroidId("s2"))
    // getAndroidIds keeps the array's order, com.two first, while convertToAndroidIds follows the
    // order of the ids it is given.
    assertEquals(listOf("com.two", "com.one"), appIds.getAndroidIds().toList())
    assertEquals(listOf("com.one", "com.two"), appIds.convertToAndroidIds(listOf("s1", "s2")))
    assertThrows(IllegalArgumentException::class.java) { appIds.getStorageId("com.three") }
    assertThrows(IllegalArgumentException::class.java) { appIds.getAndroidId("s3") }
  }
}
