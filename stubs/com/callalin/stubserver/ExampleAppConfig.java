/*
 * The example app's settings, as a game hands them to NXPApplicationConfigManager when it starts:
 * the server stand-in as every server, ONE store as the market, NXLog on with its analytics service
 * and host. The start puts them in place; the tests that play the app use them too.
 */
package com.callalin.stubserver;

public class ExampleAppConfig extends StubServerApplicationConfig {
    public static final String SERVICE_ID = "1234";

    @Override
    public String getServiceId() {
        return SERVICE_ID;
    }

    @Override
    public String getStoreType() {
        return "one";
    }

    @Override
    public String getAnalyticsServiceID() {
        return "5678";
    }

    @Override
    public String getAnalyticsRegionHost() {
        return DataSdkRoutes.install(StubServer.get()).host();
    }
}
