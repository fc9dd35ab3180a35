package app.call;

/**
 * Told the network quality that the call engine measures during a call.
 */
public interface NetworkQualityListener {
    void onNetworkQualityChanged(int networkQuality);
}
