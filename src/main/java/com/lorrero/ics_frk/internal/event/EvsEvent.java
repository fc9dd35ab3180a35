/*
 * Carries one EvsType value and an optional XmlElementBase payload; the single-argument
 * constructor leaves the payload null. castWsEvent gives typed access to the payload after
 * checking its class, while getWsEvent returns it untyped.
 */
package com.lorrero.ics_frk.internal.event;

import events.Event;
import xmlmodel.XmlElementBase;

/**
 * This class handles internal EvsEvent.
 */
public class EvsEvent implements Event{

	/**
	 * Each EvsEvent carries exactly one of these constants, set at construction and never changed
	 * afterwards.
	 */
	public enum EvsType
	{
        EVENTS_CONNECTED,
        EVENTS_DISCONNECTED,
        
        ON_CALL_CREATED,
        ON_CALL_MODIFIED,
        ON_CALL_REMOVED,
        ON_TELEPHONY_REQUEST_FAILED,

        ON_LEG_ADDED,
        ON_LEG_REMOVED,

        ON_PARTICIPANT_ADDED,
        ON_PARTICIPANT_MODIFIED,
        ON_PARTICIPANT_REMOVED,

        ON_EVENT_SUMMARY_UPDATED,

        ON_BASIC_ROUTING_STATE_CHANGED,
        ON_MA_FILTERING_LEVEL_CHANGED,
        ON_ROUTING_STATE_CHANGED,

        ON_SUPERVISION_GROUP_MEMBER_INSERTED,
        ON_SUPERVISION_GROUP_DELETED,
        ON_SUPERVISION_GROUP_MODIFIED,

        ON_IM_PARTICIPANT_TYPING,
        ON_IM_PARTICIPANT_ADDED,
        ON_IM_PARTICIPANT_DROPPED,
        ON_IM_PARTICIPANT_UPDATED,
        ON_IM_MSG_RECEIVED,

        ON_USER_UPDATED,

        ON_OXO_IM_DELETED,
        ON_OXO_IM_SENT,
        ON_OXO_IM_UPDATED,
        ON_OXO_IM_RECEIVED,

        ON_DEFERRED_MESSAGE_COUNTERS_CHANGED,
        ON_PREFERENCES_CHANGED,

        ON_BLACKLIST_ENTRY_ADDED,
        ON_BLACKLIST_ENTRY_REMOVED,
        ON_FOLLOWER_REQUEST,
        ON_FOLLOWER_REMOVED,

        /* Other codes */
        ON_MESSAGE,
        ON_SESSION_RELEASE_REQUEST,

        ON_GREETING_ACTIVATED,
        ON_GREETING_DELETED,

        ON_GROUP_CREATED,
        ON_GROUP_MODIFIED,
        ON_GROUP_REMOVED,
        ON_GROUP_LOGGED_FAILED,
        ON_GREETING_RECORDED,
        ON_DEVICE_MUTE_SUCCESS,
        ON_DEVICE_MUTE_FAILED,
        ON_MANAGER_ASSISTANT_STATE_CHANGED,
        ON_USER_INFO_CHANGED,
        ON_DEVICE_CAPABILITIES_MODIFIED
        }

	private final EvsType type;
	/**
	 * Null when the event was built with the type alone.
	 */
	private final XmlElementBase wsEvent;

	/**
	 * Neither argument is checked, so a null type or payload is stored as given.
	 */
	public EvsEvent(EvsType type, XmlElementBase wsEvent)
	{
		this.type = type;
		this.wsEvent = wsEvent;
	}
	
	public EvsEvent(EvsType type){
	    this.type = type;
	    this.wsEvent = null;
	}
	
	public EvsType getType()   
	{
		return type;
	}

	public XmlElementBase getWsEvent() {
		return wsEvent;
	}
	
	/**
	 * The check is exact class equality, so a payload whose class is a subclass of expectedClass
	 * throws IllegalStateException. With a null payload, getClass throws NullPointerException
	 * instead. Only a payload whose class is exactly expectedClass is returned, cast to that type.
	 */
	@SuppressWarnings("unchecked")
	public <T extends XmlElementBase> T castWsEvent(Class<T> expectedClass)
	{
		if (wsEvent.getClass() != expectedClass)
			throw new IllegalStateException("Unknown class for getWsEvent");
		return (T) wsEvent;
	}
}
