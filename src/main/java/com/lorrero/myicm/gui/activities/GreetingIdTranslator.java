package com.lorrero.myicm.gui.activities;

import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;

/**
 * Turns a greeting type id sent by the server (VOICENAME, EXTENDED_ABSENCE, PERSONAL,
 * PERSONAL_FOR_INTERNAL, ALTERNATIVE_1, ALTERNATIVE_2), or the list's default PHONE_NUMBER
 * greeting, into its label from the app strings. Unknown ids are returned unchanged.
 */
public class GreetingIdTranslator {

    public String translate(String greetingId) {
        int labelId;
        if ("VOICENAME".equals(greetingId)) {
            labelId = R.string.greeting_voicename;
        } else if ("EXTENDED_ABSENCE".equals(greetingId)) {
            labelId = R.string.greeting_extended_absence;
        } else if ("PERSONAL".equals(greetingId)) {
            labelId = R.string.greeting_personal;
        } else if ("PERSONAL_FOR_INTERNAL".equals(greetingId)) {
            labelId = R.string.greeting_personal_for_internal;
        } else if ("ALTERNATIVE_1".equals(greetingId)) {
            labelId = R.string.greeting_alternative_1;
        } else if ("ALTERNATIVE_2".equals(greetingId)) {
            labelId = R.string.greeting_alternative_2;
        } else if ("PHONE_NUMBER".equals(greetingId)) {
            labelId = R.string.greeting_phone_number;
        } else {
            return greetingId;
        }
        return MyICApplication.instance().getString(labelId);
    }
}
