/*
 * Holds one filter parsed from configuration: its key, label and type. Its state starts as UNKNOWN
 * and its assignee as unset, and both are overwritten later from server replies or pushed events.
 */
package com.lorrero.ics_frk.proxy.managerassistant;

public class Filter {

	private String assignee;
	private Integer key;
	private String label;
	private FilterType type;
	private FilterState state;
	

	public Filter(Integer key, String type, String label) {
		this.key = key;
		this.label = label;
		// A null type becomes UNKNOWN. Any other string must match a FilterType name exactly, or
		// valueOf throws IllegalArgumentException and the caller's parse stops.
		this.type = type != null ? FilterType.valueOf(type) : FilterType.UNKNOWN;
		this.state = FilterState.UNKNOWN;
	}

	public String getAssignee() {
		return assignee;
	}

	public Integer getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public String getState() {
		return state.toString();
	}

    public String getType() {
		return type.toString();
	}
    
    public boolean isActiveAbsent() {
	    return state == FilterState.ACTIVE_ABSENT;
    }

	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

    public void setState(String state) {
        this.state = FilterState.valueOf(state);
    }
    
	public void updateStateAndAssignee(String state, String assignee) {
		// A null state keeps the previous one, but the assignee is always replaced, so a missing
		// assignee clears it.
		if (state != null) {
    		this.state = FilterState.valueOf(state);
		}
		this.assignee = assignee;
	}
	
	enum FilterType {
		SCREENING,
		UNSCREENING,
		UNKNOWN
	}

	enum FilterState {
		ACTIVE,
		ACTIVE_ABSENT,
		ACTIVE_OTHER,
		ACTIVE_FLASH,
		NOT_ACTIVE,
		UNKNOWN
	}

}
