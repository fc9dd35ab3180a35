/*
 * Builds an editable guest list from the meeting held by the host activity: its contacts minus its
 * invitees. Each address picked in SearchContactActivity is added to that list. The list is shown
 * as plain strings. saveParticipants hands a copy of the list to a meeting. The list is a field,
 * so it outlives the view, and guests added earlier survive the view being recreated.
 */
package com.lorrero.myicm.gui.activities.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConference;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.MeetingCreateActivity;
import com.lorrero.myicm.gui.activities.SearchContactActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Participants tab of the meeting editor: lists the guests of the meeting and adds contacts
 * picked in SearchContactActivity. saveParticipants writes them back to the meeting.
 */
public class MeetingParticipantsFragment extends Fragment {

    /**
     * Lets onActivityResult tell this pick apart from other results delivered to the fragment.
     */
    private static final int REQUEST_PICK_PARTICIPANT = 5;

    private final List<IContact> guests = new ArrayList<IContact>();

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_participants_fragment, container, false);

        // Without this guard, a recreated view would append the meeting's guests a second time.
        if (guests.isEmpty()) {
            // The host must be a MeetingCreateActivity, or this cast throws.
            ScheduledConference meeting = ((MeetingCreateActivity) getActivity()).getMeeting();
            // The contacts hold the leaders and the guests; the leaders are the invitees.
            List<IContact> leaders = meeting.getInvitees();
            for (IContact contact : meeting.getContacts()) {
                // Membership goes by the contacts' equals. For example, contacts {A, B, C} with
                // invitees {A} give guests {B, C}.
                if (!leaders.contains(contact)) {
                    guests.add(contact);
                }
            }
        }

        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(android.R.id.list)).setAdapter(adapter);
        // Must follow the adapter's creation, since refreshList clears and fills it.
        refreshList();

        view.findViewById(R.id.meeting_add_participant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchContactActivity.class);
                intent.putExtra("requestCode", SearchContactActivity.REQUEST_CODE_PICK);
                // Starting from the fragment routes the result back to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_PICK_PARTICIPANT);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PARTICIPANT && resultCode == SearchContactActivity.RESULT_SELECTED && data != null) {
            String address = data.getStringExtra("im");
            // An empty IM address counts as missing, so the phone number is tried instead.
            if (address == null || address.length() == 0) {
                address = data.getStringExtra("number");
            }
            // With neither an IM address nor a number, the pick is ignored.
            if (address != null && address.length() > 0) {
                guests.add(MyIcContext.getContactManager().contactForAddress(address));
                refreshList();
            }
        }
    }

    private void refreshList() {
        // The rows are rebuilt from guests each time, so they always match the list order.
        adapter.clear();
        for (IContact contact : guests) {
            // a contact not yet resolved from its address has no name yet: its address stands for it
            adapter.add(contact.getDisplayName() != null ? contact.getDisplayName() : contact.getImAddress());
        }
    }

    /**
     * Gives the meeting the guests of this tab.
     */
    public void saveParticipants(ScheduledConference meeting) {
        // A copy, so later edits in this tab do not change the meeting's list.
        meeting.setGuests(new ArrayList<IContact>(guests));
    }
}
