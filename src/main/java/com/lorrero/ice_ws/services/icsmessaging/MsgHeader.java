package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Fourteen header fields. Strings are optional and skipped when null. length, date, expiration and
 * the four Boolean flags are written with no null check.
 */
public class MsgHeader extends com.neurospeech.wsclient.XmlSerializable {
   private String msgId;
   private String type;
   private Integer length;
   private java.util.Date date;
   private String from;
   private String name;
   private String subject;
   private Boolean unRead;
   private String priority;
   private String sensitivity;
   private Boolean callable;
   private java.util.Date expiration;
   private Boolean forwardable;
   private Boolean replyAllowed;

   /**
    * Leaves every field null. unRead, callable, forwardable and replyAllowed must be set before
    * serialize() is called.
    */
   public MsgHeader() {
   }
 	/** 
	 * Parses a MsgHeader object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return MsgHeader object.
	 */
	public static MsgHeader parse(org.w3c.dom.Element element) throws java.lang.Exception {
		// A null element yields null.
		if (element == null)
			return null;
		MsgHeader ret  = new MsgHeader();
		ret.readFields(element);
		return ret;
	}


	/***
	 * write MsgHeader fields
	 * @param element into which to write MsgHeader fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
        // Fields are written in the same order readFields reads them; keep the two lists aligned
        // when adding a field.
        if (msgId != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "msgId", java.lang.String.valueOf(msgId), 
        	false);
        if (type != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "type", java.lang.String.valueOf(type), 
        	false);
        // Written with no null check; a null length becomes the text "null".
        com.neurospeech.wsclient.DomHelper.appendText(element, "length", java.lang.String.valueOf(length), 
        	false);
        // No null check on date here, and the same holds for expiration below.
        com.neurospeech.wsclient.DomHelper.appendText(element, "date", com.neurospeech.wsclient.DomHelper.formatDate(date), false);
        if (from != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "from", java.lang.String.valueOf(from), 
        	false);
        if (name != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "name", java.lang.String.valueOf(name), 
        	false);
        if (subject != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "subject", java.lang.String.valueOf(subject), 
        	false);
        // Unboxed with no check; a null unRead throws NullPointerException.
        com.neurospeech.wsclient.DomHelper.appendText(element, "unRead", 
        	unRead.booleanValue() ? "true" :"false", false);
        if (priority != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "priority", java.lang.String.valueOf(priority), 
        	false);
        if (sensitivity != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "sensitivity", java.lang.String.valueOf(sensitivity), 
        	false);
        // As with unRead, callable must be non-null here.
        com.neurospeech.wsclient.DomHelper.appendText(element, "callable", 
        	callable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "expiration", com.neurospeech.wsclient.DomHelper.formatDate(expiration), false);
        // forwardable and replyAllowed must also be non-null, or booleanValue() throws.
        com.neurospeech.wsclient.DomHelper.appendText(element, "forwardable", 
        	forwardable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "replyAllowed", 
        	replyAllowed.booleanValue() ? "true" :"false", false);
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("MsgHeader");
		serialize(ret);
		return ret;
	}


	/**
	 * read MsgHeader fields
	 * @param element from which to read MsgHeader fields.
	 */
	protected void readFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		// There is no super call, so only the fields declared here are read. The order matches
		// serialize().
		setMsgId(com.neurospeech.wsclient.DomHelper.readText(element, "msgId", false));
		setType(com.neurospeech.wsclient.DomHelper.readText(element, "type", false));
		setLength(com.neurospeech.wsclient.DomHelper.readInteger(element, "length", false));
		setDate(com.neurospeech.wsclient.DomHelper.readDate(element, "date", false));
		setFrom(com.neurospeech.wsclient.DomHelper.readText(element, "from", false));
		setName(com.neurospeech.wsclient.DomHelper.readText(element, "name", false));
		setSubject(com.neurospeech.wsclient.DomHelper.readText(element, "subject", false));
		setUnRead(com.neurospeech.wsclient.DomHelper.readBoolean(element, "unRead", false));
		setPriority(com.neurospeech.wsclient.DomHelper.readText(element, "priority", false));
		setSensitivity(com.neurospeech.wsclient.DomHelper.readText(element, "sensitivity", false));
		setCallable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "callable", false));
		setExpiration(com.neurospeech.wsclient.DomHelper.readDate(element, "expiration", false));
		setForwardable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "forwardable", false));
		setReplyAllowed(com.neurospeech.wsclient.DomHelper.readBoolean(element, "replyAllowed", false));
	}

    /**
     * callable : set callable.
     * @param newCallable New value to set.
     */
    public void setCallable(Boolean newCallable) {
        callable = newCallable;
    }
    /**
     * callable : get callable.
     * @return Stored callable.
     */
	public Boolean getCallable() {
		return callable;
	}
	
    /**
     * date : set date.
     * @param newDate New value to set.
     */
    public void setDate(java.util.Date newDate) {
        // Stores the Date object itself, so later changes the caller makes to that Date show up
        // here.
        date = newDate;
    }
    /**
     * date : get date.
     * @return Stored date.
     */
	public java.util.Date getDate() {
		// Returns the stored mutable Date, not a copy.
		return date;
	}
	
    /**
     * expiration : set expiration.
     * @param newExpiration New value to set.
     */
    public void setExpiration(java.util.Date newExpiration) {
        expiration = newExpiration;
    }
    /**
     * expiration : get expiration.
     * @return Stored expiration.
     */
	public java.util.Date getExpiration() {
		return expiration;
	}
	
    /**
     * forwardable : set forwardable.
     * @param newForwardable New value to set.
     */
    public void setForwardable(Boolean newForwardable) {
        forwardable = newForwardable;
    }
    /**
     * forwardable : get forwardable.
     * @return Stored forwardable.
     */
	public Boolean getForwardable() {
		return forwardable;
	}
	
    /**
     * from : set from.
     * @param newFrom New value to set.
     */
    public void setFrom(String newFrom) {
        from = newFrom;
    }
    /**
     * from : get from.
     * @return Stored from.
     */
	public String getFrom() {
		return from;
	}
	
    /**
     * length : set length.
     * @param newLength New value to set.
     */
    public void setLength(Integer newLength) {
        length = newLength;
    }
    /**
     * length : get length.
     * @return Stored length.
     */
	public Integer getLength() {
		return length;
	}
	
    /**
     * msgId : set msgId.
     * @param newMsgId New value to set.
     */
    public void setMsgId(String newMsgId) {
        msgId = newMsgId;
    }
    /**
     * msgId : get msgId.
     * @return Stored msgId.
     */
	public String getMsgId() {
		return msgId;
	}
	
    /**
     * name : set name.
     * @param newName New value to set.
     */
    public void setName(String newName) {
        name = newName;
    }
    /**
     * name : get name.
     * @return Stored name.
     */
	public String getName() {
		return name;
	}
	
    /**
     * priority : set priority.
     * @param newPriority New value to set.
     */
    public void setPriority(String newPriority) {
        priority = newPriority;
    }
    /**
     * priority : get priority.
     * @return Stored priority.
     */
	public String getPriority() {
		return priority;
	}
	
    /**
     * replyAllowed : set replyAllowed.
     * @param newReplyAllowed New value to set.
     */
    public void setReplyAllowed(Boolean newReplyAllowed) {
        replyAllowed = newReplyAllowed;
    }
    /**
     * replyAllowed : get replyAllowed.
     * @return Stored replyAllowed.
     */
	public Boolean getReplyAllowed() {
		return replyAllowed;
	}
	
    /**
     * sensitivity : set sensitivity.
     * @param newSensitivity New value to set.
     */
    public void setSensitivity(String newSensitivity) {
        sensitivity = newSensitivity;
    }
    /**
     * sensitivity : get sensitivity.
     * @return Stored sensitivity.
     */
	public String getSensitivity() {
		return sensitivity;
	}
	
    /**
     * subject : set subject.
     * @param newSubject New value to set.
     */
    public void setSubject(String newSubject) {
        subject = newSubject;
    }
    /**
     * subject : get subject.
     * @return Stored subject.
     */
	public String getSubject() {
		return subject;
	}
	
    /**
     * type : set type.
     * @param newType New value to set.
     */
    public void setType(String newType) {
        type = newType;
    }
    /**
     * type : get type.
     * @return Stored type.
     */
	public String getType() {
		return type;
	}
	
    /**
     * unRead : set unRead.
     * @param newUnRead New value to set.
     */
    public void setUnRead(Boolean newUnRead) {
        unRead = newUnRead;
    }
    /**
     * unRead : get unRead.
     * @return Stored unRead.
     */
	public Boolean getUnRead() {
		// Returns a Boolean that may be null; unboxing it without a check can throw.
		return unRead;
	}
	
}
