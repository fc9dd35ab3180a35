package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Extends the media-session result with two lists of SendResult entries.
 */
public class SendIvmResponse extends com.lorrero.ice_ws.services.icsmessaging.MediaSessionResult {
   /**
    * Both lists start empty rather than null, so parsing can append at once. serialize() writes them
    * unless a setter has replaced one with null.
    */
   private java.util.Vector<SendResult> failedDestinations = new java.util.Vector<SendResult>();
   private java.util.Vector<SendResult> embeddedDestinations = new java.util.Vector<SendResult>();

   public SendIvmResponse() {
   }
 	/** 
	 * Parses a SendIvmResponse object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return SendIvmResponse object.
	 */
	public static SendIvmResponse parse28(org.w3c.dom.Element element) throws java.lang.Exception {
		if (element == null)
			return null;
		SendIvmResponse ret  = new SendIvmResponse();
		ret.parseFields(element);
		return ret;
	}


	/***
	 * write SendIvmResponse fields
	 * @param element into which to write SendIvmResponse fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
		super.serialize(element);
        // A list set to null through its setter is skipped. An empty list is still passed on.
        if (failedDestinations != null)
        	 com.neurospeech.wsclient.DomHelper.appendList(element, "failedDestinations",
       		null, failedDestinations);
        if (embeddedDestinations != null)
        	 com.neurospeech.wsclient.DomHelper.appendList(element, "embeddedDestinations",
       		null, embeddedDestinations);
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("sendIvmResponse");
		serialize(ret);
		return ret;
	}


	/**
	 * parse SendIvmResponse fields
	 * @param element from which to parse SendIvmResponse object.
	 */
	@Override
	protected void parseFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		super.parseFields(element);
		// Parsing appends to the existing vectors. A fresh instance from parse28 starts empty, but
		// calling parseFields twice on one object repeats every entry.
		int i = 0;
		org.w3c.dom.NodeList nodes;
		nodes = com.neurospeech.wsclient.DomHelper.childElements(element, "failedDestinations");
		if (nodes != null)
		{
			for (i = 0; i < nodes.getLength(); i ++)
				failedDestinations.addElement(SendResult.parse((org.w3c.dom.Element)nodes.item(i)));
		}
		nodes = com.neurospeech.wsclient.DomHelper.childElements(element, "embeddedDestinations");
		if (nodes != null)
		{
			for (i = 0; i < nodes.getLength(); i ++)
				embeddedDestinations.addElement(SendResult.parse((org.w3c.dom.Element)nodes.item(i)));
		}
	}

    /**
     * embeddedDestinations : set embeddedDestinations.
     * @param newEmbeddedDestinations New value to set.
     */
    public void setEmbeddedDestinations(java.util.Vector<SendResult> newEmbeddedDestinations) {
        // Stores the given vector itself, not a copy.
        embeddedDestinations = newEmbeddedDestinations;
    }
    /**
     * embeddedDestinations : get embeddedDestinations.
     * @return Stored embeddedDestinations.
     */
	public java.util.Vector<SendResult> getEmbeddedDestinations() {
		// Returns the stored vector, so a caller's changes to it show up in this response.
		return embeddedDestinations;
	}
	
    /**
     * failedDestinations : set failedDestinations.
     * @param newFailedDestinations New value to set.
     */
    public void setFailedDestinations(java.util.Vector<SendResult> newFailedDestinations) {
        failedDestinations = newFailedDestinations;
    }
    /**
     * failedDestinations : get failedDestinations.
     * @return Stored failedDestinations.
     */
	public java.util.Vector<SendResult> getFailedDestinations() {
		return failedDestinations;
	}
	
}
