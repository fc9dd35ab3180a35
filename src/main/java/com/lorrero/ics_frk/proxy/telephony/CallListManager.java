/*
 * Keeps the list of current calls fetched through a TelephonyCallProxy and picks up one of them by
 * its position in that list. retrieveCalls must complete first: its callback replaces the stored
 * list, drops null calls and calls without a remote party, sorts the rest by remote party and
 * hands that same list to the listener, so pickupCall positions refer to the sorted order. A
 * successful pickup also updates the routing service and the ringer through MyIcContext before the
 * caller is notified.
 */
package com.lorrero.ics_frk.proxy.telephony;

import com.lorrero.ice_ws.services.icstelephony.Call;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class CallListManager
{

    private static final String TAG = "CurrentCalls";
    /**
     * Null until the first successful retrieval; an error callback leaves the previous list in
     * place.
     */
    private List<CallInfo> calls;
    private TelephonyCallProxy telephonyProxy;

    public CallListManager(TelephonyCallProxy telephonyProxy)
    {
        this.telephonyProxy = telephonyProxy;
    }

    public void pickupCall(final int currentCallPosition, final PickupListener listener)
    {
        LoggerHolder.getLogger().info(TAG, "pickupCall");
        // Throws if calls is still null or the position is outside the last retrieved list.
        final CallInfo call = this.calls.get(currentCallPosition);
        LoggerHolder.getLogger().info(TAG, "callref -> " + call.getCallRef() + " from " + call.getRemoteParty());
        if (!call.isPickable())
        {
            LoggerHolder.getLogger().info(TAG, "call is not pickable");
            // Returning here calls neither listener method, so the caller gets no result for a
            // call that is not ACTIVE.
            return;
        }

        telephonyProxy.pickupCall(call.getCallRef(), call.getRemoteParty(), new TelephonyCallProxy.PickupCallback()
        {
            @Override
            public void onSuccess()
            {
                MyIcContext.getRoutingService().setCallActive(true);
                if (!MyIcContext.getConfiguration().getClientManagementConfig().isCallRefTrackingDisabled())
                {
                    // The call reference becomes the pending session id only when call reference
                    // tracking is enabled in the client management configuration.
                    MyIcContext.getRoutingService().setPendingSessionId(call.getCallRef());
                }
                MyIcContext.getConfiguration().getGsmPhone().disableRingerMode();
                listener.onSuccess();
            }

            @Override
            public void onFailure()
            {
                listener.onFailure();
            }
        });
    }

    public void retrieveCalls(final CallListListener listener)
    {
        LoggerHolder.getLogger().info(TAG, "Retrieve CurrentCalls");
        telephonyProxy.retrieveCalls(new TelephonyCallProxy.RetrieveCallback()
        {
            @Override
            public void onError()
            {
                listener.onError();
            }

            @Override
            public void onCallsRetrieved(Vector<Call> callList)
            {
                // A fresh list is built on each retrieval, so a null or empty result still reaches
                // the listener as an empty list.
                calls = new ArrayList<>();
                if (callList != null && !callList.isEmpty())
                {
                    for (Call call : callList)
                    {
                        if (call == null)
                        {
                            continue;
                        }

                        CallInfo callInfo = new CallInfo(call);

                        // calls without a remote party are not listed
                        if (!StringUtils.isNullOrEmpty(callInfo.getRemoteParty()))
                            calls.add(callInfo);
                    }
                    sortCalls(calls);
                }

                listener.onCallsUpdated(calls);
            }
        });
    }

    private void sortCalls(final List<CallInfo> calls)
    {
        Collections.sort(calls, new CallNumberComparator());
    }

    public interface PickupListener
    {
        void onSuccess();

        void onFailure();
    }

    public interface CallListListener
    {
        void onCallsUpdated(List<CallInfo> currentCalls);

        void onError();
    }

}
