/*
 * The local video surface is either Hidden or Visible, and only Visible carries a Phone and
 * userId.
 */
package com.ralvafen.ralvafen.view

import com.mivotor.fcsdk.android.phone.Phone

sealed class LocalVideoSurfaceState {
    object Hidden : LocalVideoSurfaceState()
    data class Visible(val phone: Phone,
                       val userId: String): LocalVideoSurfaceState()
}
