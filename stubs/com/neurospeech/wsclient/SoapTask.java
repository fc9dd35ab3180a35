/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's asynchronous task, which no
 * registry serves. Written from its callers: start() returns at once; perform() runs on the shared
 * executor (SharedExecutor) and its result, or its failure, reaches the callback on that worker thread.
 */
package com.neurospeech.wsclient;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SoapTask {
   private static final Logger logger = Logger.getLogger("wsclient");

   private final SoapCallback callback;
   /** The result handed to the callback. */
   protected Object result;

   protected SoapTask(SoapCallback callback) {
      this.callback = callback;
   }

   /** The work: build the request, send it, parse the reply into result. */
   public abstract void perform() throws Exception;

   /** Starts the task and returns before any response exists. */
   public void start() {
      SharedExecutor.get().execute(this::run);
   }

   private void run() {
      try {
         perform();
      } catch (Exception e) {
         if (callback != null) {
            callback.onFailure(e);
            callback.onError(e);
         } else {
            logger.log(Level.WARNING, "request failed", e);
         }
         return;
      }
      if (callback != null) {
         callback.result = result;
         try {
            callback.onSuccess();
         } catch (RuntimeException e) {
            logger.log(Level.WARNING, "callback failed", e);
         }
      }
   }
}
