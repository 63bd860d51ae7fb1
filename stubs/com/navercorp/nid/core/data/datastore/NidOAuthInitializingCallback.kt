// Stand-in for the Naver login SDK (com.navercorp.nid, not served).
package com.navercorp.nid.core.data.datastore

interface NidOAuthInitializingCallback {
    fun onSuccess()
    fun onFailure(exception: Exception)
}
