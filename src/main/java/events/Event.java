package events;

/**
 * Marker for everything that travels on the event bus; an EventHandler is registered per Event
 * class.
 */
public interface Event {
}
