package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Adds no fields of its own. It differs from MediaSessionResult only in the element name toElement()
 * creates and in its parse entry point.
 */
public class RecordResponse extends com.lorrero.ice_ws.services.icsmessaging.MediaSessionResult {

   public RecordResponse() {
   }
 	/** 
	 * Parses a RecordResponse object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return RecordResponse object.
	 */
	public static RecordResponse parse27(org.w3c.dom.Element element) throws java.lang.Exception {
		// A null element yields null.
		if (element == null)
			return null;
		RecordResponse ret  = new RecordResponse();
		ret.parseFields(element);
		return ret;
	}


	/***
	 * write RecordResponse fields
	 * @param element into which to write RecordResponse fields.
	 */
	@Override
	public void serialize(org.w3c.dom.Element element)
	{
		super.serialize(element);
		
	}

	// will return a node with all the properties
	@Override
	public org.w3c.dom.Element toElement(org.w3c.dom.Element parent)
	{
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("recordResponse");
		serialize(ret);
		return ret;
	}


	/**
	 * parse RecordResponse fields
	 * @param element from which to parse RecordResponse object.
	 */
	@Override
	protected void parseFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		super.parseFields(element);
	}

	
}
