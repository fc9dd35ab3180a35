/*
 * Holds a snapshot of routing: the applied profile, the profiles that can be activated, four kinds
 * of route lists and the current device id. parse builds an instance and readFields fills it from
 * child elements, while serialize writes the same element names in the same order.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

public class RoutingState extends XmlSerializable
{
	/**
	 * A single summary, unlike the lists below; when null, serialize writes no appliedProfile
	 * element.
	 */
	private ProfileSummary appliedProfile;
	private Vector<ProfileSummary> activableProfiles;
	private Vector<PresentationRoute> presentationRoutes;
	private Vector<ForwardRoute> forwardRoutes;
	private Vector<OverflowRoute> overflowRoutes;
	private Vector<AdvancedRoute> advancedRoutes;
	private String currentDeviceId;
	
	public static RoutingState parse( Element root ) throws Exception
	{
		RoutingState result;
		
		if(root != null){
			result = new RoutingState();
			result.readFields( root );
		}else{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * appliedProfile and currentDeviceId stay null; only the collections are created up front.
	 */
	public RoutingState()
	{
		activableProfiles  = new Vector<ProfileSummary>();
		presentationRoutes = new Vector<PresentationRoute>();
		forwardRoutes      = new Vector<ForwardRoute>();
		overflowRoutes     = new Vector<OverflowRoute>();
		advancedRoutes     = new Vector<AdvancedRoute>();
	}
	
	
	@Override
	public void serialize( Element root )
	{
		// Order: appliedProfile, the activableProfile list, then presentation, forward, overflow
		// and advanced routes, then currentDeviceId, mirroring readFields.
		if( appliedProfile != null )
			DomHelper.appendObject( root, "appliedProfile", null, appliedProfile );
		
		// Each ProfileSummary becomes its own "activableProfile" element, e.g. two summaries give
		// two sibling elements.
		if( activableProfiles != null )
			DomHelper.appendList( root, "activableProfile", null, activableProfiles );
		
		if( presentationRoutes != null )
			DomHelper.appendList( root, "presentationRoute", null, presentationRoutes );
		
		if( forwardRoutes != null )
			DomHelper.appendList( root, "forwardRoute", null, forwardRoutes );
		
		if( overflowRoutes != null )
			DomHelper.appendList( root, "overflowRoute", null, overflowRoutes );
				
		if( advancedRoutes != null )
			DomHelper.appendList( root, "advancedRoute", null, advancedRoutes );
				
		// The device id is plain text; String.valueOf returns it unchanged.
		if( currentDeviceId != null )
			DomHelper.appendText( root, "currentDeviceId", String.valueOf( currentDeviceId ), false );
	}
	
	
	@Override
	public Element toElement( Element parent )
	{
		// Creates the element in the parent's document without attaching it.
		Element result = parent.getOwnerDocument( ).createElement( "RoutingState" );
		serialize( result );
		
		return result;
	}
	
	
	/**
	 * Getters hand out the live vectors, so adding to a returned list changes what serialize
	 * writes.
	 */
	public Vector<ProfileSummary> getActivableProfiles( )
	{
		return activableProfiles;
	}
	
	public Vector<AdvancedRoute> getAdvancedRoutes( )
	{
		return advancedRoutes;
	}
	
	public ProfileSummary getAppliedProfile( )
	{
		return appliedProfile;
	}
	
	public String getCurrentDeviceId( )
	{
		return currentDeviceId;
	}
	
	public Vector<ForwardRoute> getForwardRoutes( )
	{
		return forwardRoutes;
	}
	
	public Vector<OverflowRoute> getOverflowRoutes( )
	{
		return overflowRoutes;
	}
	
	public Vector<PresentationRoute> getPresentationRoutes( )
	{
		return presentationRoutes;
	}
	
	protected void readFields( Element root ) throws Exception
	{
		NodeList nodes;
		
		// ProfileSummary.parse turns a null lookup result into a null appliedProfile rather than
		// an exception.
		setAppliedProfile( ProfileSummary.parse( DomHelper.childElement( root, "appliedProfile" ) ) );
		
		// Activable profiles are appended in document order after whatever the vector already
		// holds; parse uses a new instance, so that is nothing.
		nodes = DomHelper.childElements(root, "activableProfile");

		if(nodes != null)
			for(int i = 0; i < nodes.getLength(); i++)
				activableProfiles.addElement(ProfileSummary.parse((Element)nodes.item(i)));
		
		// Each route kind is read the same way, with its own fromElement converter and an element
		// name matching serialize.
		nodes = DomHelper.childElements( root, "presentationRoute" );
		if( nodes != null )
			for( int i = 0; i < nodes.getLength( ); i++ )
				presentationRoutes.addElement( PresentationRoute.fromElement( (Element) nodes.item( i ) ) );
		
		nodes = DomHelper.childElements( root, "forwardRoute" );
		if( nodes != null )
			for( int i = 0; i < nodes.getLength( ); i++ )
				forwardRoutes.addElement( ForwardRoute.fromElement( (Element) nodes.item( i ) ) );
		
		nodes = DomHelper.childElements( root, "overflowRoute" );
		if( nodes != null )
			for( int i = 0; i < nodes.getLength( ); i++ )
				overflowRoutes.addElement( OverflowRoute.fromElement( (Element) nodes.item( i ) ) );
		
		nodes = DomHelper.childElements( root, "advancedRoute" );
		if( nodes != null )
			for( int i = 0; i < nodes.getLength( ); i++ )
				advancedRoutes.addElement( AdvancedRoute.fromElement( (Element) nodes.item( i ) ) );
		
		// Read last, matching its place in serialize.
		setCurrentDeviceId( DomHelper.readText( root, "currentDeviceId", false ) );
	}
	
	
	/**
	 * The setters store the given Vector itself. Setting one to null makes serialize() skip that list, and
	 * makes readFields() throw when matching elements are present.
	 */
	public void setActivableProfiles( Vector<ProfileSummary> activableProfiles )
	{
		this.activableProfiles = activableProfiles;
	}

	/**
	 * setAdvancedRoutes and the others here replace a whole list at once; there is no per-item
	 * adder.
	 */
	public void setAdvancedRoutes( Vector<AdvancedRoute> advancedRoutes )
	{
		this.advancedRoutes = advancedRoutes;
	}

	public void setAppliedProfile( ProfileSummary appliedProfile )
	{
		this.appliedProfile = appliedProfile;
	}
	
	public void setCurrentDeviceId( String currentDeviceId )
	{
		this.currentDeviceId = currentDeviceId;
	}

	public void setForwardRoutes( Vector<ForwardRoute> forwardRoutes )
	{
		this.forwardRoutes = forwardRoutes;
	}

	public void setOverflowRoutes( Vector<OverflowRoute> overflowRoutes )
	{
		this.overflowRoutes = overflowRoutes;
	}
	
	public void setPresentationRoutes( Vector<PresentationRoute> presentationRoutes )
	{
		this.presentationRoutes = presentationRoutes;
	}
}
