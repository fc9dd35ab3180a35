package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Thirteen Boolean flags, one per command. Each is read and written under its own field name, in
 * the same order in both directions.
 */
public class AvailableCommands extends com.neurospeech.wsclient.XmlSerializable {
   private Boolean dialInvocable;
   private Boolean playInvocable;
   private Boolean stopInvocable;
   private Boolean pauseInvocable;
   private Boolean recordInvocable;
   private Boolean forwardInvocable;
   private Boolean appendInvocable;
   private Boolean sendInvocable;
   private Boolean cancelInvocable;
   private Boolean callbackInvocable;
   private Boolean abortInvocable;
   private Boolean hangupInvocable;
   private Boolean getDraftUrlInvocable;

   /**
    * Leaves every flag null, so all thirteen must be set before serialize() is called.
    */
   public AvailableCommands() {
   }
 	/** 
	 * Parses a AvailableCommands object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return AvailableCommands object.
	 */
	public static AvailableCommands parse(org.w3c.dom.Element element) throws java.lang.Exception {
		// A null element yields null. MediaSessionResult relies on this to leave availableCommands
		// null when its lookup returns null.
		if (element == null)
			return null;
		AvailableCommands ret  = new AvailableCommands();
		ret.readFields(element);
		return ret;
	}


	/***
	 * write AvailableCommands fields
	 * @param element into which to write AvailableCommands fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
        // Every flag is unboxed with no null check, so all thirteen must be non-null before
        // writing. A null flag throws NullPointerException from booleanValue(). The same rule
        // covers each write below.
        com.neurospeech.wsclient.DomHelper.appendText(element, "dialInvocable", 
        	dialInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "playInvocable", 
        	playInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "stopInvocable", 
        	stopInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "pauseInvocable", 
        	pauseInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "recordInvocable", 
        	recordInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "forwardInvocable", 
        	forwardInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "appendInvocable", 
        	appendInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "sendInvocable", 
        	sendInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "cancelInvocable", 
        	cancelInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "callbackInvocable", 
        	callbackInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "abortInvocable", 
        	abortInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "hangupInvocable", 
        	hangupInvocable.booleanValue() ? "true" :"false", false);
        com.neurospeech.wsclient.DomHelper.appendText(element, "getDraftUrlInvocable", 
        	getDraftUrlInvocable.booleanValue() ? "true" :"false", false);
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		// The element name is fixed to the type name; changing it changes the produced document.
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("AvailableCommands");
		serialize(ret);
		return ret;
	}


	/**
	 * read AvailableCommands fields
	 * @param element from which to read AvailableCommands fields.
	 */
	protected void readFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		// There is no super call, so only these thirteen flags are read. Keep this order matched
		// to serialize() when adding a flag.
		setDialInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "dialInvocable", false));
		setPlayInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "playInvocable", false));
		setStopInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "stopInvocable", false));
		setPauseInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "pauseInvocable", false));
		setRecordInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "recordInvocable", false));
		setForwardInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "forwardInvocable", false));
		setAppendInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "appendInvocable", false));
		setSendInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "sendInvocable", false));
		setCancelInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "cancelInvocable", false));
		setCallbackInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "callbackInvocable", false));
		setAbortInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "abortInvocable", false));
		setHangupInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "hangupInvocable", false));
		setGetDraftUrlInvocable(com.neurospeech.wsclient.DomHelper.readBoolean(element, "getDraftUrlInvocable", false));
	}

    /**
     * abortInvocable : set abortInvocable.
     * @param newAbortInvocable New value to set.
     */
    public void setAbortInvocable(Boolean newAbortInvocable) {
        // Setters accept null, but a null stored in any flag makes serialize() throw until it is set
        // again.
        abortInvocable = newAbortInvocable;
    }
    /**
     * abortInvocable : get abortInvocable.
     * @return Stored abortInvocable.
     */
	public Boolean getAbortInvocable() {
		// May return null if the flag was never set or was set to null, so unboxing the result
		// needs a check first.
		return abortInvocable;
	}
	
    /**
     * appendInvocable : set appendInvocable.
     * @param newAppendInvocable New value to set.
     */
    public void setAppendInvocable(Boolean newAppendInvocable) {
        appendInvocable = newAppendInvocable;
    }
    /**
     * appendInvocable : get appendInvocable.
     * @return Stored appendInvocable.
     */
	public Boolean getAppendInvocable() {
		return appendInvocable;
	}
	
    /**
     * callbackInvocable : set callbackInvocable.
     * @param newCallbackInvocable New value to set.
     */
    public void setCallbackInvocable(Boolean newCallbackInvocable) {
        callbackInvocable = newCallbackInvocable;
    }
    /**
     * callbackInvocable : get callbackInvocable.
     * @return Stored callbackInvocable.
     */
	public Boolean getCallbackInvocable() {
		return callbackInvocable;
	}
	
    /**
     * cancelInvocable : set cancelInvocable.
     * @param newCancelInvocable New value to set.
     */
    public void setCancelInvocable(Boolean newCancelInvocable) {
        cancelInvocable = newCancelInvocable;
    }
    /**
     * cancelInvocable : get cancelInvocable.
     * @return Stored cancelInvocable.
     */
	public Boolean getCancelInvocable() {
		return cancelInvocable;
	}
	
    /**
     * dialInvocable : set dialInvocable.
     * @param newDialInvocable New value to set.
     */
    public void setDialInvocable(Boolean newDialInvocable) {
        dialInvocable = newDialInvocable;
    }
    /**
     * dialInvocable : get dialInvocable.
     * @return Stored dialInvocable.
     */
	public Boolean getDialInvocable() {
		return dialInvocable;
	}
	
    /**
     * forwardInvocable : set forwardInvocable.
     * @param newForwardInvocable New value to set.
     */
    public void setForwardInvocable(Boolean newForwardInvocable) {
        forwardInvocable = newForwardInvocable;
    }
    /**
     * forwardInvocable : get forwardInvocable.
     * @return Stored forwardInvocable.
     */
	public Boolean getForwardInvocable() {
		return forwardInvocable;
	}
	
    /**
     * getDraftUrlInvocable : set getDraftUrlInvocable.
     * @param newGetDraftUrlInvocable New value to set.
     */
    public void setGetDraftUrlInvocable(Boolean newGetDraftUrlInvocable) {
        getDraftUrlInvocable = newGetDraftUrlInvocable;
    }
    /**
     * getDraftUrlInvocable : get getDraftUrlInvocable.
     * @return Stored getDraftUrlInvocable.
     */
	public Boolean getGetDraftUrlInvocable() {
		return getDraftUrlInvocable;
	}
	
    /**
     * hangupInvocable : set hangupInvocable.
     * @param newHangupInvocable New value to set.
     */
    public void setHangupInvocable(Boolean newHangupInvocable) {
        hangupInvocable = newHangupInvocable;
    }
    /**
     * hangupInvocable : get hangupInvocable.
     * @return Stored hangupInvocable.
     */
	public Boolean getHangupInvocable() {
		return hangupInvocable;
	}
	
    /**
     * pauseInvocable : set pauseInvocable.
     * @param newPauseInvocable New value to set.
     */
    public void setPauseInvocable(Boolean newPauseInvocable) {
        pauseInvocable = newPauseInvocable;
    }
    /**
     * pauseInvocable : get pauseInvocable.
     * @return Stored pauseInvocable.
     */
	public Boolean getPauseInvocable() {
		return pauseInvocable;
	}
	
    /**
     * playInvocable : set playInvocable.
     * @param newPlay New value to set.
     */
    public void setPlayInvocable(Boolean newPlay) {
        // Behaves like the other setters despite the shorter parameter name.
        playInvocable = newPlay;
    }
    /**
     * playInvocable : get playInvocable.
     * @return Stored playInvocable.
     */
	public Boolean getPlayInvocable() {
		return playInvocable;
	}
	
    /**
     * recordInvocable : set recordInvocable.
     * @param newRecordInvocable New value to set.
     */
    public void setRecordInvocable(Boolean newRecordInvocable) {
        recordInvocable = newRecordInvocable;
    }
    /**
     * recordInvocable : get recordInvocable.
     * @return Stored recordInvocable.
     */
	public Boolean getRecordInvocable() {
		return recordInvocable;
	}
	
    /**
     * sendInvocable : set sendInvocable.
     * @param newSendInvocable New value to set.
     */
    public void setSendInvocable(Boolean newSendInvocable) {
        sendInvocable = newSendInvocable;
    }
    /**
     * sendInvocable : get sendInvocable.
     * @return Stored sendInvocable.
     */
	public Boolean getSendInvocable() {
		return sendInvocable;
	}
	
    /**
     * stopInvocable : set stopInvocable.
     * @param newStopInvocable New value to set.
     */
    public void setStopInvocable(Boolean newStopInvocable) {
        stopInvocable = newStopInvocable;
    }
    /**
     * stopInvocable : get stopInvocable.
     * @return Stored stopInvocable.
     */
	public Boolean getStopInvocable() {
		return stopInvocable;
	}
	
}
