/*
 * Only the int code arrives; mapping it back to a status is the receiver's job.
 */
package kr.co.callalin.npaccount.jnisupport.listener;

/**
 * Receives the device notification status as its code (NPDeviceNotificationStatus.getCode), for
 * the engine.
 */
public interface NXPDeviceNotificationStatusListenerForEngine {
    void onResult(int status);
}
