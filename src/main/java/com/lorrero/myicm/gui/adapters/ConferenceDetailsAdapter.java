/*
 * Shows the details of one conference as an expandable list whose groups are fixed once in the
 * constructor: title, dates, optional leaders and participants, links, and optional access codes.
 * Each group's position is kept in a field, and every adapter callback dispatches by comparing the
 * requested position with those fields, so getGroup, getChild, getChildrenCount and the create and
 * bind helpers must stay in step. Leaders come from the conference's participants list and
 * participants from its contacts list. Group headers expand their group each time they are drawn,
 * and each child view is inflated anew and then filled by the bind helper for its group.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.logging.LoggerHolder;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfDialInfo;
import com.lorrero.ics_frk.proxy.collaboration.conference.ConfSettings;
import com.lorrero.ics_frk.proxy.collaboration.conference.Conference;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;
import com.lorrero.myicm.gui.controls.AvatarView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter to display conference details.
 * Accross several different types of views:
 * <ul>
 * <li> Title
 * <li> Dates (start, end..)
 * <li> Leaders
 * <li> Participants
 * <li> Links
 * <li> Dial in numbers and access code
 * </ul>
 */
public class ConferenceDetailsAdapter extends BaseExpandableListAdapter {

    protected static final String TAG = "SchedulConfDetailsAdapter";
    

	private LayoutInflater inflater;
	private AbstractMyICActivity activity;
	private Conference conference;
	
	/**
	 * Number of groups shown; while the constructor runs it also holds the next free group
	 * position.
	 */
	private int groupCount = 0;
	
	// Contains the real group identifiers
	private int titleGroup = -1;
	/**
	 * A value of -1 marks a group that is not shown; positions start at 0, so -1 never matches and
	 * the dispatch chains fall through.
	 */
	private int datesGroup = -1;
	private int leadersGroup = -1;
	private int participantsGroup = -1;
	private int linksGroup = -1;
	private int accessCodeGroup = -1;
	
	/**
	 * Conference settings read once in the constructor, used for the access-code domain check and
	 * for the dial-in numbers.
	 */
	private ConfSettings userProfile;

	public ConferenceDetailsAdapter(AbstractMyICActivity activity, Conference conference) {
	    LoggerHolder.getLogger().verbose(TAG, ">SchedulConfDetailsAdapter");
		this.activity = activity;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.conference = conference;
		
		userProfile = this.activity.getInfrastructure().getCollaboration().getConfSettings();
		
		// Configure the groups
		titleGroup = 0;
		// Title and dates are always 0 and 1. Leaders and participants are added only when their
		// lists are non-empty, links always, and access codes only when the settings domain equals
		// the conference's server. E.g. no leaders, two contacts and a match give participants 2, links
		// 3, access codes 4 and a count of 5.
		datesGroup = 1;
		groupCount = 2;
		if (this.conference.getParticipants().size() > 0) {
		    leadersGroup = groupCount++;
		}
		if (this.conference.getContacts().size() > 0) {
		    participantsGroup = groupCount++;
		}
		linksGroup = groupCount++;
		if (userProfile.getDomain().equals(this.conference.getHostName())) {
		    accessCodeGroup = groupCount++;
		}
	}

	/**
	 * Title, dates, access-code and link groups have one child each, so childPosition only matters
	 * for the two roster groups. The dates child returns the end time.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == titleGroup) {
			return conference.getSubject();
		} else if (groupPosition == datesGroup) {
			return conference.getEndTime();
		} else if (groupPosition == leadersGroup) {
			return conference.getParticipants().get(childPosition);
		} else if (groupPosition == participantsGroup) {
			return conference.getContacts().get(childPosition);
		} else if (groupPosition == accessCodeGroup) {
			return conference.getParticipantVanity();
		} else if (groupPosition == linksGroup) {
			return conference.getJoinUrlRoot();
		}
		return null;
	}

	/**
	 * Ids are the child position alone, so the same id appears in several groups.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int rGroup, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		// convertView is not reused: each call inflates the layout that matches the group, so a
		// row inflated for one group is never bound as another's.
		View childView = createChildView(parent, rGroup);
		bindChildView(rGroup, childPosition, childView);
		return childView;
	}
	
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// Title, dates, access-code and link groups each hold a single child; roster groups hold
		// one child per entry.
		if (groupPosition == datesGroup 
				|| groupPosition == titleGroup 
				|| groupPosition == accessCodeGroup 
				|| groupPosition == linksGroup) {
			count = 1;
		} else if (groupPosition == leadersGroup) {
			count = this.conference.getParticipants().size();
		} else if (groupPosition == participantsGroup) {
			count = this.conference.getContacts().size();
		}
		return count;
	}

	/**
	 * The two roster groups return their whole lists rather than one entry.
	 */
	public Object getGroup(int groupPosition) {
		if (groupPosition == titleGroup) {
			return conference.getSubject();
		} else if (groupPosition == datesGroup) {
			return conference.getEndTime();
		} else if (groupPosition == leadersGroup) {
			return conference.getParticipants();
		} else if (groupPosition == participantsGroup) {
			return conference.getContacts();
		} else if (groupPosition == accessCodeGroup) {
			return conference.getParticipantVanity();
		} else if (groupPosition == linksGroup) {
			return conference.getJoinUrlRoot();
		}
		return null;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupView = null;
		if (convertView == null) {
			groupView = createGroupView(parent);
		} else { 
			groupView = convertView;
		}
		// Expanding on every draw keeps all groups open; the cast requires the parent to be an
		// ExpandableListView.
		bindGroupHeader(groupView, groupPosition);
		((ExpandableListView)parent).expandGroup(groupPosition);
		return groupView;
	}
	
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Only leader and participant rows can be selected.
		return (groupPosition == leadersGroup || groupPosition == participantsGroup);
	}

	/**
	 * Returns -1 when there are no leaders, so callers can compare a clicked group position with
	 * it directly.
	 */
	public int getLeadersGroup() {
		return leadersGroup;
	}

	public int getParticipantsGroup() {
		return participantsGroup;
	}
	
	private View createChildView(ViewGroup parent, int rGroup) {
		View childView = null;
		if (rGroup == titleGroup) {
			childView = inflater.inflate(R.layout.schedule_conf_title_details_child, parent, false);
		} else if (rGroup == datesGroup) {
			childView = inflater.inflate(R.layout.schedule_conf_dates_details_child, parent, false);
		} else if (rGroup == leadersGroup) {
			// Leaders and participants share the same row layout and binder.
			childView = inflater.inflate(R.layout.schedule_conf_buddy_details_child, parent, false);
		} else if (rGroup == participantsGroup) {
		    childView = inflater.inflate(R.layout.schedule_conf_buddy_details_child, parent, false);
		} else if (rGroup == accessCodeGroup) {
			childView = inflater.inflate(R.layout.schedule_conf_number_codes_details_child, parent, false);
		} else if (rGroup == linksGroup) {
			childView = inflater.inflate(R.layout.schedule_conf_urls_details_child, parent, false);
		}
		return childView;
	}
	
	private View createGroupView(ViewGroup parent) {
		return inflater.inflate(R.layout.schedule_conf_details_group, parent, false);
	}
	
	private void bindChildView(int rGroup, int rChild, View childView) {
		if (rGroup == titleGroup) {
			bindTitle(childView);
		} else if (rGroup == datesGroup) {
			bindDates(childView);
		} else if (rGroup == leadersGroup) {
			bindRosterEntry(childView, rChild, conference.getParticipants());
		} else if (rGroup == participantsGroup) {
		    bindRosterEntry(childView, rChild, conference.getContacts());
		} else if (rGroup == accessCodeGroup) {
			bindAccessSection(childView);
		} else if (rGroup == linksGroup) {
			bindLinks(childView);
		}
	}

	private void bindGroupHeader(View groupView, int rGroup) {
		TextView groupTitle = (TextView)groupView.findViewById(R.id.groupTitle);
		// The header is made visible first because group views are recycled and an earlier bind
		// may have hidden it.
		groupTitle.setVisibility(View.VISIBLE);
		// Title and dates groups have no header text, so the header is hidden.
		if (rGroup == datesGroup || rGroup == titleGroup) {
			groupTitle.setVisibility(View.GONE);
		} else if (rGroup == leadersGroup) {
			int participantCount = conference.getParticipants().size();
			// One leader uses the singular string; any other count uses the plural string
			// formatted with the count, e.g. three leaders give the plural text with "3".
			if (participantCount == 1) {
				groupTitle.setText(R.string.scheduledConference_leader);
			} else {
				groupTitle.setText(this.activity.getContext().getString(R.string.scheduledConference_leaders, String.valueOf(participantCount)));
			}
		    // An empty roster hides the header.
		    if (participantCount <= 0) {
		    	groupTitle.setVisibility(View.GONE);
			}		
		} else if (rGroup == participantsGroup) {
            int participantCount = conference.getContacts().size();
            if (participantCount == 1) {
                groupTitle.setText(R.string.scheduledConference_participant);
            } else {
                groupTitle.setText(this.activity.getContext().getString(R.string.scheduledConference_participants, String.valueOf(participantCount)));
            }
            if (participantCount <= 0) {
                groupTitle.setVisibility(View.GONE);
            }
		} else if (rGroup == accessCodeGroup) {
			groupTitle.setText(this.activity.getContext().getString(R.string.scheduledConference_joinInfo));
		} else if (rGroup == linksGroup) {
			groupTitle.setText(this.activity.getContext().getString(R.string.scheduledConference_links));
		}
	}

	private void bindTitle(View childView) {
		TextView conferenceSubject = (TextView)childView.findViewById(R.id.conferenceSubject);
		conferenceSubject.setText(conference.getSubject());
		
		TextView ConferenceOwner = (TextView)childView.findViewById(R.id.conferenceOwner);
		
		// The owner's full name is requested with an empty fallback, so an empty result switches
		// to the IM address.
		String ownerName = conference.getOwner().getFullName("");
		if (StringUtils.isEmpty(ownerName)) {
		    ownerName = conference.getOwner().getImAddress();
		}
		ConferenceOwner.setText(ownerName);
	}
	
	private void bindDates(View childView) {
		View row1 = childView.findViewById(R.id.row1);
		// Each row is looked up separately and skipped when the layout lacks it.
		if (row1 != null) {
			TextView information = (TextView)row1.findViewById(R.id.informationType);
			information.setText(this.activity.getContext().getString(R.string.scheduledConference_startDate));			
			information = (TextView)row1.findViewById(R.id.information);
			information.setText(DateUtil.formatDateTime(conference.getStartTime().getTime()));
		}

		View row2 = childView.findViewById(R.id.row2);
		if (row2 != null) {
			TextView information = (TextView)row2.findViewById(R.id.informationType);
			information.setText(this.activity.getContext().getString(R.string.scheduledConference_endDate));			
			information = (TextView)row2.findViewById(R.id.information);
			information.setText(DateUtil.formatDateTime(conference.getEndTime().getTime()));
		}
		
		View row3 = childView.findViewById(R.id.row3);
		View row4 = childView.findViewById(R.id.row4);
		// Rows 3 and 4 are filled only when both exist in the layout.
		if (row3 != null && row4 != null) {
		    TextView information3 = (TextView)row3.findViewById(R.id.informationType);
			TextView information4 = (TextView)row3.findViewById(R.id.information);
			
			TextView information5 = (TextView)row4.findViewById(R.id.informationType);
			TextView information6 = (TextView)row4.findViewById(R.id.information);
			
			// A non-recurring conference shows its formatted duration; a recurring one shows the
			// reservationless type instead.
			if (!conference.isRecurring()) {
			    information3.setText(this.activity.getContext().getString(R.string.scheduledConference_duration));			
	            information4.setText(DateUtil.formatDuration(conference.getDuration()));
			} else {
                information3.setText(this.activity.getContext().getString(R.string.scheduledConference_type));           
                information4.setText(this.activity.getContext().getString(R.string.scheduledConference_reservationless));
			}

			// The fourth row is shown only to the owner of a conference with a recurrence.
			if (!conference.isOwner() || !conference.hasRecurrence()) {
			    information5.setVisibility(View.GONE);
			    information6.setVisibility(View.GONE);
			} else {
			    information5.setText(this.activity.getContext().getString(R.string.scheduledConference_type));           
                information6.setText(this.activity.getContext().getString(R.string.scheduledConference_recurrent));
			}
		}
	}

    /**
     * INVISIBLE rather than GONE keeps the icons' space, so names stay aligned whether or not a
     * contact is a favorite or native contact.
     */
    private void bindFavoriteAndLocal(View myview, IContact contact) {
        ImageView favorite = (ImageView)myview.findViewById(R.id.ImageViewFavoriteContact);
        ImageView localIcon = (ImageView)myview.findViewById(R.id.ImageViewLocalContact);
        if (favorite != null) {
            if (contact.isFavorite()) {
                favorite.setVisibility(View.VISIBLE);
            } else {
                favorite.setVisibility(View.INVISIBLE);
            }
        }
        if (localIcon != null) {
            if (contact.isNative()) {
                localIcon.setVisibility(View.VISIBLE);
            } else {
                localIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

	private void bindRosterEntry(View childView, int rChild, List<IContact> roster) {
		if (roster.size() >= rChild) {
			IContact participant = roster.get(rChild);
			bindParticipant(childView, participant);
		} else {
		    LoggerHolder.getLogger().warn(TAG, "Wrong ChildPosition("+ rChild +") for roster size=" + roster.size());
		}
	}
	
	private void bindParticipant(View childView, IContact participant) {
		TextView subject = (TextView)childView.findViewById(R.id.buddyTextView);
		AvatarView avatar = (AvatarView)childView.findViewById(R.id.buddyImageView);
		avatar.setContact(participant);
		// A contact without a full name is shown by its IM address.
		String name = participant.getFullName("");
		if (StringUtils.isEmpty(name)) {
		    name = participant.getImAddress();
		}
		subject.setText(name);
		bindFavoriteAndLocal(childView, participant);
	}
	
	private void bindAccessSection(View childView) {
	    // The dial-in numbers and the access codes fill the same child view.
	    bindDialInNumbers(childView);
	    bindAccessCode(childView);
	}

	private void bindDialInNumbers(View childView) {
		TextView accessHeader = (TextView)childView.findViewById(R.id.DialInNumbersTitle);
	    if (accessHeader != null) {
	    	accessHeader.setText(R.string.scheduledConference_dialNumbers);
	    }
	    
		TextView accessAddress = (TextView)childView.findViewById(R.id.DialInNumbers);
		if (accessAddress != null) {
		    StringBuffer buffer = new StringBuffer();
		    // Without any phone numbers both the header and the number text are hidden.
		    if (userProfile.getPhoneNumbers().size() == 0) {
		        accessHeader.setVisibility(View.GONE);
		        accessAddress.setVisibility(View.GONE);
		        childView.invalidate();
                
		    } else {
    		    Set<String> codes = new HashSet<String>();
    		    // Each map key labels one group of numbers; the label is written only when it is
    		    // non-empty and there is more than one group. Each number line ends in a newline,
    		    // so the newline added before a following group leaves a blank line between
    		    // groups.
    		    for (String key : userProfile.getPhoneNumbers().keySet()) {
    		        if (buffer.length() > 0) {
                        buffer.append("\n");
                    }

    		        if (!StringUtils.isEmpty(key) && userProfile.getPhoneNumbers().size() > 1) {
    		            buffer.append(key);
    		            buffer.append(" :\n");
    		        }
    		        List<ConfDialInfo> list = userProfile.getPhoneNumbers().get(key);
    		        for (ConfDialInfo phone : list) {
    		            // Each entry becomes a line of ">  " plus its type, then a space and the
    		            // number when one is set.
    		            buffer.append(">  ");
    		            buffer.append(phone.getType());
    		            
    		            if (!StringUtils.isEmpty(phone.getNumber())) {
        		            buffer.append(" ");
        		            
        		            String value = phone.getNumber();
        		            // A leading "*" is stripped, and toll-free numbers get the toll-free
        		            // label appended, e.g. "*123" toll-free becomes "123" followed by the
        		            // label; that whole value is also collected for highlighting.
        		            if (value.startsWith("*")) {
        		                value = value.substring(1);
        		            }
        		            if (phone.isTollFree()) {
        		                value += " " + activity.getString(R.string.scheduledConference_tollFree);
        		            }
        	                
        		            if (!StringUtils.isEmpty(value)) {
        		                buffer.append(value);
        		                
        		                codes.add(value);
        		            }
    		            }
    		            buffer.append("\n");
    		        }
    		        
    		    }
    		    // Every occurrence of each collected value in the full text is colored with the
    		    // second-line color; the set keeps repeated values from being searched twice.
    		    SpannableStringBuilder addresses = new SpannableStringBuilder(buffer);
    		    String bufferToMatch = buffer.toString();
    		    int matchColor = ContextCompat.getColor(activity, R.color.second_line_text);
    		    for (String code : codes) {
    		        List<Integer[]> ranges = StringUtils.findRanges(bufferToMatch, code);
    		        for (Integer[] range : ranges) {
    		            // Each range holds a start and end offset into the text.
    		            addresses.setSpan(new ForegroundColorSpan(matchColor), range[0], range[1],
    		                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		        }
    		    }
    		    
    		    accessAddress.setText(addresses);
		    }
		} 
	}
	
	private void bindAccessCode(View childView) {
        TextView accessHeader = (TextView)childView.findViewById(R.id.AccessCodeTitle);
        if (accessHeader != null) {
            accessHeader.setText(R.string.scheduledConference_accessCode);
        }
        
		TextView accessAddress = (TextView)childView.findViewById(R.id.AccessCode);
		if (accessAddress != null) {
		    StringBuffer buffer = new StringBuffer();
		    Context	context = activity.getContext();

		    // The participant line comes before the leader line; each reads "code label", and
		    // empty codes are left out, so only a leader code gives a single line.
		    appendAccessLine(buffer, context.getString(R.string.scheduledConference_participant), conference.getParticipantVanity());
		    appendAccessLine(buffer, context.getString(R.string.scheduledConference_leader), conference.getLeaderVanity());
		    accessAddress.setText(buffer.toString());
		}
	}
	
	private void appendAccessLine(StringBuffer buffer, String type, String code) {
	    if (!StringUtils.isEmpty(code)) {
	        // A newline is added only between lines, so the text never starts with one.
	        if (buffer.length() > 0) {
	            buffer.append("\n");
	        }
	        buffer.append(code);
	        buffer.append(" ");
	        buffer.append(type);
	    }
	}

	
	private void bindLinks(View childView) {
		TextView linkAddress = (TextView)childView.findViewById(R.id.urlTextView);
		
		String newUrl = conference.getHostName() + conference.getJoinUrlRoot();
		StringBuilder urls = new StringBuilder();
		// The leader link appears only when the conference web access is not locked and a vanity
		// code is set. It ends with a newline, so the participant link follows on its own line.
		if (!activity.getInfrastructure().getCollaboration().getConfSettings().isWebLocking()) {
		    if (!StringUtils.isEmpty(conference.getLeaderVanity())) {
				urls.append("https://");
				urls.append(newUrl);
				urls.append(conference.getLeaderVanity());
				urls.append(" (");
				urls.append(activity.getString(R.string.scheduledConference_leader));
				urls.append(")\n");
		    }
		}

		// The participant link is shown whenever its vanity code is set, whatever the web-locking
		// setting.
		if (!StringUtils.isEmpty(conference.getParticipantVanity())) {
			urls.append("https://");
			urls.append(newUrl);
			urls.append(conference.getParticipantVanity());
		}
		
		// With neither vanity code set, the link text is empty.
		linkAddress.setText(urls.toString());
	}

}
