/*
 * Builds one group from raw payloads. Payloads without a subGroupKey become single notifications,
 * and the rest are bundled per subGroupKey. All of them are then ordered newest first by
 * compareTo.
 */
package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.WixNotificationPayload

class NotificationsGroup(rawPayload: List<WixNotificationPayload>): NotificationsBundleHolder {
    /**
     * Throws if rawPayload is empty, since maxOrNull then returns null.
     */
    private val lastPayload = rawPayload.maxOrNull()!!
    val key = lastPayload.groupKey
    val name = lastPayload.groupName
    private val relatedIds = rawPayload.map { it.notificationId }.toTypedArray()
    private val relatedCorrelationIds = rawPayload.map { it.pingCorrelationId }.toTypedArray()
    private val singles: List<BaseNotification> = rawPayload.filter { it.subGroupKey.isEmpty() }
        .map { SingleNotification( it)}

    private val subGroups: List<BaseNotification> = rawPayload.filter { it.subGroupKey.isNotEmpty() }
        .groupBy { it.subGroupKey }
        .map { NotificationsSubGroup(it.value.sorted()) }

    val notifications = (singles + subGroups).sortedDescending()
    val createdAt = notifications.first().createdAt
    val summaryKey = "${key}_summary"

    /**
     * Starts from the data map of the greatest notification, the same one as
     * notifications.first(). It then points link at the group deeplink and lists the ids and
     * correlation ids of every raw payload.
     */
    override fun getDataMap(): MutableMap<String, Any> {
        val bubble = notifications.maxOrNull()
        val data: MutableMap<String, Any> = bubble!!.getDataMap()
        data["link"] = lastPayload.groupDeeplink
        data["related_ids"] = relatedIds
        data["related_correlation_ids"] = relatedCorrelationIds
        data["isGroup"] = true

        return data
    }
}
