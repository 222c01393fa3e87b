/*
 * Holds notification channel ids and descriptions, fixed notification ids for announcement and
 * auth-error notices, and a key name for passing a notification id.
 */
package com.ralvafen.ralvafen.model.fcm

private const val CHANNEL_ID = "stratusNotificationsChannel"
private const val CHANNEL_DESC = "All Notifications"

private const val CHANNEL_ANNOUNCEMENT_ID = "stratusNotificationsChannel"
private const val CHANNEL_ANNOUNCEMENT_DESC = "Announcement notifications"
const val NOTIFICATION_ANNOUNCEMENT_ID = 2
const val NOTIFICATION_AUTH_ERROR_ID = 1

const val NOTIFICATION_ID_KEY = "NOTIFICATION_ID_KEY"
