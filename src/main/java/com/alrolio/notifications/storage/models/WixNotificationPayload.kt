/*
 * Every field defaults to empty or zero, so a payload can be built from only the fields at hand.
 */
package com.alrolio.notifications.storage.models

/**
 * One stored notification. data and extraMetaData hold JSON objects as text, empty when absent.
 * Payloads are ordered by sentTime.
 */
data class WixNotificationPayload(
    val notificationId: String = "",
    val pingCorrelationId: String = "",
    val contentTitle: String = "",
    val contentText: String = "",
    val channelId: String = "",
    val sentTime: Long = 0L,
    val groupKey: String = "",
    val groupName: String = "",
    val groupDeeplink: String = "",
    val subGroupKey: String = "",
    val subGroupTitle: String = "",
    val subGroupDeeplink: String = "",
    val contentTextMany: String = "",
    val senderId: String = "",
    val style: String = "",
    val icon: String = "",
    val sound: String = "",
    val deeplink: String = "",
    val data: String = "",
    val extraMetaData: String = ""
) : Comparable<WixNotificationPayload> {
    /**
     * Only sentTime counts here, so sorted() puts the oldest first. For example, 300, 200 and 150
     * sort as 150, 200, 300. Two payloads sent at the same time compare as 0 even when equals says
     * they differ.
     */
    override fun compareTo(other: WixNotificationPayload): Int = sentTime.compareTo(other.sentTime)
}
