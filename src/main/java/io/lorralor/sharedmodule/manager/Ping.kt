/*
 * Pings with the given sid under retryOnError and swallows the final failure.
 */
package io.lorralor.sharedmodule.manager

suspend fun ping(sid:String){
    try {
        KmmRemoteAppTestNetwork.retryOnError(2){

            pingRequest(
                sid
            )
        }
    } catch (e: Throwable) {
        println("send ping failed")
    }
}
