package com.lorrero.myic.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadFactory that allows names to be assigned to threads to aid in debugging
 */
public class NamedThreadFactory implements ThreadFactory {
    /** Delegate to supply new thread objects */
    private ThreadFactory delegate = Executors.defaultThreadFactory();
    /** Counter for numbering threads */
    private AtomicInteger threadCounter = new AtomicInteger(0);
    /** Prefix for all threads created */
    private String prefix;

    /** Creates a factory which will set thread names with the given prefix */
    public NamedThreadFactory(final String prefix)
    {
        this.prefix = prefix;
    }

    /**
     * Constructs a new {@code Thread} with name based on the prefix for this {@code ThreadFactory}.
     *
     * @param r a runnable to be executed by the new thread instance
     * @return constructed thread, or {@code null} if the request to
     *         create a thread is rejected
     */
    @Override
    public Thread newThread(final Runnable r) {
        // The thread keeps the default factory's settings, such as non-daemon and normal priority;
        // only its name is replaced.
        final Thread newThread = delegate.newThread(r);
        // Names run prefix-1, prefix-2, and so on; the atomic counter gives concurrent calls
        // distinct numbers.
        newThread.setName(prefix + "-" + threadCounter.incrementAndGet());
        return newThread;
    }
}
