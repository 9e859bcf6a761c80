package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.WixNotificationPayload

/**
 * The notification of one payload that belongs to no subgroup.
 */
class SingleNotification(payload: WixNotificationPayload) : BaseNotification(payload)
