/*
 * Keeps one process-wide WebSocket connection for a native owner and reports its life cycle back
 * through external functions. initialize stores the native pointer, URL and headers, and it must
 * come before connect, which opens the socket with this object as listener. OkHttp then calls
 * onOpen, onMessage, onClosing, onClosed or onFailure, which keep webSocket and isConnected
 * current and forward each event with nativePtr. send and disconnect act only while webSocket is
 * set, so both return false before onOpen and after a close or failure.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.log.NXPInfaceLog
import com.callalin.platform.inface.network.NXPOkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

object NXPWebSocketAndroid : WebSocketListener()
{

    private val TAG = "NXPWebSocketAndroid"
    private const val NORMAL_CLOSURE_STATUS = 1000

    /**
     * This stays -1 until initialize runs, and every native callback passes it as it stands.
     */
    private var nativePtr: Long = -1
    private var url: String = ""
    private var headers: HashMap<Any, Any> = hashMapOf();
    private var webSocket: WebSocket? = null

    private var isConnected = false;
    fun isConnected(): Boolean
    {
        return isConnected;
    }

    fun initialize(nativePtr: Long, url: String, headers : HashMap<Any, Any>)
    {
        this.nativePtr = nativePtr
        this.url = url
        this.headers = headers
    }
    fun connect()
    {
        NXPInfaceLog.dd("WebSocket try Connect");
        // The headers stored by initialize are added to this request.
        val builder = Request.Builder().url(url)
        for ((key, value) in headers) builder.addHeader(key.toString(), value.toString())
        val request = builder.build()

        val okClient  = NXPOkHttpClient().build()

        okClient.newWebSocket(request, this)
        okClient.dispatcher.executorService.shutdown()
    }

    fun disconnect() : Boolean
    {
        try {
            NXPInfaceLog.dd( "WebSocket try disconnect");
            val socket = webSocket;
            if(socket != null)
            {
                // close returns false if the socket is already closing or closed. Code 1000 with
                // an empty reason marks a normal closure.
                return socket.close(NORMAL_CLOSURE_STATUS, "")
            }
        }
        catch (e: java.lang.Exception)
        {
            NXPInfaceLog.dd( "WebSocket try Connect exception " + e)
        }

        return false;
    }

    fun send(text: String): Boolean
    {
        val socket = webSocket;
        if(socket != null)
        {
            // send returns false when the socket is closing or its outgoing queue is full. A true
            // result only means the text was queued.
            val result = socket.send(text);
            return result;
        }

        return false;
    }

    external fun ConnectComplete(native_ptr: Long)
    external fun ConnectFailed(native_ptr: Long, code: Int)

    external fun CloseComplete(native_ptr: Long, code: Int)
    external fun MessageReceived(native_ptr: Long, text: String)
    external fun PingReceived(native_ptr: Long)
    external fun PongReceived(native_ptr: Long)

    override fun onOpen(webSocket: WebSocket, response: Response)
    {
        super.onOpen(webSocket, response)
        NXPInfaceLog.dd("onOpen $response");
        // webSocket is set before native code is told, so a send made from inside ConnectComplete
        // can go out.
        this.webSocket = webSocket;
        isConnected = true;

        ConnectComplete(nativePtr);
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String)
    {
        super.onClosed(webSocket, code, reason)
        NXPInfaceLog.dd("onClosed : " + reason + "(" + code + ")");
        // CloseComplete runs before webSocket is cleared, so native code that is told of the close
        // may still find isConnected true.
        CloseComplete(nativePtr, code);

        this.webSocket = null;
        isConnected = false;
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String)
    {
        super.onClosing(webSocket, code, reason)
        NXPInfaceLog.dd( "onClosing " + code + ' ' + reason);

        // Echoes the peer's close code and lets the clean shutdown complete.
        webSocket.close(code, reason);
    }

    override fun onMessage(webSocket: WebSocket, text: String)
    {
        super.onMessage(webSocket, text)
        // The bare texts ping and pong are treated as heartbeats. They go to their own callbacks
        // rather than to MessageReceived.
        if(text == "ping")
            PingReceived(nativePtr);
        else if(text == "pong")
            PongReceived(nativePtr);
        else
            MessageReceived(nativePtr, text);
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?)
    {
        super.onFailure(webSocket, t, response)
        NXPInfaceLog.dd("onFailure Exception $t");

        val msg = response?.toString() ?: "null"
        NXPInfaceLog.dd("Response is $msg" );

        // With no HTTP response, such as a failure before the handshake, the code passed to native
        // code is -1.
        val statuscode = response?.code ?: -1
        ConnectFailed(nativePtr, statuscode);

        this.webSocket = null;
        isConnected = false;
    }
}
