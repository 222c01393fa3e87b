/*
 * The remote video surface is either Hidden or Visible; Visible always holds a UserLeg, Call and
 * Phone together, none of them nullable.
 */
package com.ralvafen.ralvafen.view

import com.mivotor.fcsdk.android.phone.Call
import com.mivotor.fcsdk.android.phone.Phone
import com.ralvafen.stele.androidlibrary.data.entity.UserLeg

sealed class RemoteVideoSurfaceState {
    object Hidden : RemoteVideoSurfaceState()
    data class Visible(val userLeg: UserLeg,
                       val call: Call,
                       val phone: Phone): RemoteVideoSurfaceState()
}
