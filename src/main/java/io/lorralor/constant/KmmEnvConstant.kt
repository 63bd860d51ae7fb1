/*
 * Plain mutable properties on a singleton object, so every reader sees the host's latest
 * assignment.
 */
package io.lorralor.constant

/**
 * The app key and secret the research SDK seals its user codes with; the host sets them for its
 * build (both empty until then).
 */
object KmmEnvConstant {
    var appKey: String = ""
    var appSecret: String = ""
}
