/*
 * Carries the reply to a get-profile call: the RoutingResult fields plus an optional Profile kept
 * in a child element named "profile", read by parseFields and written by serialize.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;

public class GetProfileResponse extends RoutingResult
{
	private Profile profile;
	
	/**
	 * Null input maps to a null response.
	 */
	public static GetProfileResponse parse( Element root ) throws Exception
	{
		GetProfileResponse result;
		
		if(root != null){
			result = new GetProfileResponse();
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
		
		// A null profile writes no element, so parse on the output yields a null profile again.
		if( profile != null )
			DomHelper.appendObject( root, "profile", null, profile );
	}
	
	@Override
	public Element toElement( Element parent )
	{
		Element result = parent.getOwnerDocument( ).createElement( "getProfileResponse" );
		serialize( result );
		
		return result;
	}
	
	@Override
	protected void parseFields( Element root ) throws Exception
	{
		super.parseFields( root );
		// If DomHelper.childElement yields null, Profile.parse returns null and profile stays null.
		setProfile( Profile.parse( DomHelper.childElement( root, "profile" ) ) );
	}
		
	public Profile getProfile( )
	{
		return profile;
	}
	
	
	/**
	 * Stores the reference given; no copy is made.
	 */
	public void setProfile( Profile profile )
	{
		this.profile = profile;
	}
}
