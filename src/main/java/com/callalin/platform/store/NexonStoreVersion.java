/*
 * Holds the SDK build string that getSdkVersion returns.
 */
package com.callalin.platform.store;

final class NexonStoreVersion
{
    public static final String BUILD = "1.4.16";
}
