package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Same shape as SendIvmResponse: the media-session result plus two lists of SendResult entries.
 */
public class SendResponse extends com.lorrero.ice_ws.services.icsmessaging.MediaSessionResult {
   /**
    * Both lists start empty rather than null, so parseFields can call addElement without creating
    * them first.
    */
   private java.util.Vector<SendResult> failedDestinations = new java.util.Vector<SendResult>();
   private java.util.Vector<SendResult> embeddedDestinations = new java.util.Vector<SendResult>();

   public SendResponse() {
   }
 	/** 
	 * Parses a SendResponse object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return SendResponse object.
	 */
	public static SendResponse parse29(org.w3c.dom.Element element) throws java.lang.Exception {
		if (element == null)
			return null;
		SendResponse ret  = new SendResponse();
		ret.parseFields(element);
		return ret;
	}


	/***
	 * write SendResponse fields
	 * @param element into which to write SendResponse fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
		super.serialize(element);
        // Skipped only when a setter stored null; an empty list is still passed on.
        if (failedDestinations != null)
        	 com.neurospeech.wsclient.DomHelper.appendList(element, "failedDestinations", null, 
       		failedDestinations);
        if (embeddedDestinations != null)
        	 com.neurospeech.wsclient.DomHelper.appendList(element, "embeddedDestinations", null, 
       		embeddedDestinations);
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("sendResponse");
		serialize(ret);
		return ret;
	}


	/**
	 * parse SendResponse fields
	 * @param element from which to parse SendResponse object.
	 */
	@Override
	protected void parseFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		super.parseFields(element);
		// Appends to the current vectors. parse29 starts from empty ones, but a second parseFields
		// call on the same object would duplicate entries.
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
        // Keeps a reference to the caller's vector; later changes by the caller are seen here.
        embeddedDestinations = newEmbeddedDestinations;
    }
    /**
     * embeddedDestinations : get embeddedDestinations.
     * @return Stored embeddedDestinations.
     */
	public java.util.Vector<SendResult> getEmbeddedDestinations() {
		// The live vector is returned, not a copy.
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
