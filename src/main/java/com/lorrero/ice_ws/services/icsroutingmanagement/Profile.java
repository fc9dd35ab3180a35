/*
 * Holds one routing profile: its id and name, five optional flags, lists of presentation and
 * forward routes, and the current device id. parse creates an instance and readFields fills it
 * from child elements; serialize writes the same elements in the same order, skipping null fields.
 * The two route lists are created in the constructor, and readFields appends to them, so they must
 * be non-null whenever matching route elements are present.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

/**
 * Profile data mapped to XML by element name. Each field matches the child element named in serialize()
 * and readFields(), e.g. defaultProfile maps to "default".
 */
public class Profile extends XmlSerializable
{
	private String currentDeviceId;
	/**
	 * Flags are wrappers; a null flag is left out by serialize.
	 */
	private Boolean defaultProfile;
	private Vector<ForwardRoute> forwardRoutes;
	private Boolean activable;
	private String profileId;
	private String profileName;
	private Vector<PresentationRoute> presentationRoutes;
	private Boolean removable;
	private Boolean renameable;
	private Boolean updatable;
	
	/**
	 * A null element gives null, so callers can pass the result of a child lookup straight in.
	 */
	public static Profile parse( Element root ) throws Exception
	{
		Profile result;
		
		if(root != null){
			result = new Profile();
			result.readFields( root );
		}else{
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Starting with empty vectors lets readFields append without null checks and lets serialize
	 * emit both lists unless a setter has replaced them with null.
	 */
	public Profile()
	{
		forwardRoutes = new Vector<ForwardRoute>();
		presentationRoutes = new Vector<PresentationRoute>();

	}
	
	/**
	 * Element order here is id, name, the five flags, the presentationRoute and forwardRoute
	 * lists, then currentDeviceId, the same order readFields uses.
	 */
	@Override
	public void serialize( Element root )
	{
		
		// String.valueOf on a non-null String returns the same text, so the id is written as is.
		if( profileId != null )
			DomHelper.appendText( root, "id", String.valueOf( profileId ), false );
		
		if( profileName != null )
			DomHelper.appendText( root, "name", String.valueOf( profileName ), false );
		
		// Each flag becomes the literal "true" or "false".
		if( defaultProfile != null )
			DomHelper.appendText( root, "default", defaultProfile.booleanValue() ? "true" : "false" , false );
		if( activable != null )
			DomHelper.appendText( root, "activable", activable.booleanValue() ? "true" : "false" , false );
		if( removable != null )
			DomHelper.appendText( root, "removable", removable.booleanValue() ? "true" : "false" , false );
		if( renameable != null )
			DomHelper.appendText( root, "renameable", renameable.booleanValue() ? "true" : "false" , false );
		if( updatable != null )
			DomHelper.appendText( root, "updatable", updatable.booleanValue() ? "true" : "false" , false );
		
		// Each route becomes its own "presentationRoute" element; a non-null empty vector is still
		// passed to appendList.
		if( presentationRoutes != null )
			DomHelper.appendList( root, "presentationRoute", null, presentationRoutes );
		
		if( forwardRoutes != null )
			DomHelper.appendList( root, "forwardRoute", null, forwardRoutes );
		
		if( currentDeviceId != null )
			DomHelper.appendText( root, "currentDeviceId", String.valueOf( currentDeviceId ), false );
	}
	
	@Override
	public Element toElement( Element parent )
	{
		Element result = parent.getOwnerDocument( ).createElement( "Profile" );
		serialize( result );
		
		return result;
	}
	
	
	public Boolean getActivable( )
	{
		return activable;
	}
	
	public String getCurrentDeviceId( )
	{
		return currentDeviceId;
	}
	
	public Boolean getDefaultProfile( )
	{
		return defaultProfile;
	}
	
	public Vector<ForwardRoute> getForwardRoutes( )
	{
		return forwardRoutes;
	}
	
	public String getProfileId( )
	{
		return profileId;
	}
	
	public String getProfileName( )
	{
		return profileName;
	}
	
	public Vector<PresentationRoute> getPresentationRoutes( )
	{
		return presentationRoutes;
	}
	
	public Boolean getRemovable( )
	{
		return removable;
	}
	
	public Boolean getRenameable( )
	{
		return renameable;
	}
	
	public Boolean getUpdatable( )
	{
		return updatable;
	}
	
	/**
	 * Appends parsed routes to the existing vectors instead of replacing them, so running it twice
	 * on one instance would duplicate routes; parse avoids this by using a new Profile each time.
	 */
	protected void readFields( Element root ) throws Exception
	{
		NodeList nodes;
		
		setProfileId( DomHelper.readText( root, "id", false ) );
		setProfileName( DomHelper.readText( root, "name", false ) );
		setDefaultProfile( DomHelper.readBoolean( root, "default", false ) );
		setActivable( DomHelper.readBoolean( root, "activable", false ) );
		setRemovable( DomHelper.readBoolean( root, "removable", false ) );
		setRenameable( DomHelper.readBoolean( root, "renameable", false ) );
		setUpdatable( DomHelper.readBoolean( root, "updatable", false ) );
		
		nodes = DomHelper.childElements( root, "presentationRoute" );
		// Each matching child is converted with PresentationRoute.fromElement in document order,
		// e.g. three presentationRoute children give three list entries in that order.
		if( nodes != null )
			for( int i = 0; i < nodes.getLength( ); i++ )
				presentationRoutes.addElement( PresentationRoute.fromElement( (Element) nodes.item( i ) ) );
		
		nodes = DomHelper.childElements( root, "forwardRoute" );
		if( nodes != null )
			for( int i = 0; i < nodes.getLength( ); i++ )
				forwardRoutes.addElement( ForwardRoute.fromElement( (Element) nodes.item( i ) ) );
		
		setCurrentDeviceId( DomHelper.readText( root, "currentDeviceId", false ) );
	}
	
	
	public void setActivable( Boolean activable )
	{
		this.activable = activable;
	}
	
	public void setCurrentDeviceId( String currentDeviceId )
	{
		this.currentDeviceId = currentDeviceId;
	}
	
	public void setDefaultProfile( Boolean defaultProfile )
	{
		this.defaultProfile = defaultProfile;
	}
	
	/**
	 * Stores the caller's vector itself, so later changes to it show up here; passing null makes
	 * serialize skip forward routes and makes readFields throw if forwardRoute elements exist.
	 */
	public void setForwardRoutes( Vector<ForwardRoute> forwardRoutes )
	{
		this.forwardRoutes = forwardRoutes;
	}
	
	public void setProfileId( String profileId )
	{
		this.profileId = profileId;
	}
	
	public void setProfileName( String profileName )
	{
		this.profileName = profileName;
	}
	
	public void setPresentationRoutes( Vector<PresentationRoute> presentationRoutes )
	{
		this.presentationRoutes = presentationRoutes;
	}

	public void setRemovable( Boolean removable )
	{
		this.removable = removable;
	}

	public void setRenameable( Boolean renameable )
	{
		this.renameable = renameable;
	}

	public void setUpdatable( Boolean updatable )
	{
		this.updatable = updatable;
	}
}
