/*
 * Declares the dashboard counters' getters and setters; in Dashboard each setter's boolean reports
 * whether the count rose to a positive value.
 */
package com.lorrero.ics_frk.user;

import java.io.Serializable;

public interface IDashboard extends Serializable
{

    int getDeferredIms();

    int  getNewFollowers();

    boolean updateVoiceMails(int i);

    boolean setCallbacks(int i);

    boolean setNewFollowers(int i);

    int getCallbacks();

    boolean setIms(int i);

    int getUnansweredCalls();

    boolean setDeferredIms(int i);

    int getVoiceMails();

    boolean updateUnansweredCalls(int i);

    int getIms();
}
