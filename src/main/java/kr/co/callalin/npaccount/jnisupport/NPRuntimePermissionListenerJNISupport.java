/*
 * A single callback, onResult, with the whole answer in one NXToyRuntimePermissionResultExt
 * instead of separate code, permission and grant arguments.
 */
package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;

/**
 * Receives a runtime-permission answer packed into one result (request code, permissions and
 * their grant results), as requestPermissions hands it to the engine.
 */
public interface NPRuntimePermissionListenerJNISupport {
    void onResult(NXToyRuntimePermissionResultExt result);
}
