package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Adds no fields, but as a MediaSessionResult it still carries the session state and available
 * commands, under the element name "setVmPasswordResponse".
 */
public class SetVmPasswordResponse extends com.lorrero.ice_ws.services.icsmessaging.MediaSessionResult {

   public SetVmPasswordResponse() {
   }
 	/** 
	 * Parses a SetVmPasswordResponse object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return SetVmPasswordResponse object.
	 */
	public static SetVmPasswordResponse parse32(org.w3c.dom.Element element) throws java.lang.Exception {
		// A null element yields null.
		if (element == null)
			return null;
		SetVmPasswordResponse ret  = new SetVmPasswordResponse();
		ret.parseFields(element);
		return ret;
	}


	/***
	 * write SetVmPasswordResponse fields
	 * @param element into which to write SetVmPasswordResponse fields.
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
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("setVmPasswordResponse");
		serialize(ret);
		return ret;
	}


	/**
	 * parse SetVmPasswordResponse fields
	 * @param element from which to parse SetVmPasswordResponse object.
	 */
	@Override
	protected void parseFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		super.parseFields(element);
	}

	
}
