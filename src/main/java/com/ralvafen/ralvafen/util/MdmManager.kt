/*
 * Reads managed app restrictions and turns them into an MdmConfig of an optional user and an
 * optional environment. Each call fetches a fresh restrictions bundle, so values that change are
 * picked up on the next call.
 */
package com.ralvafen.ralvafen.util

import android.content.Context
import android.content.RestrictionsManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import timber.log.Timber

class MdmManager @Inject constructor(
    @ApplicationContext val context: Context
) {

    /**
     * Obtained once at construction from the application context.
     */
    var myRestrictionsMgr: RestrictionsManager = context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager

    fun getCredentials(): MdmConfig {
        val appRestrictions = myRestrictionsMgr.applicationRestrictions
        // getString returns null for any key that has not been configured.
        val serialNumber = appRestrictions.getString("SerialNumber")
        val registrationKey = appRestrictions.getString("RegistrationKey")
        val notes = appRestrictions.getString("CustomerNotes")
        val loc1 = appRestrictions.getString("DeviceLocation1")
        val loc2 = appRestrictions.getString("DeviceLocation2")
        val loc3 = appRestrictions.getString("DeviceLocation3")
        val environment = appRestrictions.getString("TargetEnvironment")
        // A user exists only when both the serial number and the registration key are non-blank.
        // The notes and locations may stay null.
        val user = if(serialNumber.isNullOrBlank() || registrationKey.isNullOrBlank()) null else MdmUser(serialNumber, registrationKey, notes, loc1, loc2, loc3)
        // The environment is wrapped whenever the key is present, even if it is blank.
        val mdm = MdmConfig(user, environment?.let { MdmEnvironment(it) })
        // The user's credentials are not written to the log
        Timber.d("MdmConfig(mdmUser=%s, mdmEnvironment=%s)", if (user != null) "<redacted>" else null, mdm.mdmEnvironment)
        return mdm
    }
}
