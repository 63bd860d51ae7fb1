/*
 * Maps each API category to the path segment it adds to service request URLs.
 */
package com.callalin.pub.bar;

/**
 * PUB Framework API 카테고리
 *
 **/
enum NXService
{
    PATCH("patch");

    private String path;
    NXService(String path)
    {
        this.path = path;
    }

    String getPath()
    {
        return path;
    }
}
