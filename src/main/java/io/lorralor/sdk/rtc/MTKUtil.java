/*
 * Stateless static lookups over the MTKDataStore singleton: each call reads the store afresh, so
 * results follow whatever publishers, subscribers and text-room participants the store holds at
 * that moment. Publishers are matched in two fixed slots, main then screen sharing, and
 * subscribers by a linear scan of the list.
 */
package io.lorralor.sdk.rtc;

/**
 * Finds the participants of the session by handle or transaction id.
 */
public class MTKUtil {
    /**
     * Returns the same constant on every call; nothing here reads the device.
     */
    public static String getOrientation() {
        return "portrait";
    }

    /**
     * transactionId must be non-null, since equals is called on it; a publisher whose
     * tempTransactionId is null simply never matches.
     */
    public static boolean isPublisherTransaction(String transactionId) {
        MTKDataStore store = MTKDataStore.getInstance();
        return (store.mainPublisher != null && transactionId.equals(store.mainPublisher.tempTransactionId))
                || (store.screenSharingPublisher != null && transactionId.equals(store.screenSharingPublisher.tempTransactionId));
    }

    public static boolean isPublisherFromHandleId(long handleId) {
        return getPublisherFromHandleId(handleId) != null;
    }

    /**
     * The main publisher is checked first, so if both slots carry the same handleId the main
     * publisher is returned.
     */
    public static MTKPublisher getPublisherFromHandleId(long handleId) {
        MTKDataStore store = MTKDataStore.getInstance();
        if (store.mainPublisher != null && store.mainPublisher.handleId == handleId) {
            return store.mainPublisher;
        }
        if (store.screenSharingPublisher != null && store.screenSharingPublisher.handleId == handleId) {
            return store.screenSharingPublisher;
        }
        return null;
    }

    public static MTKSubscriber getSubscriberFromHandleId(long handleId) {
        for (MTKSubscriber subscriber : MTKDataStore.getInstance().subscribers) {
            if (subscriber.handleId == handleId) {
                return subscriber;
            }
        }
        return null;
    }

    /**
     * Returns the first subscriber in list order whose tempTransactionId equals the argument, or
     * null when none does.
     */
    public static MTKSubscriber getSubscriberFromTransactionId(String transactionId) {
        for (MTKSubscriber subscriber : MTKDataStore.getInstance().subscribers) {
            if (transactionId.equals(subscriber.tempTransactionId)) {
                return subscriber;
            }
        }
        return null;
    }

    public static MTKTextRoomParticipant getTextPublisherFromHandleId(long handleId) {
        MTKTextRoomParticipant participant = MTKDataStore.getInstance().textRoomParticipant;
        return participant != null && participant.handleId == handleId ? participant : null;
    }

    /**
     * Same check as getTextPublisherFromHandleId, but against the screen-share participant slot.
     */
    public static MTKTextRoomParticipant getTextPublisherFromHandleId_SS(long handleId) {
        MTKTextRoomParticipant participant = MTKDataStore.getInstance().textRoomParticipant_SS;
        return participant != null && participant.handleId == handleId ? participant : null;
    }

    /** True when every subscriber left is an observer, so nobody watches the stream any more. */
    public static boolean equalObserverCountAndSubscriberCount() {
        // Example: three subscribers with two observers gives false; an empty list gives 0 == 0,
        // so true. A null role counts as not an observer.
        int observers = 0;
        for (MTKSubscriber subscriber : MTKDataStore.getInstance().subscribers) {
            if ("observer".equals(subscriber.role)) {
                observers++;
            }
        }
        return observers == MTKDataStore.getInstance().subscribers.size();
    }
}
