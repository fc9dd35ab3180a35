/*
 * Base interface exposing an IcsServiceTag, extended by most service interfaces here.
 */
package app.ics.client;

import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;

public interface TaggedService {

    IcsServiceTag getTag();
}
