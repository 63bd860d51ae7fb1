/*
 * Gives each authentication environment a fixed int code, which callers read through getValue;
 * there is no reverse lookup from a code.
 */
package com.callalin.core_ktx.auth;

/**
 * 인증아키텍처 환경 enum.
 * 각 환경은 int형 value를 가진다.
 */
public enum NXPAuthenticationEnvironment {
    // 0: Unknown
    /**
     * Unknown Environment.
     */
    UNKNOWN(0),
    // 1: 토이/넥슨 인증통합
    /**
     * Toy/NPSN Environment.
     */
    TOYNPSN(1),
    // 2: TPA (Third Party Authentication)
    /**
     * Third Party Environment.
     */
    TPA(2),
    // 3: KRPC
    /**
     * KRPC Environment.
     */
    KRPC(3),
    // 4: JPPC
    /**
     * JPPC Environment.
     */
    JPPC(4),
    // 5: NXArena SSO
    /**
     * NXArena SSO Environment.
     */
    ARENA(5),
    // 10: 민트로켓
    /**
     * Mintrocket Environment.
     */
    MINTROCKET(10),
    // 11: 게마니아
    /**
     * Gamania Environment.
     */
    GAMANIA(11);

    /**
     * The codes skip from 5 to 10, so they differ from ordinal(); MINTROCKET has ordinal 6 but
     * value 10.
     */
    private final int value;

    NXPAuthenticationEnvironment(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
