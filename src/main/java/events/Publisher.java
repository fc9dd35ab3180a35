package events;

/**
 * Producer side of the event bus: hands events to the queue it was created by.
 */
public interface Publisher {

    /**
     * Puts the event on the bus for the handlers registered for its class.
     *
     * @param e the event to publish.
     */
    void publish(Event e);
}
