package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Base for the media-session responses. Adds an optional state string and an optional
 * AvailableCommands object.
 */
public class MediaSessionResult extends com.lorrero.ice_ws.services.ServiceResult {
   private String mediaSessionState;
   private AvailableCommands availableCommands;

   public MediaSessionResult() {
   }
 	/** 
	 * Parses a MediaSessionResult object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return MediaSessionResult object.
	 */
	public static MediaSessionResult parse25(org.w3c.dom.Element element) throws java.lang.Exception {
		if (element == null)
			return null;
		MediaSessionResult ret  = new MediaSessionResult();
		ret.parseFields(element);
		return ret;
	}


	/***
	 * write MediaSessionResult fields
	 * @param element into which to write MediaSessionResult fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
		// ServiceResult fields are written first, then state, then commands. Subclasses call
		// super.serialize first, so their own fields follow these.
		super.serialize(element);
        if (mediaSessionState != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "mediaSessionState", 
        	java.lang.String.valueOf(mediaSessionState), false);
        // Skipped when null. When present, all of its flags must be set, or its serialize() throws.
        if (availableCommands != null)
        	com.neurospeech.wsclient.DomHelper.appendObject(element, "availableCommands", null,
       		availableCommands);
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("MediaSessionResult");
		serialize(ret);
		return ret;
	}


	/**
	 * parse MediaSessionResult fields
	 * @param element from which to parse MediaSessionResult object.
	 */
	@Override
	protected void parseFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		super.parseFields(element);
		setMediaSessionState(com.neurospeech.wsclient.DomHelper.readText(element, "mediaSessionState", false));
		// AvailableCommands.parse returns null for a null element, so a null lookup result leaves
		// availableCommands null.
		setAvailableCommands(AvailableCommands.parse(com.neurospeech.wsclient.DomHelper.childElement(element, "availableCommands")));
	}

    /**
     * availableCommands : set availableCommands.
     * @param newAvailableCommands New value to set.
     */
    public void setAvailableCommands(AvailableCommands newAvailableCommands) {
        availableCommands = newAvailableCommands;
    }
    /**
     * availableCommands : get availableCommands.
     * @return Stored availableCommands.
     */
	public AvailableCommands getAvailableCommands() {
		return availableCommands;
	}
	
    /**
     * mediaSessionState : set mediaSessionState.
     * @param newMediaSessionState New value to set.
     */
    public void setMediaSessionState(String newMediaSessionState) {
        mediaSessionState = newMediaSessionState;
    }
    /**
     * mediaSessionState : get mediaSessionState.
     * @return Stored mediaSessionState.
     */
	public String getMediaSessionState() {
		return mediaSessionState;
	}
	
}
