/*
 * Action keyed by one message id, set through setMessageId before execute.
 */
package com.lorrero.ics_frk.internal.action;

public interface MessageAction extends Action {
    void setMessageId(String uid);
}
