/*
 * Combines a base provider login record with the arena two-factor fields. The super constructor
 * copies the wrapped record's fields, and the wrapped object is also kept and written to the
 * parcel whole. CREATOR reads the wrapped record, three strings and an int in exactly the order
 * writeToParcel writes them.
 */
package com.callalin.platform.auth.model

import android.os.Parcel
import android.os.Parcelable

class NXPArenaProviderAuthenticationInfo(
    val authenticationInfo: NXPProviderAuthenticationInfo,
    override val platformUserId: String,
    override val securityToken: String,
    override val deviceIdentifier: String,
    override val securityState: Int = 0
) : NXPProviderAuthenticationInfo(
    authenticationInfo.loginType,
    authenticationInfo.id,
    authenticationInfo.passwordChars,
    authenticationInfo.email,
    authenticationInfo.fbBizToken,
    authenticationInfo.refreshToken
), NXPArena2FAAuthenticationInfo {

    /**
     * A field order change must be made here and in writeToParcel together, and a null string read
     * through !! throws NullPointerException.
     */
    companion object CREATOR : Parcelable.Creator<NXPArenaProviderAuthenticationInfo> {
        override fun createFromParcel(parcel: Parcel): NXPArenaProviderAuthenticationInfo {
            return NXPArenaProviderAuthenticationInfo(
                parcel.readParcelable(NXPArenaProviderAuthenticationInfo::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NXPArenaProviderAuthenticationInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Selecting the interface's super explicitly returns its default, "arena".
     */
    override val platformType: String
        get() = super<NXPArena2FAAuthenticationInfo>.platformType

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(authenticationInfo, flags)
        dest.writeString(platformUserId)
        dest.writeString(securityToken)
        dest.writeString(deviceIdentifier)
        dest.writeInt(securityState)
    }
}
