/*
 * Action with start and end hooks, each of which receives a ReadOnlyCallSession.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.session.ReadOnlyCallSession;

public interface ISessionControl extends Action {

	void startSession(ReadOnlyCallSession session);

	void endSession(ReadOnlyCallSession session);

}
