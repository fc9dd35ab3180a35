/*
 * Declares a tagged Uda service whose operations take an id first and return through callbacks.
 * They read one entry's AttributeProperties by name, list names, read a SearchResultPage, assign
 * attributes under a FiltersGroup, update values by name, and delete.
 */
package app.ics.client;

import app.service.result.CompletionCallback;
import app.service.result.ResultCallback;
import com.lorrero.ice_ws.services.icsuda.AttributeProperties;
import com.lorrero.ice_ws.services.icsuda.FiltersGroup;
import com.lorrero.ics_frk.proxy.directory.SearchResultPage;

import java.util.Vector;

public interface UdaService extends TaggedService {

    void getUdaEntry(String id, String name, ResultCallback<AttributeProperties> callback);

    void assignUdaEntries(String id, FiltersGroup filtersGroup, Vector<String> attributes, CompletionCallback callback);

    void getUdaDirectory(String id, ResultCallback<SearchResultPage> callback);

    void listUdaNames(String id, ResultCallback<Vector<String>> callback);

    void deleteUda(String id, CompletionCallback callback);

    void updateUdaEntries(String id, String name, Vector<String> values, CompletionCallback callback);
}
