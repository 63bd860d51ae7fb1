package com.callalin.platform.ui.policy.fundssettlement;

import android.content.Context;

import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;

/**
 * NXPFundsSettlementPolicy interface, This interface is for the funds settlement policy
 */
@Deprecated
public interface NXPFundsSettlementPolicy {

    /**
     * get settlement fund policy information
     *
     * @param context Current context
     * @param listener callback
     */
    void getPolicy(Context context, NUILegacyListener listener);

    /**
     * put settlement fund policy
     *
     * @param context Current context
     * @param birthDay birth year followed by birth month
     * @param listener callback
     */
    void putPolicy(Context context, String birthDay, NUILegacyListener listener);
}
