/*
 * Holds a short form of a profile: id, name and the default flag, using the same element names as
 * Profile. parse fills a new instance through readFields, and serialize writes back only the
 * fields that are not null; RoutingState uses it for the applied and activable profiles.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class ProfileSummary extends XmlSerializable
{
	private String profileId;
	private String profileName;
	private Boolean defaultProfile;
	
	/**
	 * Returns null for a null element instead of an empty summary.
	 */
	public static ProfileSummary parse( Element root ) throws Exception
	{
		ProfileSummary result;
		
		if(root != null){
			result = new ProfileSummary();
			result.readFields( root );
		}else{
			result = null;
		}
		
		return result;
	}
	
	
	@Override
	public void serialize( Element root )
	{
		
		if( profileId != null )
			DomHelper.appendText( root, "id", String.valueOf( profileId ), false );
		
		if( profileName != null )
			DomHelper.appendText( root, "name", String.valueOf( profileName ), false );
		
		if( defaultProfile != null )
			DomHelper.appendText( root, "default", defaultProfile.booleanValue() ? "true" : "false" , false );
		
	}
	
	@Override
	public Element toElement( Element parent )
	{
		// Named "ProfileSummary" here, whereas RoutingState passes its own child names,
		// "appliedProfile" and "activableProfile", to DomHelper.
		Element result = parent.getOwnerDocument( ).createElement( "ProfileSummary" );
		serialize( result );
		
		return result;
	}
	
	
	public Boolean getDefaultProfile( )
	{
		return defaultProfile;
	}
	
	public String getProfileId( )
	{
		return profileId;
	}
	
	public String getProfileName( )
	{
		return profileName;
	}
	
	/**
	 * Reads only these three children; any other elements, such as routes in a full profile, are
	 * ignored.
	 */
	protected void readFields( Element root ) throws Exception
	{
		
		setProfileId( DomHelper.readText( root, "id", false ) );
		setProfileName( DomHelper.readText( root, "name", false ) );
		setDefaultProfile( DomHelper.readBoolean( root, "default", false ) );
	}
	
	
	public void setDefaultProfile( Boolean defaultProfile )
	{
		this.defaultProfile = defaultProfile;
	}
	
	public void setProfileId( String profileId )
	{
		this.profileId = profileId;
	}
	
	public void setProfileName( String profileName )
	{
		this.profileName = profileName;
	}
	
}
