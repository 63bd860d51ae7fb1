package com.callalin.platform.network.ping;

public final class R
{
    private R()
    {
    }
}
