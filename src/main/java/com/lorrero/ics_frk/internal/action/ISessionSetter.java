/*
 * Action that takes a call session; SessionActionBase keeps only the session's id.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.session.ReadOnlyCallSession;

public interface ISessionSetter extends Action {
    void setSession(ReadOnlyCallSession session);
}
