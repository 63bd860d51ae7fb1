/*
 * These non-null strings are what commit passes along inside NXPScreenshotCommitRequest.
 */
package com.callalin.core_ktx.support.model

/**
 * What a screenshot upload sends besides the image: its media type and the issue it belongs to.
 */
interface NXPUploadScreenshotInfo {
    val mimeType: String
    val id: String
    val title: String
    val situation: String
    val location: String
}
