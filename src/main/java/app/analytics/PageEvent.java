/*
 * Named event whose type string is "page"; it adds nothing else to NamedEvent.
 */
package app.analytics;

public class PageEvent extends NamedEvent {
    public static final String PAGE_NAME = "page";

    @Override
    public String getType() {
        return PAGE_NAME;
    }
}
