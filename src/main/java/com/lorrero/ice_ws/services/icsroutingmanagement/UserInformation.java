/*
 * Holds a user's contact details as five optional strings. parse creates an instance and
 * readFields reads each child element; serialize writes the non-null ones back in the same order
 * under the same names.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

import com.neurospeech.wsclient.DomHelper;
import com.neurospeech.wsclient.XmlSerializable;

/**
 * Contact details of a user; every field is optional and is skipped in serialize() when null.
 */
public class UserInformation extends XmlSerializable
{
	/**
	 * All five are plain strings; no format is checked for the phone number or email.
	 */
	private String phoneNumber;
	private String login;
	/**
	 * Stored as userName but read and written as the element "name".
	 */
	private String userName;
	private String firstName;
	private String email;

	/**
	 * Null input yields null rather than an empty UserInformation.
	 */
	public static UserInformation parse( Element root ) throws Exception
	{
		UserInformation result;
		
		if(root != null){
			result = new UserInformation();
			result.readFields( root );
		}else{
			result = null;
		}
		
		return result;
	}
	
	
	@Override
	public void serialize( Element root )
	{
		if( phoneNumber != null )
			DomHelper.appendText( root, "phoneNumber", String.valueOf( phoneNumber ), false );
		
		if( login != null )
			DomHelper.appendText( root, "login", String.valueOf( login ), false );
		
		if( userName != null )
			DomHelper.appendText( root, "name", String.valueOf( userName ), false );
		
		if( firstName != null )
			DomHelper.appendText( root, "firstName", String.valueOf( firstName ), false );
		
		if( email != null )
			DomHelper.appendText( root, "email", String.valueOf( email ), false );
	}
	
	
	@Override
	public Element toElement( Element parent )
	{
		// Fixed element name "UserInformation"; the element is created in the parent's document
		// and left unattached.
		Element result = parent.getOwnerDocument( ).createElement( "UserInformation" );
		serialize( result );
		
		return result;
	}
	
	
	/**
	 * Each getter returns null for a field never set or parsed as null.
	 */
	public String getEmail( )
	{
		return email;
	}
	
	public String getFirstName( )
	{
		return firstName;
	}
	
	public String getLogin( )
	{
		return login;
	}
	
	public String getUserName( )
	{
		return userName;
	}
	
	public String getPhoneNumber( )
	{
		return phoneNumber;
	}
	
	/**
	 * These element names must stay in step with serialize(): phoneNumber, login, name, firstName, email.
	 */
	protected void readFields( Element root ) throws Exception
	{		
		setPhoneNumber( DomHelper.readText( root, "phoneNumber", false ) );
		setLogin( DomHelper.readText( root, "login", false ) );
		setUserName( DomHelper.readText( root, "name", false ) );
		setFirstName( DomHelper.readText( root, "firstName", false ) );
		setEmail( DomHelper.readText( root, "email", false ) );
	}
	
	
	/**
	 * Setters store the value as given, without trimming or checks, so an empty string is kept
	 * and, being non-null, is still passed to serialize's appendText.
	 */
	public void setEmail( String email )
	{
		this.email = email;
	}
	
	public void setFirstName( String firstName )
	{
		this.firstName = firstName;
	}
	
	public void setLogin( String login )
	{
		this.login = login;
	}
	
	public void setUserName( String userName )
	{
		this.userName = userName;
	}
	
	public void setPhoneNumber( String phoneNumber )
	{
		this.phoneNumber = phoneNumber;
	}
}
