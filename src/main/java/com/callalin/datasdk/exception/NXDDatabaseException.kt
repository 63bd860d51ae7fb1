/*
 * Exception type for database failures, wrapping a message or cause.
 */
package com.callalin.datasdk.exception

class NXDDatabaseException : Exception {

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(throwable: Throwable?) : super(throwable)

}
