/*
 * Tells the UI to either show a badge, carrying its NotificationBadge data, or hide it.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

import com.ralvafen.ralvafen.ui.notificationcenter.data.NotificationBadge

sealed class NotificationBadgeState {
    data class Shown(val notificationBadge: NotificationBadge) : NotificationBadgeState()
    object Hidden : NotificationBadgeState()
}
