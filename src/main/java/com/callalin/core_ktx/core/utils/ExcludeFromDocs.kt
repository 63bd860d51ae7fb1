package com.callalin.core_ktx.core.utils

/**
 * Marks SDK internals that the published API documentation leaves out.
 */
@Retention(AnnotationRetention.BINARY)
annotation class ExcludeFromDocs
