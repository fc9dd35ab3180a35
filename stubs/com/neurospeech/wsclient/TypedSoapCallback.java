/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's typed callback base, which no
 * registry serves: each operation's callback overrides onSuccess() to cast the result to its response type.
 */
package com.neurospeech.wsclient;

public abstract class TypedSoapCallback extends SoapCallback {
   protected TypedSoapCallback() {
   }

   @Override
   protected abstract void onSuccess();
}
