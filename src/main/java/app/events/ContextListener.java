/*
 * Callback contract: onStart and onStop each receive a non-null DeleteConferenceRequest, while
 * getContext may return null, so callers must check it.
 */
package app.events;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrero.ics_frk.proxy.collaboration.conference.DeleteConferenceRequest;

public interface ContextListener {
	void onStart(@NonNull DeleteConferenceRequest request);

	void onStop(@NonNull DeleteConferenceRequest request);

	@Nullable
	Context getContext();
}
