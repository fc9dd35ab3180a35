/*
 * Contract for handling one message given as a map from string keys to untyped values.
 */
package app.events.handlers;

import java.util.Map;

public interface MessageHandler {
	void handle(Map<String,Object> map);
}
