/*
 * Both flags start at 0 and nothing checks them, so any int value other than 1 is stored as given.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * In-sign settings of the service (EnterToy answer): 1 turns on the simple sign-up of KRPC or
 * Arena.
 */
public class NXPToyInSign extends NXClassInfo {
    public int useKrpcSimpleSignup;
    public int useArenaSimpleSignup;
}
