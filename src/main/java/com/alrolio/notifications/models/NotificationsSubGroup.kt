/*
 * Merges payloads that share one subGroupKey into a single notification backed by the greatest
 * payload. When there is more than one payload, the title and text are rewritten to show a count.
 */
package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.WixNotificationPayload

class NotificationsSubGroup(private val payloads: List<WixNotificationPayload>): BaseNotification(payloads.maxOrNull()!!) {
    val subGroupKey = mainPayload.subGroupKey
    /**
     * Joins the two keys: groupKey g and subGroupKey s give g_s.
     */
    override val notificationId = "${groupKey}_$subGroupKey"
    val senderId = mainPayload.senderId
    /**
     * Must stay above contentTextMany, whose initializer calls hasManyFormat and would otherwise
     * read zero.
     */
    val notificationCount = payloads.size
    val contentTextMany = if (hasManyFormat())
        /**
         * Counts the other payloads: three payloads put 2 in the text, while the title below puts
         * 3.
         */
        mainPayload.contentTextMany.replace("{notificationsCount}", (notificationCount - 1).toString())
    else ""

    override val notificationTitle =
        if (notificationCount > 1 && mainPayload.subGroupTitle.isNotEmpty())
            mainPayload.subGroupTitle.replace("{notificationsCount}", notificationCount.toString())
        else mainPayload.contentTitle

    override val contentText = if (!hasManyFormat()) super.contentText else contentTextMany

    fun hasManyFormat() = notificationCount > 1 && mainPayload.contentTextMany.isNotEmpty()

    fun takeLast(n: Int): List<WixNotificationPayload> {
        return payloads.takeLast(n)
    }

    override fun getDataMap(): MutableMap<String, Any> {
        val data = super.getDataMap()
        if (mainPayload.subGroupDeeplink.isNotEmpty() && notificationCount > 1) {
            data["link"] = mainPayload.subGroupDeeplink
        } else {
            data["link"] = mainPayload.deeplink
        }
        // last() uses the list order as the caller passed it, not the greatest payload.
        data["extra_notification_id"] = payloads.last().notificationId
        data["related_ids"] = payloads.map { it.notificationId }.toTypedArray()
        data["related_correlation_ids"] = payloads.map { it.pingCorrelationId }.toTypedArray()
        return data
    }

    override fun toString(): String {
        return "SubGroup: $subGroupKey, ${super.toString()}"
    }
}
