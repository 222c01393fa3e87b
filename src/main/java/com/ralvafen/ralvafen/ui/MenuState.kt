/*
 * Snapshot of AppConf values that decides which side menu entries and labels appear.
 */
package com.ralvafen.ralvafen.ui

data class MenuState(
    val userFullName: String?,
    val trainingDocsMenuOn: Boolean,
    val trainingVideoOn: Boolean,
    val keepSignedIn: Boolean,
    val biometricEnabled: Boolean,
    val hideMenu: Boolean,
    val speedTestUrl: String?
)
