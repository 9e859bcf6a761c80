/*
 * Declares one query for a notification-permission manifest tag, which may be null.
 */
package com.fenvevo.base.common.permission

interface NotificationPermissionCompatibility {
    fun notificationPermissionManifestTag(): String?
}
