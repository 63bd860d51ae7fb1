/*
 * Maps each login provider to the integer code exchanged for it, and turns raw codes back into
 * constants. convertIntLoginTypeToEnumLoginType is the single entry point for raw ints, and
 * isValidLoginType and isMainProviderType both route through it, so any unknown code behaves like
 * LoginTypeNotLogined. The two checks classify providers differently, so a code can be valid
 * without being a main provider.
 */
package com.callalin.core.requestpostman.constants;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public enum NXToyLoginType {

    /**
     * @value -1
     */
    LoginTypeNotLogined(-1),
    /**
     * @value 0
     */
    LoginTypeDefault(0),
    /**
     * @value 1
     */
    LoginTypeNXCom(1),
    /**
     * @value 3
     */
    LoginTypeNaverChannel(3),
    /**
     * @value 4
     */
    @Deprecated
    LoginTypeEmail(4),
    /**
     * @value 6
     */
    LoginTypeNXOneId(6),
    /**
     * @value 7
     */
    LoginTypeMapleId(7),
    /**
     * @value 8
     */
    @Deprecated
    LoginTypeNXNet(8),
    /**
     * @value 9
     */
    LoginTypeNXJapan(9),
    /**
     * @value 10
     */
    LoginTypeMapleUniverse(10),
    /**
     * @value 101
     */
    LoginTypeFaceBook(101),
    /**
     * @value 102
     */
    LoginTypeTwitter(102),
    /**
     * @value 103
     */
    LoginTypeGoogle(103),
    /**
     * @value 104
     */
    LoginTypeNaver(104),
    /**
     * @value 107
     */
    LoginTypeNXArena(107),
    /**
     * @value 108
     */
    LoginTypePSN(108),
    /**
     * @value 109
     */
    LoginTypeSteam(109),
    /**
     * @value 110
     */
    LoginTypeApple(110),
    /**
     * @value 111
     */
    LoginTypeXbox(111),
    /**
     * @value 112
     */
    LoginTypeNintendo(112),
    /**
     * @value 113
     */
    LoginTypeBeanfun(113),
    /**
     * @value 114
     */
    LoginTypeNexonPlay(114),
    /**
     * @value 9001
     */
    LoginTypeKakao(9001),
    /**
     * @value 9002
     */
    LoginTypePlayPark(9002),
    /**
     * @value 9003
     */
    LoginTypeLine(9003),
    /**
     * @value 9004
     */
    @Deprecated
    LoginTypeVKontakte(9004),
    /**
     * @value 9005
     */
    @Deprecated
    LoginTypeAmazon(9005),
    /**
     * @value 9996
     */
    LoginTypePlayNow(9996),
    /**
     * @value 9998
     */
    LoginTypeGameCenter(9998),
    /**
     * @value 9999
     */
    LoginTypeGuest(9999);

    /**
     * Codes are unique across constants, so a lookup by value matches at most one.
     */
    public final int value;

    /**
     * LoginType 객체 반환
     *
     * @param value
     */
    NXToyLoginType(int value) {
        this.value = value;
    }

    /**
     * 값을 반환
     *
     * @return 해당 LoginType 의 비교값
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Plain equality on the code, used by the conversion scan.
     */
    public boolean Compare(int value) {
        return this.value == value;
    }

    /**
     * Scans every constant in declaration order: 103 returns LoginTypeGoogle, while an unlisted
     * code such as 5 falls through to LoginTypeNotLogined, indistinguishable from passing -1.
     */
    public static NXToyLoginType convertIntLoginTypeToEnumLoginType(int value) {
        for (NXToyLoginType type: NXToyLoginType.values()) {
            if (type.Compare(value)) {
                return type;
            }
        }
        return LoginTypeNotLogined;
    }

    /**
     * Listed provider codes return true. -1, 0, unknown codes and each deprecated constant (4, 8,
     * 9004, 9005) return false, the deprecated ones because they have no case and reach the final
     * return.
     */
    public static boolean isValidLoginType(int loginType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNotLogined:
            case LoginTypeDefault:
                return false;
            case LoginTypeGuest:
            case LoginTypePlayNow:
            case LoginTypeMapleUniverse:
            case LoginTypeNXCom:
            case LoginTypeNaverChannel:
            case LoginTypeNXOneId:
            case LoginTypeMapleId:
            case LoginTypeFaceBook:
            case LoginTypeTwitter:
            case LoginTypeGoogle:
            case LoginTypeNaver:
            case LoginTypeKakao:
            case LoginTypePlayPark:
            case LoginTypeGameCenter:
            case LoginTypeNXArena:
            case LoginTypeApple:
            case LoginTypeNXJapan:
            case LoginTypeLine:
            case LoginTypeBeanfun:
            case LoginTypeNexonPlay:
            case LoginTypePSN:
            case LoginTypeSteam:
            case LoginTypeXbox:
            case LoginTypeNintendo:
                return true;
        }

        return false;
    }

    /**
     * Uses the opposite default to isValidLoginType: only LoginTypeNotLogined, LoginTypeDefault,
     * LoginTypeMapleUniverse, LoginTypeGuest and LoginTypePlayNow return false, so every other
     * constant counts as a main provider, deprecated ones included. For example, 9999 gives false
     * but 4 gives true.
     */
    public static boolean isMainProviderType(int loginType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeNotLogined:
            case LoginTypeDefault:
            case LoginTypeMapleUniverse:
            case LoginTypeGuest:
            case LoginTypePlayNow:
                return false;
        }

        return true;
    }
}
