/*
 * Turns directory search events into broadcast intents: each of the three search-outcome tags gets
 * its own action string, any other tag leaves the intent null, and a non-null intent is restricted
 * to the app package before it is returned.
 */
package com.lorrero.myic.opentouch.adapters;

import android.content.Intent;

import com.lorrero.ics_frk.internal.event.IEvent;
import com.lorrero.myic.opentouch.IIntentAdapter;

public class DirectoryIntentAdapter implements IIntentAdapter
{	
	@Override
	public Intent createIntent(IEvent event)
	{
		Intent intent = null;

		if(event.getTag() == IEvent.Tag.DIRECTORY_SEARCH_FAILED_ON_ERROR)
		{			
			intent = new Intent("act_myic2_directory_search_failed");

		}
		else if(event.getTag() == IEvent.Tag.DIRECTORY_SEARCH_FINISHED)
		{			
			intent = new Intent("act_myic2_directory_search_finished");

		}
		else if(event.getTag() == IEvent.Tag.DIRECTORY_SEARCH_FAILED_DATANETWORK_NOT_AVAILABLE)
		{
			intent = new Intent("act_myic2_directory_search_failed_no_datanetwork_available");
		}

		
	
		// Only a matched tag produces an intent, so unmatched tags return null.
		if(intent != null)
		{
			intent.setPackage("com.lorrero.myic.opentouch");
		}

		return intent;
	}
}
