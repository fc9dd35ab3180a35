/*
 * Callbacks for a SIP component starting, stopping or failing, without details.
 */
package app.call;

public interface SipListener {
    void onStarted();

    void onStopped();

    void onError();
}
