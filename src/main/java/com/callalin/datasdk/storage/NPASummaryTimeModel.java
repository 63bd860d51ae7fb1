/*
 * Holds a pair of long timestamps, a begin time and a current time. Each can be read and replaced
 * through its own getter and setter, and nothing here checks that the begin time comes before the
 * current time.
 */
package com.callalin.datasdk.storage;

/**
 * Summary info model with log start, end times
 */
public class NPASummaryTimeModel {
    private long summaryBeginTime;
    private long summaryCurrentTime;

    public NPASummaryTimeModel(long summaryBeginTime, long summaryCurrentTime){
        this.summaryBeginTime = summaryBeginTime;
        this.summaryCurrentTime = summaryCurrentTime;
    }

    public long getSummaryBeginTime(){
        return summaryBeginTime;
    }

    public void setSummaryBeginTime(long summaryBeginTime){
        this.summaryBeginTime = summaryBeginTime;
    }

    public long getSummaryCurrentTime(){
        return summaryCurrentTime;
    }

    public void setSummaryCurrentTime(long summaryCurrentTime){
        this.summaryCurrentTime = summaryCurrentTime;
    }
}
