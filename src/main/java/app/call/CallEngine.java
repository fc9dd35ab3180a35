/*
 * Contract for the call engine, covering its start and stop, answering, rejecting and ending
 * calls, mute, loudspeaker and volume, DTMF digits, the ring-back tone, registration renewal and
 * the minidump location. Network quality and SIP listeners are added and removed in pairs, while
 * call state listeners can only be registered.
 */
package app.call;

import app.services.ConnectionListener;

public interface CallEngine {
    void answerRingingCall();

    void endCall();

    int getCurrentVolumeLevel();

    void handoverSucceeded();

    boolean isLoudspeakerOn();

    boolean isMediaSecured();

    boolean isMuted();

    boolean isRegistered();

    void listenNetworkQuality(NetworkQualityListener networkQualityListener);

    void listenSipNotifications(SipListener sipListener);

    void registerCallStateChanged(ConnectionListener connectionListener);

    void rejectCall();

    void renewRegistration();

    void sendDTMF(String digits);

    void setLoudspeakerOn(boolean loudspeakerOn);

    void setMinidumpDirectory(String directory);

    void setMuted(boolean muted);

    void setNewVolumeLevel(int volumeLevel);

    void start();

    void startPlayRingBackTone();

    void stop();

    void stopListenNetworkQuality(NetworkQualityListener networkQualityListener);

    void stopListenSipNotifications(SipListener sipListener);

    void stopPlayRingBackTone();
}
