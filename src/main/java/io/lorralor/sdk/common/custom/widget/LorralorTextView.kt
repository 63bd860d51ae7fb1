package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * To apply custom font, a font, NotoSansKR-Regular-Hestia should be installed in assets/fonts.
 */
class LorralorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
): AppCompatTextView(context, attrs, defStyle) {

    companion object {
        private const val FONT_PATH = "fonts/NotoSansKR-Regular-Hestia.otf"
        private val SUPPORTED_LANGUAGES = setOf("kor", "eng", "jpn")
    }

    init {
        applyCustomFont(context)
    }

    /**
     * Applies the bundled font only for Korean, English and Japanese system languages.
     */
    private fun applyCustomFont(context: Context) {
        val systemLocale = Locale.getDefault()
        // Three-letter ISO 639-2 code, matching the entries in SUPPORTED_LANGUAGES.
        val systemLanguage = systemLocale.isO3Language

        // 지원되는 언어가 아닌 경우 NotoSansKR-Regular-Hestia 적용하지 않음
        if (systemLanguage !in SUPPORTED_LANGUAGES) return

        // NotoSansKR-Regular-Hestia 적용
        try {
            // A missing or unreadable asset throws, and the view then keeps its current typeface.
            typeface = Typeface.createFromAsset(context.resources.assets, FONT_PATH)
        } catch (e: Exception) {
            // 적용 실패시 시스템 기본 폰트 사용
        }
    }
}
