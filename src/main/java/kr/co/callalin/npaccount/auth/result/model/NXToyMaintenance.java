/*
 * No logic. title and message start null and both times start at 0, with no check that finishTime
 * follows startTime.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * One maintenance notice of the EnterToy answer: its title and message, and its start and end
 * times.
 */
public class NXToyMaintenance extends NXClassInfo {
    public String title;
    public String message;
    public long startTime;
    public long finishTime;
}
