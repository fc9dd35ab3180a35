/*
 * Log factory that creates TypedEvent instances and turns a log into one Common Schema event log
 * per transmission target token. Each event log gets the event name, the Part A fields for its
 * token, the typed properties as data, and the log's tag.
 */
package app.telemetry.log;

import app.analytics.TypedEvent;
import com.microsoft.appcenter.ingestion.models.Log;
import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;
import com.microsoft.appcenter.ingestion.models.one.CommonSchemaDataUtils;
import com.microsoft.appcenter.ingestion.models.one.CommonSchemaLog;
import com.microsoft.appcenter.ingestion.models.one.PartAUtils;
import com.microsoft.appcenter.analytics.ingestion.models.one.CommonSchemaEventLog;

import java.util.Collection;
import java.util.LinkedList;

public class OneCollectorLogConverter extends AbstractLogFactory {
	
    @Override
    public Collection<CommonSchemaLog> toCommonSchemaLogs(Log log) {
        // Prepare result.
        Collection<CommonSchemaLog> result = new LinkedList<>();

        for (String token : log.getTransmissionTargetTokens()) {
        	CommonSchemaEventLog ev2Event = new CommonSchemaEventLog();
        	// Every log passed in must be a TypedEvent, or this cast throws. Two tokens yield two
        	// event logs, and no tokens yield an empty collection.
        	TypedEvent evt = (TypedEvent)log;
        	PartAUtils.setName(ev2Event, evt.getName());
        	PartAUtils.addPartAFromLog(log, ev2Event, token);
        	
        	// Store properties specific to this target token.
        	CommonSchemaDataUtils.addCommonSchemaData(evt.getTypedProperties(), ev2Event);

        	result.add(ev2Event);
        	
        	// Copy the tag of the log.
        	ev2Event.setTag(log.getTag());
        }

        return result;
    }

	@Override
	public TypedEvent create() {
		return new TypedEvent();
	}
}
