/*
 * Sends one HTTP request for a native object and passes the outcome back through OnResponse.
 * sendRequest builds an NXPRequest from the constructor's url and the given method, headers and
 * body, turns it into an OkHttp call and enqueues it. The result arrives later on an OkHttp
 * callback, and nativePtr routes it to its owner.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPRequest
import com.callalin.platform.inface.network.asOKHttpCall
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class NXPHttpClientAndroid(val nativePtr : Long, val url : String)
{
    private val TAG = "NXPHttpClientAndroid"

    external fun OnResponse(
        native_ptr: Long,
        statusCode : Int,
        responseText : String,
        headers: Map<String, String>?
    )

    fun sendRequest(method: String, headers: HashMap<String, String>?, body: String)
    {
        NXPInfaceLog.dd("Httpclient request url " + url);
        NXPInfaceLog.dd("Httpclient sendRequest " + method + ' ' + body );
        var request = NXPRequest(url, method, headers, body);
        val call = request.asOKHttpCall();
        call.enqueue(object: okhttp3.Callback
        {
            override fun onFailure(call: Call, e: IOException)
            {
                NXPInfaceLog.dd("Httpclient onFailure " + e);
                // A transport failure is reported with status -1 and the exception text, with no
                // headers.
                OnResponse(nativePtr, -1, e.toString(), null);
            }

            override fun onResponse(call: Call, response: Response)
            {
                // Only status 200 forwards the body, and a missing body becomes the text "null".
                // Any other status sends the response's own description instead of its body.
                val body = if(response.code == 200) response.body?.string() ?: "null" else response.toString();
                OnResponse(nativePtr, response.code, body, response.headers.toMap());
                response.close();
            }
        })
    }
}
