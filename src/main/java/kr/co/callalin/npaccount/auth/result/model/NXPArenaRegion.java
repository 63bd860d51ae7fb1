/*
 * Arena region codes. Gson maps each constant to its numeric string, so "5" becomes SEA.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.google.gson.annotations.SerializedName;

public enum NXPArenaRegion {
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
    JP(6);


    public final int value;

    NXPArenaRegion(int value) {
        this.value = value;
    }

    /**
     * Scans the constants in order. Any unknown code, such as 2, falls back to NONE rather than
     * null.
     */
    public static NXPArenaRegion valueOf(int value) {
        for (NXPArenaRegion e : values()) {
            if (e.value == value) return e;
        }
        return NONE;
    }
}
