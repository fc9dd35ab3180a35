/*
 * Caches message items and tracks the playing one by its id rather than by reference. startPlaying
 * and stopPlaying keep that id and the items' playing flags in step, and updateItems carries the
 * mark onto a replacement list before handing it on. A clearing flag is stored separately and
 * reported through isClearing.
 */
package com.lorrero.ics_frk.list;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.messaging.IMessageItem;
import com.lorrero.myic.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessagesCache extends ArrayItemList<IMessageItem> implements PlayableMessageList, Serializable {
    private static final long serialVersionUID = 7125623316817738506L;

    private boolean m_clearing;
    private String m_currentPlayingMessageId;

    @Override
    public IMessageItem getPlayingMessage(){
        // No recorded id means nothing is playing, so no search is made.
        if( StringUtils.isEmpty(m_currentPlayingMessageId)){
            return null;
        }
        for( IMessageItem item : getItems() ){
            if( item.getId().equals(m_currentPlayingMessageId) ){
                return item;
            }
        }
        return null;
    }
    
    @Override
    public synchronized void updateItems(List<IMessageItem> items) {
        // Flags the matching item in the incoming list before the superclass takes it, so the new
        // list shows the same message as playing.
        if( m_currentPlayingMessageId != null ){
            // we are still playing current message
            for( IMessageItem item : items ){
                if( item.getId().equals(m_currentPlayingMessageId) ){
                    item.setPlaying(true);
                    break;
                }
            }
        }
        super.updateItems(items);
    }

    public synchronized Set<IContact> getContacts(){
        // A set, so each contact appears once even when it sent several messages.
        Set<IContact> contacts = new HashSet<IContact>();
        for( IMessageItem item : m_items ){
            contacts.add(item.getMessageContact());
        }
        return contacts;
    }

    public void setAudioFile(String messageId, File file) {
        for( IMessageItem item : getItems() ){
            // Only the first item with this id gets the file; an unknown id changes nothing.
            if( item.getId().equals(messageId) ){
                item.setAudioFile(file);
                break;
            }
        }
    }

    public void setClearing(boolean clearing) {
        m_clearing = clearing;
    }

    @Override
    public boolean isClearing() {
        return m_clearing;
    }
    
    @Override
    public void startPlaying(IMessageItem message) {
        // Clears the previous item's flag first, so the old message is no longer marked before the
        // new id is stored.
        stopPlaying();
        message.setPlaying(true);
        m_currentPlayingMessageId = message.getId();
    }
    
    @Override
    public void stopPlaying() {
        for( IMessageItem item : getItems() ){
            // When no id is recorded, equals(null) is false and no item changes.
            if( item.getId().equals(m_currentPlayingMessageId) ){
                item.setPlaying(false);
                break;
            }
        }
        m_currentPlayingMessageId = null;
    }
    
}
