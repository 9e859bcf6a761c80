/*
 * Finds which of the related apps are installed on this device by looking up their packages.
 */
package com.garlanex.utils

import android.content.Context
import android.content.pm.PackageManager
import com.garlanex.config.AppIds

fun Context.getMyAndroidAppId(): String {
  return packageName
}

/**
 * Storage ids of the other apps in appIds that are installed; this app is left out.
 */
fun Context.getInstalledStorageIds(appIds: AppIds): List<String> {
  val myAndroidId = getMyAndroidAppId()
  // Keeps the order of getAndroidIds and maps each kept package to its storage id.
  return appIds.getAndroidIds()
    .filter { it != myAndroidId && isInstalled(it) }
    .map { appIds.getStorageId(it) }
}

private fun Context.isInstalled(androidId: String): Boolean {
  // A missing package throws NameNotFoundException, which counts as not installed. From Android 11
  // on, the lookup sees only packages visible to this app.
  return try {
    packageManager.getPackageInfo(androidId, 0)
    true
  } catch (e: PackageManager.NameNotFoundException) {
    false
  }
}
