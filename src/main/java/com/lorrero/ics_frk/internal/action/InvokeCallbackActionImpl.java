/*
 * Publishes INVOKE_CALLBACK with the single sessionId key supplied by SessionActionBase.
 */
package com.lorrero.ics_frk.internal.action;

import com.lorrero.ics_frk.internal.api.IQueue;

public class InvokeCallbackActionImpl extends SessionActionBase implements InvokeCallbackAction {

    public InvokeCallbackActionImpl(IQueue queue) {
        super(queue, Actions.INVOKE_CALLBACK);
    }
}
