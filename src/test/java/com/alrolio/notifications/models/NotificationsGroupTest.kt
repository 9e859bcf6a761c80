/*
 * Checks how NotificationsGroup and NotificationsSubGroup turn payloads into display entries and
 * data maps.
 */
package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.WixNotificationPayload
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class NotificationsGroupTest {
    /**
     * Fills every field from the id, so each assertion can tell which payload a value came from.
     * Correlation ids are the id with a "p" prefix.
     */
    private fun payload(id: String, sentTime: Long, subGroupKey: String = "") = WixNotificationPayload(
        notificationId = id, pingCorrelationId = "p$id", contentTitle = "title $id", contentText = "text $id",
        sentTime = sentTime, groupKey = "orders", groupName = "Orders", groupDeeplink = "app://orders",
        subGroupKey = subGroupKey, subGroupTitle = "{notificationsCount} orders",
        subGroupDeeplink = "app://orders/42", contentTextMany = "and {notificationsCount} more",
        deeplink = "app://$id", data = "{\"k\":\"v\"}"
    )

    @Test
    fun groupHoldsSinglesAndSubgroupsNewestFirst() {
        val group = NotificationsGroup(listOf(payload("a", 100), payload("b", 200, "42"),
            payload("c", 300, "42"), payload("d", 250)))

        assertEquals("orders", group.key)
        assertEquals("Orders", group.name)
        // b and c share subgroup 42 and show as one entry, placed by its newest member (300) ahead
        // of d (250) and a (100).
        assertEquals(listOf("orders_42", "d", "a"), group.notifications.map { it.notificationId })
        assertEquals(300L, group.createdAt)
        assertEquals("orders_summary", group.summaryKey)
        val data = group.getDataMap()
        assertEquals("app://orders", data["link"])
        assertEquals("orders_42", data["notificationId"])
        // related_ids keep the input order, not sentTime order: d (250) comes after c (300).
        assertArrayEquals(arrayOf("a", "b", "c", "d"), data["related_ids"] as Array<*>)
        assertArrayEquals(arrayOf("pa", "pb", "pc", "pd"), data["related_correlation_ids"] as Array<*>)
        assertEquals(true, data["isGroup"])
    }

    @Test
    fun subGroupCountsItsPayloads() {
        // sorted() orders the payloads by sentTime, giving e, b, c.
        val sub = NotificationsSubGroup(listOf(payload("c", 300, "42"), payload("b", 200, "42"),
            payload("e", 150, "42")).sorted())

        assertEquals("orders_42", sub.notificationId)
        assertEquals("3 orders", sub.notificationTitle)
        // The count of 3 fills both templates: "3 orders", and "and 2 more" for the payloads
        // beyond the first.
        assertEquals("and 2 more", sub.contentText)
        val data = sub.getDataMap()
        assertEquals("app://orders/42", data["link"])
        // The newest payload, c at 300, supplies the id and the createdAt text, and the k key from
        // the data JSON is merged into the map.
        assertEquals("c", data["extra_notification_id"])
        assertEquals("300", data["createdAt"])
        assertEquals("v", data["k"])
        assertArrayEquals(arrayOf("e", "b", "c"), data["related_ids"] as Array<*>)
    }
}
