/*
 * Lists patch API endpoints; toString returns the path or file name that request URLs append, not
 * the constant's name.
 */
package com.callalin.pub.bar;

/**
 *  PUB Framework Patch API 목록
 *
 **/
enum NXServiceAPIPatch implements NXServiceAPI
{
    VERSION_CHECK("version-check"),
    STATIC_VERSION_CEHCK("version-check.json"),
    GROUP("group/group-data.json"),
    REPORT("report"),
    SDK_CONFIG("sdk-config.json"),
    STATIC_RESOURCE("static-resource");

    private String api;
    NXServiceAPIPatch(String api)
    {
        this.api = api;
    }

    @Override
    public String toString()
    {
        return api;
    }
}
