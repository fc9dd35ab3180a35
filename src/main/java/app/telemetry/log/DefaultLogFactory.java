/*
 * Log factory whose create method returns a new StartSessionEvent for App Center's JSON log
 * reading.
 */
package app.telemetry.log;

import app.analytics.StartSessionEvent;
import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;

public class DefaultLogFactory extends AbstractLogFactory {

	@Override
	public StartSessionEvent create() {
		return new StartSessionEvent();
	}
	
}
