/*
 * Builds display strings for a call session from Android string resources: a state label, the name
 * of the first participant, and a joined label of all participants. Each method is static, reads
 * the session and returns a new string, and the private constructor keeps the class from being
 * instantiated.
 */
package com.lorrero.myicm.gui.adapters;

import android.content.Context;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.StringUtils;

/**
 * A class that helps to build display labels from call.
 *
 */
public final class CallLabels {

    private static final String SEPARATOR = " / ";

    private CallLabels() {
        /* no instance creation */
    }

    /**
     * The multi-party check comes first, so a conference shows the conference label whatever its
     * media state. States other than the four listed give an empty string.
     */
    public static String getStateLabel(ReadOnlyCallSession call, Context context) {
        MediaState state = call.getState();
        if (call.isMultiParty()) {
            return context.getString(R.string.conference);
        } else if (state == MediaState.RINGING_INCOMING) {
            return context.getString(R.string.call_from);
        } else if (state == MediaState.RINGING_OUTGOING) {
            return context.getString(R.string.calling);
        } else if (state == MediaState.ACTIVE) {
            return context.getString(R.string.conversation);
        } else if (state == MediaState.HELD) {
            return context.getString(R.string.on_hold);
        }

        return "";
    }

    public static String getPrimaryName(ReadOnlyCallSession call, Context context) {
        // Only the first participant is used, so the session must hold at least one participant or
        // the [0] index throws.
        Participant p = call.getParticipants()[0];
        String name = p.getDisplayName("", context.getString(R.string.anonymous));
        // An empty display name falls back to the display number, then to the unknown-name
        // resource.
        if (StringUtils.isEmpty(name)) {
            name = p.getDisplayNumber();
        }

        if (StringUtils.isEmpty(name)) {
            name = context.getString(R.string.unknown_name);
        }

        return name;
    }

    /**
     * Returns a string with the names of all the participants that the given call session holds.
     *
     * @param call a call session
     * @param context the context
     * @return a display label for the set of names.
     */
    public static String joinParticipantNames(ReadOnlyCallSession call, Context context) {
        // A null session and a session with no participants both give the unknown-name label, not
        // an empty string.
        if (call == null) {
            return context.getString(R.string.unknown_name);
        }

        Participant[] participants = call.getParticipants();
        if (participants.length == 0) {
            return context.getString(R.string.unknown_name);
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < participants.length; i++) {
            // The separator goes before every name but the first, so three participants read "A /
            // B / C".
            if (i != 0) {
                sb.append(SEPARATOR);
            }

            Participant p = participants[i];
            // Each participant passes its display number as the first argument and the anonymous
            // label as the second.
            String name = p.getDisplayName(p.getDisplayNumber(), context.getString(R.string.anonymous));
            sb.append(name);
        }

        return sb.toString();
    }
}
