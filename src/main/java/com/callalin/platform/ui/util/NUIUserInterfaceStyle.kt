package com.callalin.platform.ui.util

/**
 *
 * < NUIUserInterfaceStyle >
 *
 * NUIUserInterfaceStyle은 Toy Platform UI에서 사용하는 인터페이스 스타일을 정의하는 클래스입니다.
 *
 */
enum class NUIUserInterfaceStyle {
    /**
     * 시스템 설정 스타일 (사용자 기기의 설정에 따라 적용되는 스타일)
     */
    SYSTEM,

    /**
     * 라이트 모드 스타일 (밝은 색상 기반의 UI)
     */
    LIGHT,

    /**
     * 다크 모드 스타일 (어두운 색상 기반의 UI)
     */
    DARK;

    /**
     * 스타일 값을 정수 값으로 반환합니다.
     *
     * @return SYSTEM의 경우 0, LIGHT의 경우 1, DARK의 경우 2 반환
     */
    fun toInt(): Int {
        // These integers are stored in preferences and used in the manifest meta-data, so changing
        // them changes how saved values are read back.
        return when (this) {
            SYSTEM -> { 0 }
            LIGHT -> { 1 }
            DARK -> { 2 }
        }
    }

    companion object {
        /**
         * 지정된 정수 값에 해당하는 스타일을 반환합니다.
         *
         * @param value 스타일을 나타내는 정수 값 (0: SYSTEM, 1: LIGHT, 2: DARK)
         *
         * @return value에 해당하는 스타일, 해당하는 값이 없으면 LIGHT 반환
         */
        fun valueOf(value: Int): NUIUserInterfaceStyle {
            // Unknown values, including -1 for missing meta-data, map to LIGHT rather than
            // throwing.
            return when (value) {
                0 -> { SYSTEM }
                1 -> { LIGHT }
                2 -> { DARK }
                else -> { LIGHT }
            }
        }
    }
}
