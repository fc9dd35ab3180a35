/*
 * Reports which routing features are available, as a set of optional flags and a profile count on
 * top of the RoutingResult fields. parse builds a fresh instance, and parseFields reads the base
 * fields first, then one child element per capability; serialize writes them back under the same
 * names. Every field is a wrapper type, so an unset value is null and is handed to the text writer
 * as null rather than as false or zero.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;

public class GetCapabilitiesResponse extends RoutingResult
{
	private Boolean presentationRoute;
	private Boolean forwardRoute;
	private Boolean overflowRoute;
	private Boolean currentDevice;
	private Boolean manageProfile;
	private Boolean applyProfileRoutes;
	/**
	 * Held as an Integer so it can be null until parsed or set.
	 */
	private Integer maxProfiles;
	
	public static GetCapabilitiesResponse parse( Element root ) throws Exception
	{
		GetCapabilitiesResponse result;
		
		if(root != null){
			result = new GetCapabilitiesResponse();
			result.parseFields( root );
		}else{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * These two setters and the ones below only store the value; no check ties maxProfiles or the
	 * flags to one another.
	 */
	public void setOverflowRoute( Boolean overflowRoute )
	{
		this.overflowRoute = overflowRoute;
	}
	
	public void setPresentationRoute( Boolean presentationRoute )
	{
		this.presentationRoute = presentationRoute;
	}
	
	@Override
	public void serialize( Element root )
	{
		super.serialize( root );
		
		// Unlike Profile.serialize, unset flags are not skipped here: a null field passes null
		// text to DomHelper.appendText, and a set one becomes the literal "true" or "false".
		DomHelper.appendText( root, "presentationRoute", presentationRoute == null ? null : ( presentationRoute.booleanValue() ? "true" : "false" ), false );
		DomHelper.appendText( root, "forwardRoute", forwardRoute == null ? null : ( forwardRoute.booleanValue() ? "true" : "false" ), false );
		DomHelper.appendText( root, "overflowRoute", overflowRoute == null ? null : ( overflowRoute.booleanValue() ? "true" : "false" ), false );
		DomHelper.appendText( root, "currentDevice", currentDevice == null ? null : ( currentDevice.booleanValue() ? "true" : "false" ), false );
		DomHelper.appendText( root, "manageProfile", manageProfile == null ? null : ( manageProfile.booleanValue() ? "true" : "false" ), false );
		DomHelper.appendText( root, "applyProfileRoutes", applyProfileRoutes == null ? null : ( applyProfileRoutes.booleanValue() ? "true" : "false" ), false );
		// The count is written in decimal, e.g. 5 becomes "5".
		DomHelper.appendText( root, "maxProfiles", maxProfiles == null ? null : String.valueOf( maxProfiles ), false );
		
	}
	
	@Override
	public Element toElement( Element parent )
	{
		Element result = parent.getOwnerDocument( ).createElement( "getCapabilitiesResponse" );
		serialize( result );
		
		return result;
	}
	
	/**
	 * Reads the same element names serialize() writes, in the same order, so a new capability has to be
	 * added to both methods.
	 */
	@Override
	protected void parseFields( Element root ) throws Exception
	{
		// Base fields go first, so the inherited cause and destinationType are read before the
		// capability elements.
		super.parseFields( root );
		
		setPresentationRoute( DomHelper.readBoolean( root, "presentationRoute", false ) );
		setForwardRoute( DomHelper.readBoolean( root, "forwardRoute", false ) );
		setOverflowRoute( DomHelper.readBoolean( root, "overflowRoute", false ) );
		setCurrentDevice( DomHelper.readBoolean( root, "currentDevice", false ) );
		setManageProfile( DomHelper.readBoolean( root, "manageProfile", false ) );
		setApplyProfileRoutes( DomHelper.readBoolean( root, "applyProfileRoutes", false ) );
		// Read with readInteger, the counterpart to the String.valueOf text written in serialize.
		setMaxProfiles( DomHelper.readInteger( root, "maxProfiles", false ) );
		
	}
	
	
	/**
	 * Getters return the stored wrapper, which may be null; unboxing it directly would throw
	 * NullPointerException.
	 */
	public Boolean getApplyProfileRoutes( )
	{
		return applyProfileRoutes;
	}
	
	
	public Boolean getCurrentDevice( )
	{
		return currentDevice;
	}
	
	
	public Boolean getForwardRoute( )
	{
		return forwardRoute;
	}
	
	public Boolean getManageProfile( )
	{
		return manageProfile;
	}
	
	
	public Integer getMaxProfiles( )
	{
		return maxProfiles;
	}
	
	public Boolean getOverflowRoute( )
	{
		return overflowRoute;
	}
	
	public Boolean getPresentationRoute( )
	{
		return presentationRoute;
	}
	
	
	public void setApplyProfileRoutes( Boolean applyProfileRoutes )
	{
		this.applyProfileRoutes = applyProfileRoutes;
	}
	
	public void setCurrentDevice( Boolean currentDevice )
	{
		this.currentDevice = currentDevice;
	}
	
	public void setForwardRoute( Boolean forwardRoute )
	{
		this.forwardRoute = forwardRoute;
	}
	
	public void setManageProfile( Boolean manageProfile )
	{
		this.manageProfile = manageProfile;
	}
	
	public void setMaxProfiles( Integer maxProfiles )
	{
		this.maxProfiles = maxProfiles;
	}	
}
