/*
 * Supplies the on-hold tone as an array of five ToneParamTone segments: beep, short silence, beep,
 * short silence, long pause. The array is built on the first getHoldTone call, and the same
 * instance is returned afterwards, so all callers share it.
 */
package com.lorrero.myic.opentouch.sip;

import com.cyrero.squale.api.impl.ToneParamTone;

import java.util.ArrayList;
import java.util.List;

public final class SipToneGenerator
{
    private static ToneParamTone[] holdToneCache;
    public static final int HOLD_TONE_SIZE = 5;
    /**
     * Length of the closing silence. The full cycle lasts 4 × 200 + 4800 = 5600 in ToneParamTone
     * duration units.
     */
    private static final int pauseDuration = 4800;
    private static final int beepDuration = 200;
    private static final int beepVolume = 54;
    private static final int beepFrequency = 440;

    private SipToneGenerator()
    {
    }

    private static void buildHoldTones()
    {
        // Build sequence for Hold tone
        ToneParamTone onTone = new ToneParamTone();
        onTone.setFreq1((short) beepFrequency);
        onTone.setFreq2((short) 0);
        onTone.setDuration((short) beepDuration);
        onTone.setVol1((short) beepVolume);
        onTone.setVol2((short) 0);

        ToneParamTone silence = new ToneParamTone();
        silence.setFreq1((short) 0);
        silence.setFreq2((short) 0);
        silence.setDuration((short) beepDuration);
        silence.setVol1((short) 0);
        silence.setVol2((short) 0);

        ToneParamTone silencePause = new ToneParamTone();
        silencePause.setFreq1((short) 0);
        silencePause.setFreq2((short) 0);
        silencePause.setDuration((short) pauseDuration);
        silencePause.setVol1((short) 0);
        silencePause.setVol2((short) 0);

        List<ToneParamTone> tones = new ArrayList<ToneParamTone>();
        tones.add(onTone);
        tones.add(silence);
        // The same beep and silence objects fill two slots each, so changing one object changes
        // both slots.
        tones.add(onTone);
        tones.add(silence);
        tones.add(silencePause);

        // The array has exactly HOLD_TONE_SIZE slots, matching the five entries, so toArray fills
        // it directly.
        holdToneCache = tones.toArray(new ToneParamTone[HOLD_TONE_SIZE]);
    }

    public static ToneParamTone[] getHoldTone()
    {
        if (holdToneCache == null)
        {
            buildHoldTones();
        }
        return holdToneCache;
    }
}
