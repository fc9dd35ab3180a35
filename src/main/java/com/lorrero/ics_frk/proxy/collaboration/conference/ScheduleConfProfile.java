/*
 * Lists the conference profiles; fromString needs the exact, case-sensitive constant name and
 * throws on any other value.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

public enum ScheduleConfProfile {
	MEETING, WEBINAR, TRAINING, AUDIO_ONLY;

        public static ScheduleConfProfile fromString(String value) {
            return ScheduleConfProfile.valueOf(value);
        }

        public String getName()
        {
        	return name();
        }
}
