/*
 * Snapshot of one call taken from a telephony service Call. The constructor copies the call
 * reference, converts the state string to a MediaState, marks the call pickable only when that
 * state is ACTIVE, takes the remote party from the first leg and wraps each participant as a
 * session CallParticipant. The getters then expose those values unchanged; nothing updates them
 * after construction.
 */
package com.lorrero.ics_frk.proxy.telephony;

import com.lorrero.ice_ws.services.icstelephony.Call;
import com.lorrero.ice_ws.services.icstelephony.Leg;
import com.lorrero.ice_ws.services.icstelephony.Participant;
import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.session.CallParticipant;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// Current call details: reference, media state, remote party and participants
public class CallInfo
{

    /**
     * Filled by buildLegs from the call's participants, not from call.getLegs(); never null after
     * construction, and empty when there are no participants.
     */
    private List<com.lorrero.ics_frk.session.Participant> legs;

    private String callRef;
    private MediaState state;
    private boolean pickable;
    /**
     * Device id of the first leg, or null when the call has no legs; CallListManager drops calls
     * where this is null or empty.
     */
    private String remoteParty;

    public CallInfo(Call call)
    {
        this.callRef = call.getCallRef();
        this.state = MediaState.valueOf(call.getCallData().getState());
        if (state.equals(MediaState.ACTIVE))
        {
            pickable = true;
        }
        if (!call.getLegs().isEmpty())
        {
            remoteParty = call.getLegs().get(0).getDeviceId();
        }
        buildLegs(call.getParticipants());

    }

    /**
     * This method builds the current session's legs by extracting the information from
     * a list of participants
     */
    private void buildLegs(Vector<Participant> participantList)
    {
        legs = new ArrayList<>();
        if (participantList != null && participantList.size() > 0)
        {
            for (Participant currentParticipant : participantList)
            {

                CallParticipant newParticipant = new CallParticipant(currentParticipant);
                legs.add(newParticipant);
            }
        }
    }

    public String getCallRef()
    {
        return callRef;
    }

    public String getRemoteParty()
    {
        return remoteParty;
    }

    public List<com.lorrero.ics_frk.session.Participant> getLegs()
    {
        return legs;
    }

    public MediaState getState()
    {
        return state;
    }

    public boolean isPickable()
    {
        return pickable;
    }
}
