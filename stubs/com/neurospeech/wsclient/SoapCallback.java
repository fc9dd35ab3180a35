/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's callback base, which no registry
 * serves. Written from its callers: SoapTask stores its result in result and calls onSuccess(), or
 * calls both failure hooks (the program's relays override one name or the other).
 */
package com.neurospeech.wsclient;

public class SoapCallback {
   /** The task's result, set before onSuccess() is called. */
   protected Object result;

   /** Called on success; the typed callbacks cast result and hand it on. */
   protected void onSuccess() {
   }

   protected void onFailure(Exception e) {
   }

   protected void onError(Exception e) {
   }
}
