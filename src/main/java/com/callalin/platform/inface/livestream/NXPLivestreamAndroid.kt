/*
 * Acts as the Kotlin side of a native livestream client. Loading the object loads the native
 * library and calls Initialize, after which the external functions drive configuration,
 * connection, authentication and stream subscriptions. Events flow the other way through the
 * private callback functions, which forward to whichever listener the matching register method
 * stored. Each register method stores its listener before calling its native Register function, so
 * the listener is in place before native registration happens.
 */
package com.callalin.platform.inface.livestream

import com.callalin.platform.inface.livestream.listener.NXPChangedAuthListener
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener
import com.callalin.platform.inface.log.NXPInfaceLog

object NXPLivestreamAndroid
{
    private val TAG = "NXPLivestreamAndroid"

    // Runs once, on first access of the object. Errors from loading or Initialize are printed and
    // swallowed, so that first access still succeeds.
    init {
        try
        {
            System.loadLibrary("NexonPlatformModules");
            Initialize();
        }
        catch(e: Exception)
        {
            e.printStackTrace()
        }
        catch(e: UnsatisfiedLinkError)
        {
            e.printStackTrace()
        }
    }

    /*register*/
    private var eventListener: NXPEventListener? = null
    private var sdkTargetListener : NXPSdkTargetListener? = null
    private var changedAuthListener : NXPChangedAuthListener? = null

    private external fun RegisterListener()
    private external fun RegisterSdkTargetListener()
    private external fun RegisterChangedAuthListener();
    private external fun Initialize();
    external fun ConfigSetup(gid:String, hwid : String, deviceType : String, platformType:String, appPackageName : String, environment : String): Int
    external fun NotifyConnectGame(gid : String, worldId:String, channelId: String): Int
    external fun SetLocale(locale: String)
    external fun SetCountry(country: String)
    external fun Connect();
    external fun Disconnect();
    external fun HasAuth(): Int
    external fun IsActive(): Int

    external fun AttachAuth(authType: String, authValue: String): Int
    external fun SubscribeStream(bodyJson: String): Int

    external fun UnsubscribeStream(bodyJson: String): Int
    external fun SubscribeStreamSdkTarget(streamName : String): Int
    external fun ClearSubscribeList(): Unit

    external fun UpdateUserConnectionStatus(gid: String, guid: String, token : String, worldId: String, osType: Int, market: Int, countryCode: String, additionalProperties:String) : Boolean
    external fun ClearUserConnectionStatus();

    // None of these callbacks is called from Kotlin here. With no listener stored, each one does
    // nothing.
    private fun liveStreamEventCallbackFunc(eventName : String, payload : String)
    {
        eventListener?.onMessage(eventName, payload);
    }
    private fun liveStreamSdkTargetCallbackFunc(serviceName : String, payload : String)
    {
        sdkTargetListener?.onMessage(serviceName, payload);
    }
    private fun liveStreamChangedAuthCallbackFunc(isAuth : Int)
    {
        changedAuthListener?.onChanged(isAuth);
    }

    private fun livestreamLogCallbackFunc(log : String)
    {
        NXPInfaceLog.dd(log);
    }

    fun registerListener(listener: NXPEventListener)
    {
        eventListener = listener;
        RegisterListener()
    }

    fun registerSdkTargetListener(listener : NXPSdkTargetListener)
    {
        sdkTargetListener = listener;
        RegisterSdkTargetListener();
    }

    // Unlike the other two register methods, this one accepts null. Passing null clears the stored
    // listener while still calling the native registration.
    fun registerChangedAuthListener(changedAuthListener : NXPChangedAuthListener?)
    {
        this.changedAuthListener = changedAuthListener;
        RegisterChangedAuthListener();
    }
}
