/*
 * Plain holder for a player's play and spending statistics; its fields are package-private, so
 * only this package can set them.
 */
package com.callalin.platform.ui.auth.provider.google;

public class NPGooglePlayerStats {
    float averageSessionLength;
    float churnProbability;
    int daysSinceLastPlayed;
    float highSpenderProbability;
    int numberOfPurchases;
    int numberOfSessions;
    float sessionPercentile;
    float spendPercentile;
    float spendProbability;
    float totalSpendNext28Days;
}
