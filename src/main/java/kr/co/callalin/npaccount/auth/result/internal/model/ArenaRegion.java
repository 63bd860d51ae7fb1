/*
 * Lists arena regions, each with an int code whose JSON form is that code as a string.
 * valueOf(int) maps a code back to its constant.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.google.gson.annotations.SerializedName;

public enum ArenaRegion {
    @SerializedName("0")
    NONE(0),

    @SerializedName("1")
    WEST(1),

    @SerializedName("3")
    TH(3),

    @SerializedName("4")
    TW(4),

    @SerializedName("5")
    SEA(5),

    @SerializedName("6")
    JP( 6);


    public final int value;

    ArenaRegion(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order and falls back to NONE, so an undefined code such as 2 gives
     * NONE instead of throwing; this overloads the built-in valueOf(String).
     */
    public static ArenaRegion valueOf(int value) {
        for( ArenaRegion m : ArenaRegion.values() ) {
            if( m.value == value ) {
                return m;
            }
        }
        return NONE;
    }

}
