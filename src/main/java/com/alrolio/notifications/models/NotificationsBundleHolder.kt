/*
 * Anything that can give its notification data as a mutable map keyed by name.
 */
package com.alrolio.notifications.models

interface NotificationsBundleHolder {
    fun getDataMap(): MutableMap<String, Any>
}
