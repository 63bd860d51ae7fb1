/*
 * Plain holder for one achievement's ID, name, step progress, state and type.
 */
package com.callalin.platform.ui.auth.provider.google;

public class NPGoogleGameAchievement {
    public String achievementID;
    public int currentSteps;
    public String name;
    public int state;
    public int totalSteps;
    public int type;
}
