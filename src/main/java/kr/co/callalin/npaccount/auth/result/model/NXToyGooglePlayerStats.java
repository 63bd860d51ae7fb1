/*
 * Ten public fields and no logic, all numeric and zero until filled. Probabilities and percentiles
 * are floats, while days, purchases and sessions are ints. Nothing checks their ranges.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Player stats of Google Play Games, read from the provider's JSON.
 */
public class NXToyGooglePlayerStats extends NXClassInfo {
    public float averageSessionLength;
    public float churnProbability;
    public int daysSinceLastPlayed;
    public float highSpenderProbability;
    public int numberOfPurchases;
    public int numberOfSessions;
    public float sessionPercentile;
    public float spendPercentile;
    public float spendProbability;
    public float totalSpendNext28Days;
}
