package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Pairs a key with a cause, both optional strings. SendResponse and SendIvmResponse hold lists of
 * these.
 */
public class SendResult extends com.neurospeech.wsclient.XmlSerializable {
   private String key;
   private String cause;

   public SendResult() {
   }
 	/** 
	 * Parses a SendResult object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return SendResult object.
	 */
	public static SendResult parse(org.w3c.dom.Element element) throws java.lang.Exception {
		// A null element yields null.
		if (element == null)
			return null;
		SendResult ret  = new SendResult();
		ret.readFields(element);
		return ret;
	}


	/***
	 * write SendResult fields
	 * @param element into which to write SendResult fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
        // Each string is written only when non-null, so a result with neither set writes nothing
        // of its own.
        if (key != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "key", java.lang.String.valueOf(key), 
        	false);
        if (cause != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "cause", java.lang.String.valueOf(cause), 
        	false);
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("SendResult");
		serialize(ret);
		return ret;
	}


	/**
	 * read SendResult fields
	 * @param element from which to read SendResult fields.
	 */
	protected void readFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		// Read in the same order as serialize() writes them, with no super call.
		setKey(com.neurospeech.wsclient.DomHelper.readText(element, "key", false));
		setCause(com.neurospeech.wsclient.DomHelper.readText(element, "cause", false));
	}

    /**
     * cause : set cause.
     * @param newCause New value to set.
     */
    public void setCause(String newCause) {
        cause = newCause;
    }
    /**
     * cause : get cause.
     * @return Stored cause.
     */
	public String getCause() {
		return cause;
	}
	
    /**
     * key : set key.
     * @param newKey New value to set.
     */
    public void setKey(String newKey) {
        key = newKey;
    }
    /**
     * key : get key.
     * @return Stored key.
     */
	public String getKey() {
		return key;
	}
	
}
