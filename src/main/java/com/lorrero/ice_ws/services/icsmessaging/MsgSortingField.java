package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Pairs an optional field name with a required ascend flag.
 */
public class MsgSortingField extends com.neurospeech.wsclient.XmlSerializable {
   private String field;
   private Boolean ascend;

   public MsgSortingField() {
   }
 	/** 
	 * Parses a MsgSortingField object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return MsgSortingField object.
	 */
	public static MsgSortingField parse(org.w3c.dom.Element element) throws java.lang.Exception {
		if (element == null)
			return null;
		MsgSortingField ret  = new MsgSortingField();
		ret.readFields(element);
		return ret;
	}


	/***
	 * write MsgSortingField fields
	 * @param element into which to write MsgSortingField fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
        // field is optional and left out when null.
        if (field != null)
        	com.neurospeech.wsclient.DomHelper.appendText(element, "field", java.lang.String.valueOf(field), 
        	false);
        // ascend is unboxed with no check, so it must be set before writing; a null value throws
        // NullPointerException.
        com.neurospeech.wsclient.DomHelper.appendText(element, "ascend", 
        	ascend.booleanValue() ? "true" :"false", false);
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("MsgSortingField");
		serialize(ret);
		return ret;
	}


	/**
	 * read MsgSortingField fields
	 * @param element from which to read MsgSortingField fields.
	 */
	protected void readFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		// Read in the same order as written, with no super call.
		setField(com.neurospeech.wsclient.DomHelper.readText(element, "field", false));
		setAscend(com.neurospeech.wsclient.DomHelper.readBoolean(element, "ascend", false));
	}

    /**
     * ascend : set ascend .
     * @param newAscend  New value to set.
     */
    public void setAscend(Boolean newAscend) {
        ascend = newAscend;
    }
    /**
     * ascend : get ascend .
     * @return Stored ascend.
     */
	public Boolean getAscend() {
		return ascend;
	}
	
    /**
     * field : set field.
     * @param newField New value to set.
     */
    public void setField(String newField) {
        field = newField;
    }
    /**
     * field : get field.
     * @return Stored field.
     */
	public String getField() {
		return field;
	}
	
}
