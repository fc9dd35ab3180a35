/*
 * Creates one publisher from the queue when constructed and returns that same instance on each
 * request.
 */
package events;

import com.lorrero.ics_frk.internal.api.IQueue;

public class PublisherHolder {

    private final Publisher publisher;


    public PublisherHolder(IQueue queue) {
        this.publisher = queue.createPublisher();
    }

    public Publisher getPublisher() {
        return publisher;
    }
}
