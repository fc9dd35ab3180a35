/*
 * Callbacks for connection events: connect, disconnect and each incoming text message.
 */
package app.services;

public interface ConnectionListener {
	void onMessage(String message);

	void onConnected();

	void onDisconnected();
}
