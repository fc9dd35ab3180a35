package com.lorrero.myicm.gui.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.logging.LoggerHolder;
import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.list.ArrayItemList;
import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.lorrero.myicm.gui.controls.session.AbstractCallFragment;
import com.lorrero.myicm.gui.controls.session.ConferenceFragment;
import com.lorrero.myicm.gui.controls.session.ScheduledConferenceFragment;
import com.lorrero.myicm.gui.controls.session.IMFragment;
import com.lorrero.myicm.gui.controls.session.IncomingCallFragment;
import com.lorrero.myicm.gui.controls.session.OutgoingCallFragment;
import com.lorrero.myicm.gui.controls.session.SimpleConvFragment;

/**
 * Adapter for the ViewPager that manages multiple conversations at the same
 * time.<br/>
 * 
 */
public class ConversationPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

	private static final String TAG = "ConversationPagerAdapter";

	private AbstractMyICActivity activity;

	/**
	 * Pages hold call sessions first, then IM sessions. With 2 call sessions and 3 IM sessions
	 * there are 5 pages, and page 3 maps to IM index 1.
	 */
	private ReadOnlyCallSession[] sessions = new ReadOnlyCallSession[0];

	private ArrayItemList<ImSessionImpl> imSessions = new ArrayItemList<ImSessionImpl>();

	private boolean conferenceMode;

	public ConversationPagerAdapter(FragmentManager fm, AbstractMyICActivity activity) {
		super(fm);
		this.activity = activity;
		this.conferenceMode = false;
	}

	/**
	 * Converts a ViewPager position to an array position for ImSession
	 * 
	 * @param position
	 *            the position to convert
	 * @return the position to use with the ImSession array
	 */
	private int toImPosition(int position) {
		// Only meaningful for positions at or past the call sessions; isImPosition rejects a
		// negative result.
		return position - sessions.length;
	}

	/**
	 * Convenience method used to check is the given array position is associate
	 * to a CallSession
	 * 
	 * @param pos
	 *            the array position to check
	 * @return true if the position is a session position
	 */
	public boolean isSessionPosition(int pos) {
		return pos >= 0 && pos < sessions.length;
	}

	/**
	 * Convenience method used to check is the given array position is associate
	 * to an ImSession
	 * 
	 * @param imPosition
	 *            the array position to check
	 * @return true if the position is an im session position
	 */
	private boolean isImPosition(int imPosition) {
		return imPosition >= 0 && imPosition < imSessions.getCount();
	}

	/**
	 * Constructs the view corresponding to provided session state
	 * 
	 * @param state
	 *            the current session state
	 * @param isConference
	 *            true if we are in a conference
	 * @param hasConferenceId
	 *            true if the session has a conference id
	 * @return the specified view
	 */
	private AbstractCallFragment createCallFragment(MediaState state, boolean isConference, boolean hasConferenceId) {
		// A ringing current phone forces the incoming screen whatever this session's state is, so
		// this branch takes precedence over all others.
		if (state == MediaState.RINGING_INCOMING || MyIcContext.getConfiguration().getCurrentPhone().isCallStateRinging()) {
			LoggerHolder.getLogger().debug(TAG, "show IncomingCallFragment");
			return new IncomingCallFragment();
		} else if (state == MediaState.RINGING_OUTGOING) {
			LoggerHolder.getLogger().debug(TAG, "show OutgoingCallFragment");
			return new OutgoingCallFragment();
		} else if (state == MediaState.ACTIVE || state == MediaState.HELD) {
			// A conference id wins over the multi-party flag.
			if (hasConferenceId) {
				LoggerHolder.getLogger().debug(TAG, "show ScheduledConferenceFragment");
				return new ScheduledConferenceFragment();
			} else if (isConference) {
				LoggerHolder.getLogger().debug(TAG, "show ConferenceFragment");
				return new ConferenceFragment();
			} else {
				LoggerHolder.getLogger().debug(TAG, "show SimpleConvFragment");
				return new SimpleConvFragment();
			}
		}

		// Any other state yields null, and getItem replaces it with an empty Fragment.
		LoggerHolder.getLogger().warn(TAG, "NO view associated to sessionID");
		return null;
	}

	/**
	 * Constructs the view corresponding to provided session position
	 * 
	 * @param sessionPos
	 *            the session position
	 * @param session
	 *            the session
	 * @return the specified view
	 */
	private Fragment createSessionFragment(int sessionPos, ReadOnlyCallSession session) {
		LoggerHolder.getLogger().debug(
				TAG,
				">createComViewFragment sessionPos=" + sessionPos + " id=" + session.getSessionId());

		MediaState state = session.getState();
		LoggerHolder.getLogger().debug(TAG, "session MediaState=" + state);

		Fragment fragment = createCallFragment(state, session.isMultiParty(), !StringUtils.isNullOrEmpty(session.getConferenceId()));
		if (fragment != null) {
			Bundle args = new Bundle();
			// Call and IM fragments receive the same two argument keys. For call sessions,
			// sessionPos is also the index into sessions.
			args.putInt("sessionPos", sessionPos);
			args.putString("sessionCallReference", session.getSessionId());
			fragment.setArguments(args);
		}
		return fragment;
	}

	/**
	 * Constructs the view corresponding to provided session position
	 * 
	 * @param sessionPos
	 *            the session position
	 * @param session
	 *            the session
	 * @return the specified view
	 */
	private Fragment createImFragment(int sessionPos, ImSessionImpl session) {
		LoggerHolder.getLogger().debug(
				TAG,
				">createImSessionViewFragment sessionPos=" + sessionPos + " id=" + session.getName());
		IMFragment fragment = new IMFragment();
		// The flag is read at creation, so setConferenceMode only affects IM fragments created
		// afterwards.
		fragment.setShouldOpenSession(conferenceMode );
		Bundle args = new Bundle();
		// This is the pager position, not the IM index: with 2 call sessions, the first IM page
		// gets 2.
		args.putInt("sessionPos", sessionPos);
		args.putString("sessionCallReference", session.getName());
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * <p>
	 * This translates the machine state names into a text to display on top of
	 * the view.
	 * </p>
	 * 
	 * @param session
	 *            the session
	 * @return the corresponding title
	 */
	private CharSequence getSessionTitle(ReadOnlyCallSession session) {
		MediaState state = session.getState();
		CharSequence title;
		// Ringing states are tested before the conference check, so a ringing multi-party session
		// still shows the ringing title.
		if (state == MediaState.RINGING_INCOMING) {
			title = activity.getString(R.string.call_from);
		} else if (state == MediaState.RINGING_OUTGOING) {
			title = activity.getString(R.string.calling);
		} else if (session.isMultiParty() || !StringUtils.isNullOrEmpty(session.getConferenceId())) {
			title = activity.getString(R.string.conference);
		} else if (state == MediaState.ACTIVE) {
			title = activity.getString(R.string.conversation);
		} else if (state == MediaState.HELD) {
			title = activity.getString(R.string.on_hold);
		} else {
			title = "";
		}
		return title;
	}

	/**
	 * Sets the ImSession that are Managed
	 * 
	 * @param imSessions
	 *            the list represent the ImSession registered
	 */
	public void setImSessions(ArrayItemList<ImSessionImpl> imSessions) {
		// The list is kept by reference, so its current count and items are what page counting and
		// lookups see.
		this.imSessions = imSessions;
	}

	/**
	 * Set the new sessions to display in this adapter.
	 * 
	 * @param sessions
	 *            The list of sessions to display.
	 */
	public void setSessions(ReadOnlyCallSession[] sessions) {
		LoggerHolder.getLogger().debug(TAG, ">setSessionsToDisplay(" + sessions.length + ")");
		// The array is kept by reference and fixes how many leading pages are call pages.
		this.sessions = sessions;
	}

	/*
	 * PagerAdapter methods
	 */
	@Override
	public int getCount() {
		// call sessions and IM sessions
		return sessions.length + imSessions.getCount();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE, to enforce refresh
		return -2;
	}

	/**
	 * Returns the title of the screen corresponding to the given position in
	 * the view pager
	 * 
	 * @param position
	 *            the screen position to display
	 * @return a string representing the screen title
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// determine if we have a call session or an IM session
		if (isSessionPosition(position)) {
			// A null session, or a position that is neither a call nor an IM position, falls
			// through to the super title.
			ReadOnlyCallSession session = sessions[position];
			if (session != null) {
				return getSessionTitle(session);
			}
		} else {
			int imPosition = toImPosition(position);
			if (isImPosition(imPosition) && imSessions.get(imPosition) != null) {
				return activity.getString(R.string.chat_header_title);
			}
		}

		return super.getPageTitle(position);
	}

	/**
	 * Never returns null: a missing session, an unhandled state or a null IM session all give an
	 * empty Fragment.
	 */
	@Override
	public Fragment getItem(int sessionPos) {
		Fragment fragment = null;

		if (isSessionPosition(sessionPos)) {
			ReadOnlyCallSession session = sessions[sessionPos];
			if (session != null) {
				LoggerHolder.getLogger().debug(TAG, "createComView with sessionId=" + session.getSessionId());
				fragment = createSessionFragment(sessionPos, session);
			}
		} else {
			int imPosition = toImPosition(sessionPos);
			if (isImPosition(imPosition)) {
				ImSessionImpl imSession = imSessions.get(imPosition);
				if (imSession != null) {
					LoggerHolder.getLogger().debug(TAG, "createImSessionViewFragment with imSessionId=" + imSession.getName());
					fragment = createImFragment(sessionPos, imSession);
				}
			}
		}

		if (fragment == null) {
			fragment = new Fragment();
		}

		return fragment;
	}

	public void setConferenceMode(boolean conferenceMode) {
		this.conferenceMode = conferenceMode; 		
	}
}
