package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Extends ServiceResult directly, not MediaSessionResult, so it carries no session state or
 * commands. It adds no fields.
 */
public class SetFilterResponse extends com.lorrero.ice_ws.services.ServiceResult {

   public SetFilterResponse() {
   }
 	/** 
	 * Parses a SetFilterResponse object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return SetFilterResponse object.
	 */
	public static SetFilterResponse parse30(org.w3c.dom.Element element) throws java.lang.Exception {
		// A null element yields null.
		if (element == null)
			return null;
		SetFilterResponse ret  = new SetFilterResponse();
		ret.parseFields(element);
		return ret;
	}


	/***
	 * write SetFilterResponse fields
	 * @param element into which to write SetFilterResponse fields.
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
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("setFilterResponse");
		serialize(ret);
		return ret;
	}


	/**
	 * parse SetFilterResponse fields
	 * @param element from which to parse SetFilterResponse object.
	 */
	@Override
	protected void parseFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		super.parseFields(element);
	}

	
}
