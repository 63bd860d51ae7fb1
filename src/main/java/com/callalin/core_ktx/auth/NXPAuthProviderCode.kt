/*
 * Maps login providers to integer codes. The companion looks a code up with a linear scan and uses
 * that lookup to classify login types.
 */
package com.callalin.core_ktx.auth

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
enum class NXPAuthProviderCode(val value: Int) {
    NXCom(1),
    NaverChannel(3),
    MapleId(7),
    NXJapan(9),
    FaceBook(101),
    Twitter(102),
    Google(103),
    Naver(104),
    NXArena(107),
    PSN(108),
    Steam(109),
    Apple(110),
    Xbox(111),
    Nintendo(112),
    PlayPark(9002),
    Line(9003),
    PlayNow(9996),
    GameCenter(9998),
    Guest(9999),
    ;

    companion object {
        fun valueOrNullOf(value: Int): NXPAuthProviderCode? = values().firstOrNull { it.value == value }

        fun isMainProviderType(loginType: Int): Boolean {
            // An unknown code gives null, and null is not in the array, so for example 12345
            // counts as a main provider even though isValidLoginType rejects it.
            return valueOrNullOf(loginType) !in arrayOf(Guest, PlayNow)
        }

        fun isValidLoginType(loginType: Int): Boolean {
            return valueOrNullOf(loginType) != null
        }
    }
}
