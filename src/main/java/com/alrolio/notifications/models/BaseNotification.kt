/*
 * Wraps one WixNotificationPayload, exposing its fields as properties and ordering notifications
 * by sentTime through compareTo. getDataMap turns the payload's JSON strings into a map for the
 * bundle. Subclasses override the open properties and extend that map.
 */
package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.WixNotificationPayload
import com.alrolio.utilities.WixGson

abstract class BaseNotification(protected val mainPayload: WixNotificationPayload): Comparable<BaseNotification>, NotificationsBundleHolder {
    open val notificationId = mainPayload.notificationId
    open val pingCorrelationId: String = mainPayload.pingCorrelationId
    open val contentText = mainPayload.contentText
    open val notificationTitle = mainPayload.contentTitle
    val channelId = mainPayload.channelId
    val createdAt = mainPayload.sentTime
    val groupKey = mainPayload.groupKey
    val groupName = mainPayload.groupName
    val style = mainPayload.style
    val icon = mainPayload.icon
    val sound = mainPayload.sound

    override fun toString() : String {
        return "mainPayload :${WixGson.gson.toJson(mainPayload)}"
    }

    /**
     * An empty data or extraMetaData string yields an empty map without calling Gson.
     * extraMetaData is merged last, so any key it shares with the fixed ones, such as link or
     * notificationId, replaces them.
     */
    override fun getDataMap(): MutableMap<String, Any> {
        val data: MutableMap<String, Any> =
            if (mainPayload.data.isEmpty()) mutableMapOf() else WixGson.gson.fromJson(mainPayload.data,
                MutableMap::class.java) as MutableMap<String, Any>
        val extraMetaData: MutableMap<String, Any> =
            if (mainPayload.extraMetaData.isEmpty()) mutableMapOf() else WixGson.gson.fromJson(mainPayload.extraMetaData,
                MutableMap::class.java) as MutableMap<String, Any>

            data["notificationId"] = notificationId
            data["pingCorrelationId"] = pingCorrelationId
            data["createdAt"] = createdAt.toString()
            data["link"] = mainPayload.deeplink
            data.putAll(extraMetaData)
        return data
    }

    override fun compareTo(other: BaseNotification): Int {
        return createdAt.compareTo(other.createdAt)
    }
}
