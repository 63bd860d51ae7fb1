/*
 * Pairs each named error constant with a fixed integer exposed as code; the enum has no lookup
 * from an integer back to a constant, so callers compare the code values themselves.
 */
package com.callalin.core_ktx.core

enum class NXPErrorCode(val code: Int) {
    SUCCESS(0),
    UNKNOWN_ERROR(1004),
    ID_FOR_VENDOR_FAIL_INFO(9201),
    ID_FOR_VENDOR_FAIL_CONTEXT(9202),
    ID_FOR_VENDOR_EXCEPTION(9203),
    ID_FOR_VENDOR_CANCEL(9204),
    PARSE_ERR1(10001),
    PARSE_ERR2(10002),
    PARSE_ERR3(10003),
    INVALID_NETWORK(10004),
    INVALID_ARGS(10005),
    NETWORK_CANCELED(10007),
    NETWORK_TIMEOUT(10008),
    NETWORK_UNAVAILABLE(10009),
    NETWORK_CONNECTION_LOST(10010),
    TOYSERVER_INTERNAL_SERVER_ERROR(10019),
    NEED_ADDITIONAL_ACTION(10024),
    GOOGLE_GET_ADVERTISING_FAILED(90618),
    NGM_UNAUTHORIZED_USER(500204),
    NGM_FILE_NOT_FOUND(500404),
    ;
}
