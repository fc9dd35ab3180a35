/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's callback base, which no registry
 * serves. Written from its callers: SoapTask stores the result in b and calls m(), or calls both failure
 * hooks (the program's relays override one name or the other).
 */
package com.neurospeech.wsclient;

public class SoapCallback {
   /** The task's result, set before m() is called. */
   protected Object b;

   /** Called on success; the typed callbacks cast b and hand it on. */
   protected void m() {
   }

   protected void onFailure(Exception e) {
   }

   protected void onError(Exception e) {
   }
}
