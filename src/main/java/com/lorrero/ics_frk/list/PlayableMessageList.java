/*
 * Extends the message item list with queries and commands for the currently playing message and a
 * clearing flag.
 */
package com.lorrero.ics_frk.list;

import com.lorrero.ics_frk.proxy.messaging.IMessageItem;

public interface PlayableMessageList extends ItemList<IMessageItem> {

    IMessageItem getPlayingMessage();
    
    boolean isClearing();
    
    void startPlaying(IMessageItem message);
    
    void stopPlaying();
    
}
