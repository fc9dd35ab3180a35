/*
 * Base of the routing responses: it adds optional cause and destinationType text to the
 * ServiceResult fields. Subclasses extend parseFields and serialize by calling the super method
 * first, so these two elements follow the base fields and precede the subclass fields.
 */
package com.lorrero.ice_ws.services.icsroutingmanagement;

import org.w3c.dom.Element;

import com.lorrero.ice_ws.services.ServiceResult;
import com.neurospeech.wsclient.DomHelper;

public class RoutingResult extends ServiceResult
{
	private String cause;
	private String destinationType;
	
	/**
	 * A null element yields null.
	 */
	public static RoutingResult parse( Element root ) throws Exception
	{
		RoutingResult result;
		
		if(root != null){
			result = new RoutingResult();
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
		
		// Each text field is written only when set; a null cause produces no element.
		if( cause != null )
			DomHelper.appendText( root, "cause", String.valueOf( cause ), false );
		
		if( destinationType != null )
			DomHelper.appendText( root, "destinationType", String.valueOf( destinationType ), false );
	}
	
	@Override
	public Element toElement( Element parent )
	{
		super.toElement( parent );
				
		// The response classes here override toElement with their own names, so "Result" is used
		// only for a plain RoutingResult.
		Element result = parent.getOwnerDocument( ).createElement( "Result" );
		serialize( result );
				
		return result;
	}
	
	@Override
	protected void parseFields( Element root ) throws Exception
	{
		super.parseFields( root );
		
		setCause( DomHelper.readText( root, "cause", false ) );
		setDestinationType( DomHelper.readText( root, "destinationType", false ) );
	}
	
	public String getCause( )
	{
		return cause;
	}
	
	public String getDestinationType( )
	{
		return destinationType;
	}
	
	public void setCause( String cause )
	{
		this.cause = cause;
	}
	
	public void setDestinationType( String destinationType )
	{
		this.destinationType = destinationType;
	}
}
