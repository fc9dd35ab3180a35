package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

/**
 * Adds no fields to RoutingResult; only its type and the element name deleteProfilesResponse
 * differ.
 */
public class DeleteProfilesResponse extends RoutingResult
{
	
	public static DeleteProfilesResponse parse( Element root ) throws Exception
	{
		DeleteProfilesResponse result;
		
		if(root != null){
			result = new DeleteProfilesResponse();
			result.parseFields( root );
		}else{
			result = null;
		}
		
		return result;
	}
	
	@Override
	public void a( Element root )
	{
		super.a( root );
		
	}

	@Override
	public Element b( Element parent )
	{
		Element result = parent.getOwnerDocument( ).createElement( "deleteProfilesResponse" );
		a( result );
		
		return result;
	}
	
	@Override
	protected void parseFields( Element root ) throws Exception
	{
		super.parseFields( root );
		
	}
	
}
