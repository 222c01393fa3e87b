/*
 * Two logout dialog states; Showing carries an optional user string to display.
 */
package com.ralvafen.ralvafen.ui

sealed class LogoutDialogState {
    class Showing(val userName: String?): LogoutDialogState()
    object NotShowing: LogoutDialogState()
}
