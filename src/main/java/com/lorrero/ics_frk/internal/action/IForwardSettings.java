/*
 * Action whose inputs are a forward type and the number to forward to.
 */
package com.lorrero.ics_frk.internal.action;

public interface IForwardSettings extends Action {

	void setForwardType(ForwardType type);

	void setForwardNumber(String phoneNumber);

}
