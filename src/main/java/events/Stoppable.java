package events;

/**
 * An abstraction to enable stoppable handlers.
 */
public interface Stoppable {

    /**
     * Interface function for stopping this stoppable.
     */
    void stop();
}
