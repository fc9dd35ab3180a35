/*
 * Session action that also takes the id of one participant.
 */
package com.lorrero.ics_frk.internal.action;

public interface IParticipantSetter extends ISessionSetter {

	void setParticipantId(String participantId);

}
