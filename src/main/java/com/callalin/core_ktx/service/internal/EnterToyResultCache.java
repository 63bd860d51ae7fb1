package com.callalin.core_ktx.service.internal;

/**
 * class for cache property(EnterToyResult data) and sending time(nextSendingTime)
 */
public class EnterToyResultCache {

    /**
     * Fixed delay of 60000 ms added to the construction time, so the cached result becomes due to
     * send one minute later.
     */
    private final long delayTime= 60000; // 1min

    private long nextSendingTime;
    private String enterToyResultJsonString;

    /**
     * Constructor
     *
     * @param currentTime milliseconds of current time
     * @param enterToyResultJsonString EnterToyResult data as json string
     */
    public EnterToyResultCache(long currentTime, String enterToyResultJsonString){
        // Example: currentTime 1000 gives nextSendingTime 61000. The time is fixed at construction
        // and never updated.
        this.nextSendingTime = currentTime + delayTime;
        this.enterToyResultJsonString = enterToyResultJsonString;
    }

    /**
     * get cached EnterToyResult data
     *
     * @return saved EnterToyResult data
     */
    public String getEnterToyResultJsonString() {
        return this.enterToyResultJsonString;
    }

    /**
     * get next sending time
     *
     * @return next sending time
     */
    public long getNextSendingTime() {
        return this.nextSendingTime;
    }
}
