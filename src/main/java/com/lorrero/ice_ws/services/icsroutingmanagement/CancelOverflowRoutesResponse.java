/*
 * Wraps the reply to a cancel-overflow-routes call; it declares no fields, so all reading and
 * writing is done by RoutingResult and only the element name is set here.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

public class CancelOverflowRoutesResponse extends RoutingResult
{
	
	public static CancelOverflowRoutesResponse parse( Element root ) throws Exception
	{
		CancelOverflowRoutesResponse result;
		
		if(root != null){
			result = new CancelOverflowRoutesResponse();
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
		// The element is created in the parent's document but not appended to it; the caller must
		// attach it.
		Element result = parent.getOwnerDocument( ).createElement( "cancelOverflowRoutesResponse" );
		serialize( result );
		
		return result;
	}
	
	@Override
	protected void parseFields( Element root ) throws Exception
	{
		super.parseFields( root );
		
	}
	
}
