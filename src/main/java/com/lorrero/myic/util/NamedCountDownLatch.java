package com.lorrero.myic.util;

import app.logging.LoggerHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** This class operates as a CountDownLatch, with some additional features, for example
 *  verbose logging of activity. */
public class NamedCountDownLatch extends CountDownLatch {

    /** A name for this NamedCountDownLatch for logging purposes */
    private final String name;

    /**
     * Constructs a {@code NamedCountDownLatch} initialized with the given count.
     *
     * @param count the number of times {@code countDown} must be invoked
     *        before threads can pass through {@code await}
     * @param name  the name for this CountDownLatch
     *
     * @throws IllegalArgumentException if {@code count} is negative
     */
    public NamedCountDownLatch(final int count, final String name) {
        super(count);
        this.name = name;
    }

    /** Return this latch's name plus a distinguishing character for logging */
    private String describe() {
        // The hex hash code tells apart latches that share a name in the logs.
        return name + " [@" + Integer.toHexString(this.hashCode()) + "]";
    }

    /**
     * Waits for the count to reach zero or the waiting time elapses, logging entry into about the wait
     * and success or for failure after the timeout period or if interrupted
     * @param logTag tag for logging messages
     */
    public boolean awaitLogged(final long timeout, final TimeUnit unit,
                        final String logTag) {
        // Returns false on a timeout and on an interrupt. The interrupt is logged, and the
        // thread's interrupted flag is set again after await throws.
        boolean success = false;
        try {
            LoggerHolder.getLogger().verbose(logTag, "Awaiting for "+describe()+" ...");
            success = super.await(timeout, unit);
            LoggerHolder.getLogger().verbose(logTag, describe() + (success ? " is 0" : " is timed out"));
        } catch (final InterruptedException e) {
            LoggerHolder.getLogger().verbose(logTag, "Awaiting for "+describe()+" was interrupted");
            Thread.currentThread().interrupt();
        }
        return success;
    }

    /** Decrements the count of the latch, releasing all waiting threads if the count reaches zero.
     * @param logTag tag for logging messages*/
    public void countDownLogged(final String logTag) {
        // The count drops before the log line, so a waiter may wake before this message appears.
        super.countDown();
        LoggerHolder.getLogger().verbose(logTag, "Countdown " + describe());
    }
}
