/*
 * The nine standard HTTP request methods as enum constants.
 */
package com.callalin.core_ktx.core.networking

enum class NXPHttpMethod {
    GET,
    HEAD,
    POST,
    PUT,
    PATCH,
    DELETE,
    OPTIONS,
    CONNECT,
    TRACE
}
