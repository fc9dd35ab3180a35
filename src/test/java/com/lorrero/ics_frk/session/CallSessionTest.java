/*
 * Checks that a CallSession's split-call and unsupported flags follow only the latest CallData it
 * is updated from. The call data are built from name and value tags.
 */
package com.lorrero.ics_frk.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrero.ice_ws.services.icstelephony.CallData;
import com.lorrero.ice_ws.services.icstelephony.NameValue;
import com.lorrero.ice_ws.types.MediaType;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallSessionTest {

    /**
     * Builds CallData from alternating names and values, so ("A", "x", "B", "y") gives two tags.
     * An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static CallData callData(String... namesAndValues) {
        Vector<NameValue> tags = new Vector<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            NameValue tag = new NameValue();
            tag.setName(namesAndValues[i]);
            tag.setValue(namesAndValues[i + 1]);
            tags.add(tag);
        }
        CallData data = new CallData();
        data.setTags(tags);
        return data;
    }

    @Test
    public void splitCallAndUnsupportedFlagsFollowTheLastCallData() {
        CallSession session = new CallSession("call", "1", MediaType.AUDIO);

        // Both tags are "true", so both flags are set.
        session.updateFromCallInfo(callData("APP_TAG_SPLIT_CALL", "true", "APP_TAG_UNSUPPORTED", "true"));
        assertTrue(session.isSplitCall());
        assertTrue(session.isUnsupported());

        // An update without the tags clears both flags.
        session.updateFromCallInfo(callData("APP_TAG_CALLSTATE", "WAITING"));
        assertFalse(session.isSplitCall());
        assertFalse(session.isUnsupported());
        // The same update reads the call state tag, so WAITING sets the waiting state while both
        // flags are cleared.
        assertTrue(session.isWaiting());
    }
}
