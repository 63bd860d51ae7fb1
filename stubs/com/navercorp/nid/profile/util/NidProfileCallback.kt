// Stand-in for the Naver login SDK (com.navercorp.nid, not served).
package com.navercorp.nid.profile.util

interface NidProfileCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(errorCode: String, errorDesc: String)
}
