package com.lorrero.ice_ws.services.icsmessaging;

/**
 * Extends ServiceResult directly and adds no fields. It differs only in its element name and parse
 * entry point.
 */
public class SetOrderResponse extends com.lorrero.ice_ws.services.ServiceResult {

   public SetOrderResponse() {
   }
 	/** 
	 * Parses a SetOrderResponse object from a Web-Services expressed as DOM Node.
 	 * @param element Web-Services expressed as DOM Node.
  	 * @return SetOrderResponse object.
	 */
	public static SetOrderResponse parse31(org.w3c.dom.Element element) throws java.lang.Exception {
		// A null element yields null.
		if (element == null)
			return null;
		SetOrderResponse ret  = new SetOrderResponse();
		ret.parseFields(element);
		return ret;
	}


	/***
	 * write SetOrderResponse fields
	 * @param element into which to write SetOrderResponse fields.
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
		org.w3c.dom.Element ret = parent.getOwnerDocument().createElement("setOrderResponse");
		serialize(ret);
		return ret;
	}


	/**
	 * parse SetOrderResponse fields
	 * @param element from which to parse SetOrderResponse object.
	 */
	@Override
	protected void parseFields(org.w3c.dom.Element element) throws java.lang.Exception
	{
		super.parseFields(element);
	}

	
}
