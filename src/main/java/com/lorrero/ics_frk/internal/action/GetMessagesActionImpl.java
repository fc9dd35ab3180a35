/*
 * Publishes GET_MESSAGES_ACTION with an empty map; SimpleActionBase contributes no parameters.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class GetMessagesActionImpl extends SimpleActionBase implements GetMessagesAction {

    public GetMessagesActionImpl(IQueue queue) {
        super(queue, Actions.GET_MESSAGES_ACTION);

    }
}
