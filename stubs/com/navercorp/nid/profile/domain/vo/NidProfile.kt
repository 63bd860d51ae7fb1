// Stand-in for the Naver login SDK (com.navercorp.nid, not served).
package com.navercorp.nid.profile.domain.vo

class NidProfile(val profile: Profile?) {
    class Profile(val id: String?, val email: String?)
    class Error(val code: String)

    val isValid: Boolean get() = profile != null
    val error: Error = Error(if (profile != null) "00" else "024")
    val errorDescription: String = if (profile != null) "" else "authentication failed"
}
