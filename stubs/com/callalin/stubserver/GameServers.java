/*
 * The stand-in for the game's servers, whole: installs every route set of this package on the one
 * StubServer, each route in one set only, so every job reaches the server it would reach on a
 * device. The start installs it; the tests that play the app install it too, and both fill the
 * sets with what the jobs read (a service, a banner, a plate ...) through its fields.
 */
package com.callalin.stubserver;

import android.content.Context;

public final class GameServers {
    public final StubServer server;
    public final CoreRoutes core;
    public final CoreKtxRoutes coreKtx;
    public final DataSdkRoutes dataSdk;
    public final PlatformRoutes platform;
    public final LorralorRoutes lorralor;
    public final NpAuthRoutes npAuth;
    public final AuthUiRoutes authUi;
    public final NpToyRoutes npToy;
    public final PolicyRoutes policy;
    public final InAppRoutes inApp;
    public final PlateRoutes plate;
    public final PushObdRoutes pushObd;
    public final PatcherRoutes patcher;

    private GameServers(StubServer server, Context context, CoreRoutes core, CoreKtxRoutes coreKtx) {
        this.server = server;
        this.core = core;
        this.coreKtx = coreKtx;
        dataSdk = DataSdkRoutes.install(server);
        platform = PlatformRoutes.install(server);
        lorralor = LorralorRoutes.install(server);
        npAuth = NpAuthRoutes.install(core);
        authUi = AuthUiRoutes.install(core);
        npAuth.arena = authUi;
        npToy = NpToyRoutes.install(core);
        policy = PolicyRoutes.install(core);
        inApp = InAppRoutes.install(core);
        plate = PlateRoutes.install(server, core);
        pushObd = PushObdRoutes.install(server);
        StoreRoutes.install(server);
        ContentRoutes.install(server);
        patcher = PatcherRoutes.install(server, context);
    }

    /** Installs every route set, the core's first. */
    public static GameServers install(Context context) {
        StubServer server = StubServer.get();
        CoreRoutes core = CoreRoutes.install(server);
        return new GameServers(server, context, core, CoreKtxRoutes.install(server, core));
    }

    /** Installs every other route set beside the core's, which are already installed. */
    public static GameServers install(Context context, CoreRoutes core, CoreKtxRoutes coreKtx) {
        return new GameServers(StubServer.get(), context, core, coreKtx);
    }
}
