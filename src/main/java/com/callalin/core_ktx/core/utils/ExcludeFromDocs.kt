/*
 * Declares a marker annotation with no members that can be placed on nearly any kind of
 * declaration.
 */
package com.callalin.core_ktx.core.utils

/**
 * Marks SDK internals that the published API documentation leaves out.
 */
@Target(
    AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.TYPEALIAS
)
/**
 * BINARY retention keeps the marker in compiled class files but hides it from reflection at run
 * time.
 */
@Retention(AnnotationRetention.BINARY)
annotation class ExcludeFromDocs
