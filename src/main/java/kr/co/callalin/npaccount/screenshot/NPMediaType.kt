/*
 * Maps each supported screenshot image format to its MIME string, which Gson also uses as the
 * serialized name.
 */
package kr.co.callalin.npaccount.screenshot

import com.google.gson.annotations.SerializedName

/**
 * MediaType
 */
enum class NPMediaType(val mimeType: String) {
    @SerializedName("image/png") IMAGE_PNG("image/png"),
    @SerializedName("image/jpeg") IMAGE_JPEG("image/jpeg");

    companion object {
        /**
         * Matching ignores case, so "IMAGE/PNG" yields IMAGE_PNG; a string that matches no entry
         * gives null.
         */
        @JvmStatic
        fun fromMimeType(mimeType: String): NPMediaType? =
            entries.find { it.mimeType.equals(mimeType, ignoreCase = true) }
    }
}
