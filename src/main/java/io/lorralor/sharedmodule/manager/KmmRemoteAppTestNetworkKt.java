/*
 * Empty final class; it declares no fields or methods at all.
 */
package io.lorralor.sharedmodule.manager;

public final class KmmRemoteAppTestNetworkKt {
}
