package com.lorrero.ics_frk.proxy.numbering;

/**
 * Caller line identity: a raw number plus the kind of numbering it came from.
 */
public interface ICallLineIdentifier
{
	enum Origin
	{
		ANY, 
		PRIVATE, 
		PUBLIC, 
		NATIONAL, 
		INTERNATIONAL
	}
	
	Origin getOrigin();
		
	String getNumber(); //|< retrieve number as found in this object (not normalized)
}
