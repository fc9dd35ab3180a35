package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Four optional string fields. Any of them may be null and is then left out when writing.
 */
public class Destination extends com.neurospeech.wsclient.XmlSerializable {
   private String key;
   private String mailboxNumber;
   private String vpimAddress;
   private String emailAddress;

   public Destination() {
   }
 	/** 
	 * Parses a Destination object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return Destination object.
	 */
	public static Destination parse(org.w3c.dom.Element element) throws java.lang.Exception {
		// A null element yields null instead of an empty Destination.
		if (element == null)
			return null;
		Destination ret  = new Destination();
		ret.readFields(element);
		return ret;
	}


	/***
	 * write Destination fields
	 * @param element into which to write Destination fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
        // Each field is written only when non-null, so an unset value produces nothing in the
        // element. String.valueOf returns a String argument as it is.
        if (key != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "key", java.lang.String.valueOf(key), 
        	false);
        if (mailboxNumber != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "mailboxNumber", 
        	java.lang.String.valueOf(mailboxNumber), false);
        if (vpimAddress != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "vpimAddress", java.lang.String.valueOf(vpimAddress), 
        	false);
        if (emailAddress != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "emailAddress", java.lang.String.valueOf(emailAddress), 
        	false);
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("Destination");
		serialize(ret);
		return ret;
	}


	/**
	 * read Destination fields
	 * @param element from which to read Destination fields.
	 */
	protected void readFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		// There is no super call, so only these four fields are read. The order matches the writes
		// in serialize().
		setKey(com.neurospeech.wsclient.DomHelper.readText(element, "key", false));
		setMailboxNumber(com.neurospeech.wsclient.DomHelper.readText(element, "mailboxNumber", false));
		setVpimAddress(com.neurospeech.wsclient.DomHelper.readText(element, "vpimAddress", false));
		setEmailAddress(com.neurospeech.wsclient.DomHelper.readText(element, "emailAddress", false));
	}

    /**
     * emailAddress : set emailAddress.
     * @param newEmailAddress New value to set.
     */
    public void setEmailAddress(String newEmailAddress) {
        emailAddress = newEmailAddress;
    }
    /**
     * emailAddress : get emailAddress.
     * @return Stored emailAddress.
     */
	public String getEmailAddress() {
		return emailAddress;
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
	
    /**
     * mailboxNumber : set mailboxNumber.
     * @param newMailboxNumber New value to set.
     */
    public void setMailboxNumber(String newMailboxNumber) {
        mailboxNumber = newMailboxNumber;
    }
    /**
     * mailboxNumber : get mailboxNumber.
     * @return Stored mailboxNumber.
     */
	public String getMailboxNumber() {
		return mailboxNumber;
	}
	
    /**
     * vpimAddress : set vpimAddress.
     * @param newVpimAddress New value to set.
     */
    public void setVpimAddress(String newVpimAddress) {
        vpimAddress = newVpimAddress;
    }
    /**
     * vpimAddress : get vpimAddress.
     * @return Stored vpimAddress.
     */
	public String getVpimAddress() {
		return vpimAddress;
	}
	
}
