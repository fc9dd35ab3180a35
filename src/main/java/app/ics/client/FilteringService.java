/*
 * Declares operations to read and write a filtering level and to list rules; unlike most
 * interfaces here it does not extend TaggedService, so it exposes no tag.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ice_ws.types.FilteringLevel;

import java.util.Vector;

public interface FilteringService {

    void getFilteringLevel(String id, String target, ResultCallback<FilteringLevel> callback);

    void listFilterRules(String id, ResultCallback<Vector<String>> callback);

    void setFilteringLevel(String id, String target, String rule, FilteringLevel filteringLevel, CompletionCallback callback);
}
