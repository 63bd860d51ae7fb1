/*
 * Empty final class; it declares no fields or methods of its own.
 */
package io.lorralor.sharedmodule.model;

public final class KmmForumModelKt {
}
