/*
 * Contract for sending duplicate-session notices and pings, and for handling incoming message
 * events.
 */
package com.lorrero.ics_frk.proxy.message;

import events.EventMessage;

public interface MessageService {

    void notifyDuplicateSession();
    void sendPing(MessageCallback callback);

    void onMessage(EventMessage message);

    interface MessageCallback {

        public void onStart();

        public void onError();

        public void onSuccess();

    }

}
