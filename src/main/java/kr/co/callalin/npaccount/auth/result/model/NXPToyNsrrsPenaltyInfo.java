/*
 * Built either from a raw type or from an NsrrsPenaltyInfo, of which only type is copied.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;

/**
 * Penalty info handed to the game: the penalty type only; the release token stays inside the SDK.
 */
public class NXPToyNsrrsPenaltyInfo extends NXClassInfo {
    public int type;

    public NXPToyNsrrsPenaltyInfo(int type) {
        this.type = type;
    }

    /**
     * A null argument throws NullPointerException when its type field is read.
     */
    public NXPToyNsrrsPenaltyInfo(NsrrsPenaltyInfo nsrrsPenaltyInfo) {
        this(nsrrsPenaltyInfo.type);
    }
}
