/*
 * Marker type for the acknowledge-all action; it adds nothing to Action.
 */
package com.lorrero.ics_frk.internal.action;

public interface AcknowledgeAllCallLogItemAction extends Action {
}
