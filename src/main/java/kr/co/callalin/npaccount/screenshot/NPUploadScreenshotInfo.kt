package kr.co.callalin.npaccount.screenshot

import com.callalin.core_ktx.support.model.NXPUploadScreenshotInfo

/**
 * Information required for uploading screenshots to CS
 */
class NPUploadScreenshotInfo private constructor(
    val imageData: ByteArray,
    val mediaType: NPMediaType,
    override val id: String,
    override val title: String,
    override val situation: String,
    override val location: String
) : NXPUploadScreenshotInfo {
    /**
     * Derived from mediaType, so the type is fixed when the builder is created and cannot be set
     * separately.
     */
    override val mimeType: String
        get() = mediaType.mimeType

    /**
     * Builder for [NPUploadScreenshotInfo]
     */
    class Builder(
        private val imageData: ByteArray,
        private val mediaType: NPMediaType = NPMediaType.IMAGE_PNG
    ) {
        /**
         * Any field left unset is sent as an empty string; build performs no validation.
         */
        private var id: String = ""
        private var title: String = ""
        private var situation: String = ""
        private var location: String = ""

        /**
         * Unique identifier of the screen
         *
         * @param id The unique identifier of the screen.
         */
        fun id(id: String) = apply { this.id = id }

        /**
         * Title of the issue
         *
         * @param title The title of the issue.
         */
        fun title(title: String) = apply { this.title = title }

        /**
         * Reproduction steps
         *
         * @param situation The reproduction steps.
         */
        fun situation(situation: String) = apply { this.situation = situation }

        /**
         * Device model information
         *
         * @param location The device model information.
         */
        fun location(location: String) = apply { this.location = location }

        /**
         * Builds and returns an instance of [NPUploadScreenshotInfo]
         *
         * @return A new instance of [NPUploadScreenshotInfo] with the configured properties.
         */
        fun build() = NPUploadScreenshotInfo(imageData, mediaType, id, title, situation, location)
    }
}
