/*
 * Wraps the reply to an apply-profile-routes call; it adds no fields, so parse, serialize and
 * parseFields only pass through to RoutingResult, and the class contributes its element name.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

public class ApplyProfileRoutesResponse extends RoutingResult
{
	
	/**
	 * Returns null for a null element instead of throwing.
	 */
	public static ApplyProfileRoutesResponse parse( Element root ) throws Exception
	{
		ApplyProfileRoutesResponse result;
		
		if(root != null){
			result = new ApplyProfileRoutesResponse();
			result.parseFields( root );
		}else{
			result = null;
		}
		
		return result;
	}
	
	@Override
	public void serialize( Element root )
	{
		super.serialize( root );
		
	}
	
	@Override
	public Element toElement( Element parent )
	{
		Element result = parent.getOwnerDocument( ).createElement( "applyProfileRoutesResponse" );
		serialize( result );
		
		return result;
	}
	
	@Override
	protected void parseFields( Element root ) throws Exception
	{
		super.parseFields( root );
		
	}
}
