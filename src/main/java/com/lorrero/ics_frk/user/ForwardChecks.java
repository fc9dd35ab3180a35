/*
 * Answers three call-forwarding questions about one user. Each public check branches on user type:
 * for UserType.OTHER it reads the user's call routing state or returns a constant, and for any
 * other type it scans destination lists from the RoutingProfileService. Those scans count a
 * selected destination only while routing.getForwardType() returns null. The class keeps no state
 * beyond the two references given to the constructor.
 */
package com.lorrero.ics_frk.user;

import com.lorrero.ice_ws.types.BasicForwardType;
import com.lorrero.ice_ws.types.DestinationType;
import com.lorrero.ice_ws.types.ForwardTargetType;
import com.lorrero.ice_ws.types.ForwardType;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.proxy.routingmanagement.InternalDestination;
import com.lorrero.ics_frk.proxy.routingmanagement.RoutingProfileService;

import java.util.List;

public class ForwardChecks implements ForwardChecker
{

	private IUser user;
	private RoutingProfileService routing;
	
	public ForwardChecks(IUser user, RoutingProfileService routingProfileService) 
	{
		this.user = user;
		this.routing = routingProfileService;
	}
	
	@Override
	public boolean isVoiceMailForwarded()
	{
		if (user.getUserType() == UserType.OTHER)
		{
			return isVoiceMailTarget();
		}
		return hasVoiceMailForward();
	}

	private boolean isVoiceMailTarget() 
	{
		if (!user.hasVoiceMailNumber()) 
		{
			return false;
		}
		ForwardTargetType type = user.getCallRoutingState().getForward().getTarget();
		// A null target counts as not forwarded to voice mail.
		return ((type != null) ? type.equals(ForwardTargetType.VOICE_MAIL) : false);
	}
	
	private boolean hasVoiceMailForward()
	{
		boolean result = false;
		List<InternalDestination> list = routing.getPresentationDestinations(true);
		ForwardType type = routing.getForwardType();
		for (InternalDestination item : list)
		{
			if ("VOICEMAIL".equals(item.getType()) &&
					item.isSelected() &&
					type == null)
			{
				result = true;
				break;
			}
		}
		return result;
	}
	
	@Override
	public boolean isMobileOrUserForwarded() 
	{
		if (user.getUserType() == UserType.OTHER)
		{
			return isDefaultForwarding();
		}
		return hasMobileForwardTarget();
	}
	
	private boolean isDefaultForwarding() 
	{
		// Returns true for every OTHER user without looking at the user.
		return true;
	}

	private boolean hasMobileForwardTarget()
	{
		boolean result = false;
		List<InternalDestination> forwards      = routing.getForwardDestinations(true);
		List<InternalDestination> destinations = routing.getPresentationDestinations(true);
		
		for (InternalDestination item : forwards)
		{
			if (DestinationType.MOBILE.toString().equals(item.getType()) && item.isSelected()) 
			{
				result = true;
				break;
			}
		}
		
		ForwardType type = routing.getForwardType();
		for (InternalDestination item : destinations)
		{
			// Overrides the first loop: a selected USER or NUMBER presentation destination with no
			// forward type resets the result. Example: a selected MOBILE forward plus a selected
			// USER destination with a null type gives false; the same lists with a non-null type
			// give true.
			if ((DestinationType.USER.toString().equals(item.getType()) || 
					DestinationType.NUMBER.toString().equals(item.getType())) && 
					item.isSelected() && 
					type == null)
			{
				result = false;
				break;
			}
		}
				
		return result;
	}
	
	@Override
	public boolean isForwardEnabled() 
	{
		if (user.getUserType() == UserType.OTHER)
		{
			return isForwardingActive();
		}
		return hasActiveDestination();
	}
	
	private boolean isForwardingActive() 
	{
		return user.getCallRoutingState().getForward().getType() != BasicForwardType.NO_FORWARD;
	}

	private boolean hasActiveDestination()
	{
		boolean result = false;
		List<InternalDestination> list = routing.getPresentationDestinations(true);
		ForwardType type = routing.getForwardType();
		for (InternalDestination item : list)
		{
			// Any selected presentation destination counts; an empty list or a non-null forward
			// type gives false.
			if (item.isSelected() && type == null)
			{
				result = true;
				break;
			}
		}
		return result;
	}

}
