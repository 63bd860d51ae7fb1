/*
 * The setting of the stand-in for the game's servers: the application config that points the SDK at
 * StubServer. It is no part of the SDK.
 */
package com.callalin.stubserver;

import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.android.NXPDefaultApplicationConfig;

/**
 * The setting that points the SDK at the stand-in server: every ServerType resolves to
 * StubServer.get().url() (the companion server, Lorralor, to its path there, LorralorRoutes.url()),
 * so no request goes to the hosts NXPDefaultApplicationConfig names. The
 * rest is the default config's. Handed to NXPApplicationConfigManager it is also saved, and
 * NXPApplicationConfigManager.initialize restores it on the next start.
 */
public class StubServerApplicationConfig extends NXPDefaultApplicationConfig {

    public StubServerApplicationConfig() {
        super(NXPApplicationManager.getInstance());
    }

    /** Points the running SDK at the stand-in; call once the application has been created. */
    public static StubServerApplicationConfig use() {
        StubServerApplicationConfig config = new StubServerApplicationConfig();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(config);
        return config;
    }

    @Override
    public String getServerURL(ServerType serverType) {
        return serverType == ServerType.Lorralor ? LorralorRoutes.url() : StubServer.get().url();
    }

    /**
     * Read from the application manager rather than the context given at construction, which a
     * restored (deserialized) config does not have.
     */
    @Override
    protected Context getApplicationContext() {
        return NXPApplicationManager.getInstance().getApplicationContext();
    }
}
