/*
 * Orders calls by remote party using plain string comparison, so "1002" sorts before "201".
 */
package com.lorrero.ics_frk.proxy.telephony;

import java.util.Comparator;

public class CallNumberComparator implements Comparator<CallInfo> {

    @Override
    public int compare(CallInfo callInfo1, CallInfo callInfo2) {

        return callInfo1.getRemoteParty().compareTo(callInfo2.getRemoteParty());
    }
}
