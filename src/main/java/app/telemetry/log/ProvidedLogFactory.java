/*
 * Log factory whose create method returns a new PageEvent for each log that is read.
 */
package app.telemetry.log;

import app.analytics.PageEvent;
import com.microsoft.appcenter.ingestion.models.json.AbstractLogFactory;

public class ProvidedLogFactory extends AbstractLogFactory {

	@Override
	public PageEvent create() {
		return new PageEvent();
	}
}
