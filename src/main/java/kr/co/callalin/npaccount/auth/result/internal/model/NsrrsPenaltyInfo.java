/*
 * Plain data holder; type is 0 and releaseToken is null until the answer fills them.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Penalty info the server attaches (key "nsrrs") to a blocked user's answer: the penalty type and
 * the token that opens the identity verification which lifts it.
 */
public class NsrrsPenaltyInfo extends NXClassInfo {
    public int type;
    public String releaseToken;
}
