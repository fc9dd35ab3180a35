/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's shared executor, which no registry
 * serves. Written from its callers: one unbounded pool of daemon threads, so that a task already on
 * the pool can wait for another one (MyICHttpClient.execute) without a deadlock.
 */
package com.neurospeech.wsclient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class SharedExecutor {
   private static final AtomicInteger threadCount = new AtomicInteger();

   private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "wsclient-" + threadCount.incrementAndGet());
      thread.setDaemon(true);
      return thread;
   });

   private SharedExecutor() {
   }

   /** The process-wide executor of the SOAP tasks and of the program's other background jobs. */
   public static ExecutorService get() {
      return executor;
   }
}
