/*
 * Carries the reply to a get-profiles call: the RoutingResult fields plus a list of Profile
 * objects, one per repeated "profile" child element, read in document order and written back under
 * the same name.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.neurospeech.wsclient.DomHelper;

public class GetProfilesResponse extends RoutingResult
{
	private Vector<Profile> profiles;
	
	public static GetProfilesResponse parse( Element root ) throws Exception
	{
		GetProfilesResponse result;
		
		if(root != null){
			result = new GetProfilesResponse();
			result.parseFields( root );
		}else{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * The list starts empty so parseFields can append to it without a null check.
	 */
	public GetProfilesResponse( )
	{
		profiles = new Vector<Profile>();
	}
	
	@Override
	public void serialize( Element root )
	{
		super.serialize( root );
		
		if( profiles != null )
			DomHelper.appendList( root, "profile", null, profiles );
	}
	
	@Override
	public Element toElement( Element parent )
	{
		Element result = parent.getOwnerDocument( ).createElement( "getProfilesResponse" );
		serialize( result );
		
		return result;
	}
	
	@Override
	protected void parseFields( Element root ) throws Exception
	{
		super.parseFields( root );
		
		NodeList nodes = DomHelper.childElements(root, "profile");

		// Entries are appended, never replaced; parse always starts from a new instance, so the
		// list holds just this element's profiles.
		if(nodes != null)
			for(int i = 0; i < nodes.getLength(); i++)
				profiles.addElement(Profile.parse((Element)nodes.item(i)));
	}
	
	
	public Vector<Profile> getProfiles( )
	{
		return profiles;
	}
	
	
	public void setProfiles( Vector<Profile> profiles )
	{
		this.profiles = profiles;
	}
}
