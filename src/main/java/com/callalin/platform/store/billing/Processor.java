/*
 * Broadcasts transaction state changes to registered listeners through a lazily created singleton.
 * Each willProcess or didProcess call makes one transaction.copy() and passes that same copy to
 * every listener in turn. Adding an already present listener is ignored.
 */
package com.callalin.platform.store.billing;

import java.util.concurrent.CopyOnWriteArrayList;

public class Processor {
    /**
     * Created on the first getProcessor call, which also creates the listener list, so the list
     * exists whenever the singleton does.
     */
    private static Processor processor;

    private CopyOnWriteArrayList<ProcessingListener> processingListeners;

    /**
     * Synchronized so that concurrent first calls cannot create two processors.
     */
    public static synchronized Processor getProcessor(){
        if(null == processor) {
            processor = new Processor();
            processor.processingListeners = new CopyOnWriteArrayList<>();
        }
        return processor;
    }

    public static void addTransactionListener(ProcessingListener listener) {
        // The contains check uses equals, so adding the same listener twice leaves one entry.
        if (getProcessor().processingListeners.contains(listener)) {
            return;
        }

        getProcessor().processingListeners.add(listener);
    }

    public static void removeTransactionListener(ProcessingListener listener) {
        getProcessor().processingListeners.remove(listener);
    }

    public static void willProcess(Transaction.State state, Transaction transaction) {
        // The copy is made even when no listener is registered; listeners get the copy, not the
        // caller's transaction.
        Transaction copied_transaction = transaction.copy();

        if (getProcessor().processingListeners == null || getProcessor().processingListeners.isEmpty()) {
            return;
        }

        // A CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed during
        // this loop do not affect the current dispatch.
        for (ProcessingListener listener:getProcessor().processingListeners) {
            listener.willProcess(state, copied_transaction);
        }
    }

    public static void didProcess(Transaction.State state, Transaction transaction) {
        Transaction copied_transaction = transaction.copy();

        if (getProcessor().processingListeners == null || getProcessor().processingListeners.isEmpty()) {
            return;
        }

        for (ProcessingListener listener:getProcessor().processingListeners) {
            listener.didProcess(state, copied_transaction);
        }
    }

    public interface ProcessingListener {
        void willProcess(Transaction.State state, Transaction transaction);
        void didProcess(Transaction.State state, Transaction transaction);
    }
}
