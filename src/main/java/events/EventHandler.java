package events;

/**
 * The base class for data events endpoints.
 *
 * Specifies a type of event to be handled by the handler.
 */
public abstract class EventHandler<T extends Event> {

    /**
     * Callback function for handling of event.
     *
     * @param event the event to be handled.
     */
    public abstract void handle(T event);
}
