/*
 * Holds six counters starting at -1; each setter stores the new value and returns true only when
 * it is positive and larger than the stored one. From -1, setVoiceMails(3) returns true, then 3
 * again or 2 returns false, and 0 is stored but returns false. The update methods for voice mails
 * and unanswered calls only delegate to these setters.
 */
package com.lorrero.ics_frk.user;

public class Dashboard implements IDashboard
{
    private static final long serialVersionUID = -8632179400613881902L;
    /**
     * -1 marks a counter never set, so its first positive value always reports an increase.
     */
    private int m_unansweredCalls     = -1;
    private int m_voiceMails          = -1;
    private int m_callbacks           = -1;
    private int m_ims                 = -1;
    private int m_deferredIms         = -1;
    private int m_newFollowers        = -1;

    @Override
    public int getDeferredIms()
    {
        return m_deferredIms;
    }

    @Override
    public int getNewFollowers()
    {
        return m_newFollowers;
    }

    @Override
    public boolean updateVoiceMails(int i)
    {
        return setVoiceMails(i);
    }

    @Override
    public boolean setCallbacks(int i)
    {
        boolean flag = false;
        if(i > 0 && m_callbacks < i)
            flag = true;
        m_callbacks = i;
        return flag;
    }

    @Override
    public boolean setNewFollowers(int i)
    {
        boolean flag = false;
        if(i > 0 && m_newFollowers < i)
            flag = true;
        m_newFollowers = i;
        return flag;
    }

    /**
     * Public but not declared in IDashboard; through the interface it is reached as
     * updateUnansweredCalls.
     */
    public boolean setUnansweredCalls(int i)
    {
        boolean flag = false;
        if(i > 0 && m_unansweredCalls < i)
            flag = true;
        m_unansweredCalls = i;
        return flag;
    }

    public boolean setVoiceMails(int i)
    {
        boolean flag = false;
        if(i > 0 && m_voiceMails < i)
            flag = true;
        m_voiceMails = i;
        return flag;
    }

    @Override
    public int getCallbacks()
    {
       return m_callbacks;
    }

    @Override
    public boolean setIms(int i)
    {
        boolean flag = false;
        if(i > 0 && m_ims < i)
            flag = true;
        m_ims = i;
        return flag;
    }

    @Override
    public int getUnansweredCalls()
    {
        return m_unansweredCalls;
    }

    @Override
    public boolean setDeferredIms(int i)
    {
        boolean flag = false;
        if(i > 0 && m_deferredIms < i)
            flag = true;
        m_deferredIms = i;
        return flag;
    }

    @Override
    public int getVoiceMails()
    {
        return m_voiceMails;
    }

    @Override
    public boolean updateUnansweredCalls(int i)
    {
        return setUnansweredCalls(i);
    }

    @Override
    public int getIms()
    {
        return m_ims;
    }
}
