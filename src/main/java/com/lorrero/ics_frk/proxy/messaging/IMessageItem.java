/*
 * Describes a voice, fax or email message that is also a serializable call-log entry. Header data
 * such as subject, sender, priority and length can only be read, while the read flag, playing
 * flag, linked contact and downloaded audio file can be changed after creation.
 */
package com.lorrero.ics_frk.proxy.messaging;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.infrastructure.CallLogEntry;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public interface IMessageItem extends Serializable, CallLogEntry
{
	enum Sensitivity { PUBLIC, ORGANIZATION, PRIVATE };

	enum Priority { LOW, NORMAL, HIGH };

	enum Type { VOICE, FAX, EMAIL }
	
	String getSubject();

	Sensitivity getSensitivity();

	String getSender();
	
	boolean hasSender();

	String getContactProperty(String propertyName);

	/**
	 * The "Message" accessors sit beside the CallLogEntry ones; MessageItem returns the same fields from
	 * both.
	 */
	Date getMessageDate();

	boolean isPlaying();

	IContact getMessageContact();

	Type getType();

	Priority getPriority();

	int getLength();

	String getId();

	boolean isMessageUnread();
	
	File getAudioFile();
	
	void setAudioFile(File file);
	
	void setRead(boolean value);
	
	void setContact(IContact contact);
	
	void setPlaying(boolean value);

}
